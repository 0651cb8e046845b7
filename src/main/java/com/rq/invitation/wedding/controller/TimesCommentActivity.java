/*
 * Shows one post, read from the intent extra "extra_times", as a list. Its first two rows are a
 * header row (picture, title, location, date) and a summary row (comment count, like count,
 * attention users), and the server's comments follow them. Comments are text (type 1) or
 * recordings (type 2). Sending runs the request inside showProgressDialog and posts the outcome to
 * mHandler, which inserts the new comment just below the two fixed rows. mode sets what the user
 * may do: 0 shows a delete button, and 1 blocks typing and sending. Tapping a recording plays a
 * per-user cached copy and downloads it first when missing. Bitmaps of rows moved to the scrap
 * heap are recycled.
 */
package com.rq.invitation.wedding.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.net.HttpDownload;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.DialogBaseActivity;
import com.rq.invitation.wedding.controller.view.StoryBGView;
import com.rq.invitation.wedding.controller.view.TimesCommentAdapter;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.entity.TimeThreadPicEnty;
import com.rq.invitation.wedding.entity.TimesCommentEnty;
import com.rq.invitation.wedding.infc.RecordCallBack;
import com.rq.invitation.wedding.net.protocol.DeleTimesVo;
import com.rq.invitation.wedding.net.protocol.GetTimesFroumVo;
import com.rq.invitation.wedding.net.protocol.RepTimesForumVo;
import com.rq.invitation.wedding.net.rep.TimesForum;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.util.ArrayList;
import java.util.List;

public class TimesCommentActivity extends DialogBaseActivity implements
		AbsListView.RecyclerListener {
	ListView listView;
	TimesInfoBundle timesInfo;
	TimesCommentAdapter adapter;
	List<TimesCommentEnty> list;

	private View.OnClickListener onAdapterItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each row's tag carries its Dialog, and only recording rows (messageType 2) react to
			// a tap.
			final Dialog dialog = (Dialog) view.getTag();
			// 2: 录音消息
			if (dialog.messageType == 2) {
				final String soundUrl = dialog.content_url;
				// The cache path is LocalInfo.AUDIO + userid + "/" + the file name from the URL,
				// so a recording already on disk is played without downloading again.
				final String soundPath = new StringBuilder(String.valueOf(LocalInfo.AUDIO))
						.append(userid).append("/")
						.append(FileUtil.getFileName(soundUrl)).toString();
				// Any sound already playing is stopped before the new one starts.
				stopSound();
				if (FileUtil.isFileExist(soundPath)) {
					playSound(soundPath, null);
				} else {
					showProgressDialog("加载录音", new Runnable() {

						@Override
						public void run() {
							// The per-user audio folder is created when missing, because the
							// download writes into it.
							if (!FileUtil.isFileExist(new StringBuilder(
									String.valueOf(LocalInfo.AUDIO)).append(userid).append("/")
									.toString()))
								FileUtil.creatSDDir(new StringBuilder(
										String.valueOf(LocalInfo.AUDIO)).append(userid)
										.append("/").toString());
							long lastTime = System.currentTimeMillis();
							// A return of -1 means the download failed; otherwise the row's
							// content_string is pointed at the local file.
							if (HttpDownload.downloadFile(soundUrl, soundPath) != -1) {
								dialog.content_string = soundPath;
							}
							long currentTime = System.currentTimeMillis();
							// Keeps the progress dialog up for about 1200 ms when the download was
							// quick. For example, a 300 ms download sleeps 900 ms. A download of
							// 1000 to 1200 ms does not sleep.
							if (currentTime - lastTime < 1000)
								try {
									Thread.sleep(1200
											- (currentTime - lastTime));
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						}

					}, new Runnable() {

						@Override
						public void run() {
							// The file's existence decides between playing and the failure toast,
							// not the download's return value.
							if (FileUtil.isFileExist(soundPath))
								playSound(soundPath, null);
							else
								PopToastShortRapid("未能获取到录音");
						}

					});

				}
			}
		}
	};

	private View.OnClickListener onDelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CreateMyDialog("提醒", "确认是否删除?", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete request carries the post id and the current userid parsed
							// to an int. Its result is read in mHandler case 1220.
							DeleTimesVo cmdMess = new DeleTimesVo();
							cmdMess.reqTimesId = timesInfo.getTimesId();
							cmdMess.reqUserId = Integer
									.parseInt(TimesCommentActivity.this.userid);
							new NetworkingPop(TimesCommentActivity.this,
									mHandler, cmdMess.getCmd(), cmdMess, true);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	};

	@Override
	public void onCreate() {
		setContentView(R.layout.times_comment_layout);
		super.onCreate();
		setCentreImagVisibilty(false);
		// Only mode 0 gets a delete button; every other mode hides the right title button.
		if (mode == 0) {
			setRightTitleText("删除");
		} else {
			setRightTitleVisibility(false);
		}
		setMainTitleName("查看时光流");
		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightBtnFunction(onDelClickListener);

		listView = (ListView) findViewById(R.id.dialog_list_normal);
		listView.setRecyclerListener(this);
		listView.setVisibility(View.VISIBLE);
		list = new ArrayList<TimesCommentEnty>();
		// In mode 1 both input fields become non-editable (TYPE_NULL), the keyboard is hidden, and
		// tapping a field only shows a toast.
		if (mode == 1) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
			edt.setInputType(InputType.TYPE_NULL);
			edt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopToastShortRapid("他不是您的朋友~");
				}
			});
			imm.hideSoftInputFromWindow(hiddenEdt.getWindowToken(), 0);
			hiddenEdt.setInputType(InputType.TYPE_NULL);
			hiddenEdt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopToastShortRapid("他不是您的朋友~");
				}
			});
		}
		sendBtn.setOnClickListener(onSendClickListener);
		hiddenSendBtn.setOnClickListener(onSendClickListener);
		// A finished recording is sent as type 2, with the temp file as both upload path and
		// content.
		recordCallBack = new RecordCallBack() {
			@Override
			public void callback(short duration) {
				sendDialog(2, tempRecordFile,
						tempRecordFile, duration);
			}
		};
		// Case 0 is the failure that sendDialog posts. Case 1209 receives the TimesCommentEnty
		// that sendDialog posts on success. Case 1220 reads the delete status.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PopToastShortRapid("发送失败");
					break;
				case 1209:
					EditText tempEditText;
					// This picks the field the same way onSendClickListener does (edt when
					// isHidden is true), so the field cleared is the one the text was read from.
					if (isHidden)
						tempEditText = edt;
					else
						tempEditText = hiddenEdt;
					tempEditText.setText("");
					// Index 2 puts the new comment right after the header and summary rows, ahead
					// of the comments fetched earlier.
					list.add(2, (TimesCommentEnty) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case 1220:
					if (NetworkingPop.tools.deleTimesVo.resStatus == 0) {
						PopToastShortRapid("删除成功");
						// RESULT_OK tells the calling screen that the post was deleted.
						setResult(RESULT_OK);
						finish();
					} else
						PopToastShortRapid("删除失败");
					break;
				}
			}
		};
		// This runs last, because it uses list, listView and the click listeners set up above.
		initHeader();
	}

	public void initHeader() {
		timesInfo = (TimesInfoBundle) getIntent().getSerializableExtra(
				"extra_times");
		// Without the extra the screen closes here, so no adapter is created and no comments are
		// fetched.
		if (timesInfo == null) {
			PopToastShortRapid("抱歉读取失败~");
			finish();
			return;
		}
		// Type 1 (header) and type 2 (summary) fill positions 0 and 1, which the insert at index 2
		// relies on.
		TimesCommentEnty headerEnty = new TimesCommentEnty();
		headerEnty.type = 1;
		headerEnty.picEnty = new TimeThreadPicEnty();
		headerEnty.picEnty.timesInfo = timesInfo;
		headerEnty.picEnty.location = timesInfo.getAddress();
		headerEnty.picEnty.comment = timesInfo.getTitle();
		headerEnty.picEnty.addX = timesInfo.getAddX();
		headerEnty.picEnty.addY = timesInfo.getAddY();
		headerEnty.picEnty.date = timesInfo.getDays();
		headerEnty.picEnty.setAdapter(context);

		TimesCommentEnty middleEnty = new TimesCommentEnty();
		middleEnty.type = 2;
		middleEnty.picEnty = new TimeThreadPicEnty();
		middleEnty.picEnty.commentNum = timesInfo.getTimesForumNumber();
		middleEnty.picEnty.likeNum = timesInfo.getAttentionUserNumber();
		middleEnty.picEnty.attentionUserList = timesInfo
				.getAttentionUserList();

		list.add(headerEnty);
		list.add(middleEnty);
		adapter = new TimesCommentAdapter(this, list,
				onAdapterItemClickListener, onDelClickListener, mode);
		listView.setAdapter(adapter);
		// Comments are fetched only after the adapter is attached, so adding them and calling
		// notify shows them.
		retreiveComments();
	}

	/**
	 * The first Runnable runs the request and collects comments into tempList; the second adds
	 * them to the shared list in one step and refreshes the adapter. A non-zero message code
	 * counts as success. The forum content goes into both content_string and content_url: for text
	 * it is the message, and for a recording it is the URL the tap handler downloads.
	 */
	public void retreiveComments() {
		final List<TimesCommentEnty> tempList = new ArrayList<TimesCommentEnty>();
		final GetTimesFroumVo cmdMess = new GetTimesFroumVo();
		cmdMess.reqTimesId = timesInfo.getTimesId();

		this.showProgressDialog("稍等哦~", new Runnable() {

			@Override
			public void run() {
				Util.getTools().createNetHidden(cmdMess);
				if (Util.getTools().getMsgWhatHidden(cmdMess.getCmd()) != 0) {
					for (TimesForum forum : cmdMess.resTimesForumList) {
						TimesCommentEnty commentEnty = new TimesCommentEnty();
						commentEnty.dialog = new Dialog();
						commentEnty.dialog.messageType = forum.getContentType();
						commentEnty.dialog.content_string = forum
								.getForumContent();
						commentEnty.dialog.content_url = forum
								.getForumContent();
						commentEnty.dialog.senderId = forum.getForumSender();
						commentEnty.dialog.senderpic = forum.getSenderHeader();
						commentEnty.dialog.sendtime = forum.getForumTime();
						commentEnty.dialog.sendername = forum.getSenderName();
						tempList.add(commentEnty);
					}
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				// An empty or failed fetch leaves the list and adapter untouched.
				if (tempList.size() != 0) {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private View.OnClickListener onSendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mode == 1) {
				PopToastShortRapid("他不是您的朋友~");
				return;
			}
			EditText tempEditText;
			if (isHidden)
				tempEditText = edt;
			else
				tempEditText = hiddenEdt;
			// Blank input only shows a toast; text is sent as type 1 with no file and duration 0.
			if (tempEditText.getText() != null
					&& !TextUtils.isEmpty(tempEditText.getText().toString()))
				sendDialog(1, "", tempEditText.getText()
						.toString(), (short) 0);
			else
				PopToastShortRapid("没有输入内容哦");
		}
	};

	/**
	 * Builds a Dialog for local display and a RepTimesForumVo request that share the same UpFile.
	 * In mode 2 the sender picture is the invitation user's picture; otherwise it is the session's
	 * "userbighead". On success the entry is posted to mHandler under the request's cmd, and on
	 * failure under 0. userid must parse as an int, or parseInt throws.
	 */
	private void sendDialog(int type, String filePath, String content,
			short duration) {
		final Dialog dialog = new Dialog();
		String head = (mode == 2) ? Session.getInviUserPic() : (String) Session
				.getAttribute("userbighead");
		dialog.senderpic = head;
		dialog.senderId = Integer.parseInt(userid);
		dialog.sendtime = DateUtil.getSystemTime();
		dialog.content_string = content;
		dialog.content_url = content;
		dialog.messageType = type;
		dialog.upFile = new UpFile();
		dialog.playLength = duration;
		dialog.upFile.setAllAttibutes(filePath, duration);
		final TimesCommentEnty commentEnty = new TimesCommentEnty();
		commentEnty.dialog = dialog;
		final RepTimesForumVo cmdMess = new RepTimesForumVo();
		cmdMess.reqUserId = Integer.parseInt(userid);
		cmdMess.reqTimesId = timesInfo.getTimesId();
		cmdMess.reqSendFile = dialog.upFile;
		cmdMess.reqContentType = type;
		cmdMess.reqForumContent = content;
		this.showProgressDialog("发送中", new Runnable() {
			public void run() {
				Util.getTools().createNetHidden(cmdMess);
				if (Util.getTools().getMsgWhatHidden(cmdMess.getCmd()) != 0) {
					mHandler.obtainMessage(cmdMess.getCmd(), commentEnty)
							.sendToTarget();
				} else {
					mHandler.obtainMessage(0, null).sendToTarget();
				}
			}
		}, null);
	}

	@Override
	protected void onDestroy() {
		// adapter stays null when initHeader finished early.
		if (adapter != null)
			adapter.onDestory();
		super.onDestroy();
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		View imageView = view.findViewById(R.id.time_thread_content_bg);
		if (imageView instanceof StoryBGView) {
			Bitmap bitmap = ((StoryBGView) imageView).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				((StoryBGView) imageView).setImageBitmap(null);
			}
		}
	}

}
