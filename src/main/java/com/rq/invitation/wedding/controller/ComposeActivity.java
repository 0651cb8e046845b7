/*
 * Drives the screen where a user composes or edits a wedding invitation inside a parent activity
 * group. The Invitation being edited is taken from the parent LoginMyInviActivity, and the screen
 * fills the two name fields, the title/time/place/guest menu, the template cover or a gallery of
 * recommended templates, and a voice-recording panel from it. Child screens are launched through
 * the parent, and their results return through onActivityResult, which writes them into the shared
 * Invitation and into the draft provider rows whose invitation_id is "0". The send button runs
 * checkInvitation, which leads to sendInvitation; that builds a SetInvitationSendVo and hands it
 * to NetworkingPop along with mHandler. A successful reply relabels the draft rows with the server
 * id, texts guests on a first send, deletes the temporary files and opens the share screen.
 */
package com.rq.invitation.wedding.controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.kubility.demo.MP3Recorder;
import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.SMSTool;
import com.rq.android.tool.SMSUtil;
import com.rq.android.tool.Session;
import com.rq.android.tool.TemplateHelper;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.base.BaseActivityGroup;
import com.rq.invitation.wedding.controller.view.RecordScrollView;
import com.rq.invitation.wedding.controller.view.WaitProgressDailog;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.net.protocol.GetStoryModelVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationJionsVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationSendVo;
import com.rq.invitation.wedding.net.rep.Invitation;
import com.rq.invitation.wedding.net.rep.ReceiverList;
import com.rq.invitation.wedding.net.rep.Story;
import com.rq.invitation.wedding.net.rep.StoryPage;
import com.rq.invitation.wedding.net.rep.UpFile;
import com.rq.invitation.wedding.net.rep.UpStory;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

// 写邀请函
public class ComposeActivity extends BaseActivity {
	public static final String TAG = "ComposeActivity";
	/**
	 * Dialog ids passed to showDialog by the time row of the menu and switched on in
	 * onCreateDialog and onPrepareDialog.
	 */
	public static final int TIME_DIALOG_ID = 0;
	public static final int DATE_DIALOG_ID = 1;
	/**
	 * Request codes given to getParent().startActivityForResult; onActivityResult dispatches on
	 * the same values, so each must stay distinct.
	 */
	public static final int REQUEST_TITLE = 0;
	public static final int REQUEST_LOC = 1;
	public static final int REQUEST_POS = 2;
	public static final int REQUEST_CONTACTS = 3;
	public static final int REQUEST_STORY = 4;
	public static final int REQUEST_STORY_LIB = 5;
	public static final int REQUEST_SEND = 6;
	/**
	 * MENU_NAME and MENU_ICON are indexed by menu row position, so both must keep the same order
	 * and hold at least as many entries as MenuAdapter.getCount returns (4).
	 */
	public static final String[] MENU_NAME = { "标题", "时间", "地点", "宾客" };
	public static final int[] MENU_ICON = { R.drawable.menu_title, R.drawable.menu_time, R.drawable.menu_pos, R.drawable.menu_people };
	public static final int MAX_RECORD_SEC = 60;
	/**
	 * File name of the voice note inside the per-user audio folder; if it already exists when the
	 * screen is built, initRecorder treats it as a kept recording.
	 */
	public static final String RECORD_FILE = "temp_record_sound.doa";
	/**
	 * Per-user preference key holding the recorded length in seconds, rewritten on every timer
	 * tick and read back by initRecorder.
	 */
	public static final String SP_DURATION = "compose_record_duration";
	ImageView cover;// 模版封面
	ListView menuListView;// 邀请函菜单
	RecordScrollView scrollView;
	Gallery gallery;// 最近模版
	TemplateHelper templateHelper;
	EditText manEdt;// 男动画名字
	EditText womanEdt;// 女动画名字

	MenuAdapter menuAdapter;// 菜单适配器
	GalleryAdapter galleryAdapter;// 最近模版适配器

	TimerTask recordTask;
	Timer recordTimer;
	/**
	 * Seconds elapsed in the current recording; the Timer thread increments it while the UI thread
	 * reads it, hence the atomic type.
	 */
	AtomicInteger recordCount;
	Story story;// 本次邀请函模版详细内容
	Invitation invitation;// 本次邀请函所有内容
	/**
	 * Filled on a background thread by initRecommdStoryGallery and null until that finishes;
	 * GalleryAdapter, checkInvitation and sendInvitation all read it.
	 */
	List<Story> recommdStories;
	Button delBtn;
	ImageView playIv;
	TextView playTv;
	View playTotalLayout, playDisplayLayout, recordBtn;

	Button storyLibBtn;// 选择模版按钮
	WaitProgressDailog waitProgressDailog;
	/**
	 * Bitmap currently used as the cover background; saveTemplate recycles the previous one when
	 * replacing it and onDestroy recycles the last.
	 */
	Bitmap coverBitmap;
	/**
	 * True when an already sent invitation is being edited; it switches titles, hides the guest
	 * row, skips the guest and template checks and suppresses the SMS send.
	 */
	public boolean isResended;
	String tempRecordPath, tempRecordFile;
	MP3Recorder mp3Recorder;
	/**
	 * Non-null only while a recording plays; completion, stopSound and a failed prepare all
	 * release it and set it back to null.
	 */
	MediaPlayer mPlayer;

	/**
	 * Copies the partner's name into Session under "writehalfname" before a template or story
	 * screen opens; a male user's partner is the woman field and a female user's is the man field.
	 */
	public void setWriteHalfName() {
		String str = "";
		if (Session.isMale())
			str = womanEdt.getText().toString();
		else
			str = manEdt.getText().toString();
		Session.setAttribute("writehalfname", str);
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.compose_layout);
		templateHelper = TemplateHelper.getTemplateHelper();
		isOpenMessageIcon = true;
		// The resend flag is read once and then cleared in Session, so it affects only this
		// creation of the screen.
		isResended = (Session.getAttribute("extra_isresend") != null) ? (Boolean) Session.getAttribute("extra_isresend") : false;
		Session.setAttribute("extra_isresend", null);
		setCentreImagVisibilty(false);
		// In edit mode the right button saves and the left one goes through onBackPressed, which
		// discards temporary files; otherwise the right button sends and the left opens settings.
		if (isResended) {
			setRightTitleText("保存");
			setMainTitleName("修改婚礼");
			setLeftBtnFunction(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			setRightTitleText("发送");
			setMainTitleName("我的婚礼");
			setLeftImg(R.drawable.main_title_selector);
			setLeftTitleText("设置");
			setLeftBtnFunction(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, SettingActivity.class));
				}
			});
		}
		setRightBtnFunction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkInvitation();
			}
		});
		// Receives network results: what 0 shows a network error toast, and what 1206 is handled
		// as the send reply, whose fields are read from NetworkingPop.tools.setInvitationSendVo.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PopToastLongRapid("抱歉,网络出错");
					break;
				case 1206: {
					final SetInvitationSendVo vo = NetworkingPop.tools.setInvitationSendVo;
					// resStatus 0 is success, 1 and 2 show their own toasts, and any other value
					// leaves the screen unchanged.
					if (vo.resStatus == 0) {
						// The first Runnable holds the database, preference, SMS and file work;
						// the second opens the share screen once that work is done.
						showProgressDialog("保存中", new Runnable() {

							@Override
							public void run() {
								ContentValues cv = new ContentValues();
								cv.put("invitation_id", vo.resInvitationId);
								// Every save in this class targets rows with invitation_id "0" for
								// this user, so swapping in the server id moves the draft
								// invitation and its story rows onto the sent record.
								mContentResolver.update(DatabaseTables.INVITATION_TABLE_URI, cv, "invitation_id=? and user_id=?", new String[] { "0", userid });
								mContentResolver.update(DatabaseTables.STORY_TABLE_URI, cv, "invitation_id=? and user_id=?", new String[] { "0", userid });
								invitation.invitationId = vo.resInvitationId;
								// The public link is built from the SMS URL in the reply plus the
								// new id, and the updated Invitation is pushed back to the parent
								// group.
								invitation.webUrl=SMSUtil.getWebUrl(vo.resSMSurl, invitation.invitationId);
								((BaseActivityGroup) getParent()).setInvitation(invitation);
								// 强制打开所有设置
								SharedDateBase.saveSPByUserId(userid, "plug_like_nouse", true);
								SharedDateBase.saveSPByUserId(userid, "plug_receiver", true);
								SharedDateBase.saveSPByUserId(userid, "plug_table", true);
								SharedDateBase.saveSPByUserId(userid, "plug_guess", true);
								// The partner's name field depends on gender and is saved both to
								// the persistent store and to Session under "halfname", the key
								// initInvi and refreshHalf read.
								EditText temp = null;
								if (Session.isMale()) {
									temp = womanEdt;
								} else {
									temp = manEdt;
								}
								SharedDateBase.saveStrDB("halfname", temp.getText().toString());// 保存另一半姓名
								Session.setAttribute("halfname", temp.getText().toString());// 保存另一半姓名
								// Only a first send texts the guests; an edit only saves.
								if (!isResended) {
									SMSTool.getSMSTool().send(vo.resSMSurl,vo.resInvitationId);
								}
								// Temporary story images and the recording are deleted only on
								// this success path, so a failed send keeps them for another try.
								delTempPic();
								FileUtil.deleteFile(tempRecordFile);
							}
						}, new Runnable() {

							@Override
							public void run() {
								if (!isResended) {
									PopToastShortRapid("短信已发送");
								}
								// The share screen is started with REQUEST_SEND; its OK result
								// makes onActivityResult move on to InviBrowseActivity.
								Intent intent = new Intent(context, SendShareActivity.class);
								intent.putExtra("extra_weburl", invitation.webUrl);
								getParent().startActivityForResult(intent, REQUEST_SEND);
							}
						});
					} else if (vo.resStatus == 1) {
						PopToastShortRapid("抱歉，您尚未付费哦");
					} else if (vo.resStatus == 2) {
						PopToastShortRapid("抱歉，没有发送成功");
					}
				}
					break;
				}
			}
		};
		// The template library receives a fresh Invitation holding only address, date and time, so
		// no guests or story travel with it.
		storyLibBtn = (Button) findViewById(R.id.compose_stroy_more);
		storyLibBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setWriteHalfName();
				Intent intent = new Intent(context, TemplateActivity.class);
				Invitation invi = new Invitation();
				invi.address = invitation.address;
				invi.timeHMS = invitation.timeHMS;
				invi.timeYMD = invitation.timeYMD;
				intent.putExtra("extra_invitation", invi);
				getParent().startActivityForResult(intent, REQUEST_STORY_LIB);
			}
		});
		gallery = (Gallery) findViewById(R.id.compose_story_gallery);
		gallery.setOnItemClickListener(onItemClickListener);
		cover = (ImageView) findViewById(R.id.compose_story_display);
		// Tapping the cover opens StoryActivity with the current story for editing; the edited
		// story returns under REQUEST_STORY and is applied by saveTemplate.
		cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setWriteHalfName();
				Intent intent = new Intent(context, StoryActivity.class);
				Invitation invi = new Invitation();
				invi.address = invitation.address;
				invi.timeHMS = invitation.timeHMS;
				invi.timeYMD = invitation.timeYMD;
				intent.putExtra("extra_invitation", invi);
				intent.putExtra("extra_story", story);
				getParent().startActivityForResult(intent, REQUEST_STORY);
			}
		});
		waitProgressDailog = (WaitProgressDailog) findViewById(R.id.compose_stroy_progress);
		menuListView = (ListView) findViewById(R.id.compose_menu_list);
		menuAdapter = new MenuAdapter(context);
		menuListView.setAdapter(menuAdapter);
		// Row 3 opens the contact picker with the current guest list; rows 2 and 0 open
		// ReplyCommentActvity with REQUEST_POS and mode 1 for the address, or REQUEST_LOC and mode
		// 0 for the title. Row 1 has no action here because its date and time texts carry their
		// own click listeners in getView.
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				if (position == 3) {
					intent = new Intent(context, ContactsActivity.class);
					intent.putParcelableArrayListExtra("extra_contact_list", invitation.contacts);
					getParent().startActivityForResult(intent, REQUEST_CONTACTS);
				} else if (position == 2) {
					ReplyCommentActvity.startActivity(getParent(), REQUEST_POS, 1,
							invitation.address);
				} else if (position == 0) {
					ReplyCommentActvity.startActivity(getParent(), REQUEST_LOC, 0,
							invitation.title);
				}
			}
		});
		scrollView = (RecordScrollView) findViewById(R.id.compose_scrollview);
		manEdt = (EditText) findViewById(R.id.compose_man_edt);
		womanEdt = (EditText) findViewById(R.id.compose_woman_edt);
		// initInvi must run first: initRecommdStoryGallery reads invitation.story, and both of the
		// later calls rely on fields it fills.
		initInvi();
		initRecorder();
		initRecommdStoryGallery();
	}

	@Override
	protected void onResume() {
		showNotif();
		// Runs before super.onResume so a partner name changed on another screen is visible as
		// soon as the screen returns.
		refreshHalf();
		super.onResume();
	}

	/**
	 * Consumes the "changedhalf" flag once and copies Session "halfname" into the partner's field;
	 * without the flag, the fields are left as they are.
	 */
	public void refreshHalf() {
		Object isChangeHalf = Session.getAttribute("changedhalf");
		if (isChangeHalf != null) {
			Session.setAttribute("changedhalf", null);
			if (Session.isMale())
				womanEdt.setText((String) Session.getAttribute("halfname"));
			else
				manEdt.setText((String) Session.getAttribute("halfname"));
		}
	}

	/**
	 * Handed to the scroll view as its r field while the record button is held; it ends the
	 * recording the same way ACTION_UP does.
	 */
	Runnable upRunnable = new Runnable() {

		@Override
		public void run() {
			recordBtn.setBackgroundResource(R.color.white);
			stopRecord();
		}
	};

	public void initRecorder() {
		// Recordings live in a folder per user id, so each account keeps its own kept voice note.
		tempRecordPath = LocalInfo.AUDIO + userid + "/";
		tempRecordFile = tempRecordPath + RECORD_FILE;
		FileUtil.creatSDDir(tempRecordPath);
		recordCount = new AtomicInteger(0);
		mp3Recorder = new MP3Recorder(8 * 1000);
		recordBtn = findViewById(R.id.compose_menu_record_btn);
		playTotalLayout = findViewById(R.id.compose_menu_play_total_layout);
		playDisplayLayout = findViewById(R.id.compose_menu_play_display_layout);
		playIv = (ImageView) findViewById(R.id.compose_menu_play_display_iv);
		playTv = (TextView) findViewById(R.id.compose_menu_play_display_tv);
		delBtn = (Button) findViewById(R.id.compose_menu_play_display_del);
		// A voice note left from an earlier visit hides the record button and restores its length;
		// for example, a stored "12" sets recordCount to 12 and the label to 12, while a missing
		// value gives 0 and an empty label.
		if (FileUtil.isFileExist(tempRecordFile)) {
			recordBtn.setVisibility(View.GONE);
			String duration = SharedDateBase.loadStrByUserId(userid, SP_DURATION);
			recordCount.set(TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration));
			playTv.setText(TextUtils.isEmpty(duration) ? "" : duration);
		}
		recordBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN and UP are handled. DOWN starts recording and registers upRunnable
				// with the scroll view, and UP clears it and stops. Returning false lets the event
				// keep propagating.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrollView.r = upRunnable;
					recordBtn.setBackgroundResource(R.color.flowtext2);
					startRecord();
					break;
				case MotionEvent.ACTION_UP:
					scrollView.r = null;
					recordBtn.setBackgroundResource(R.color.white);
					stopRecord();
					break;
				}
				return false;
			}
		});
		playDisplayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts as a play/stop toggle on the kept recording.
				if ((mPlayer != null) && mPlayer.isPlaying()) {
					stopSound();
				} else
					playSound(tempRecordFile);
			}
		});
		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recording and playback are stopped before the prompt appears. Confirming resets
				// the stored length, deletes the file and shows the record button again.
				stopRecord();
				stopSound();
				CreateMyDialog("提醒", "是否删除录音？", "确定", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedDateBase.saveSPByUserId(userid, SP_DURATION, 0);
						FileUtil.deleteFile(tempRecordFile);
						recordBtn.setVisibility(View.VISIBLE);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * The Invitation object is the parent activity's own instance, so every edit on this screen
	 * changes what the parent holds.
	 */
	public void initInvi() {
		invitation = ((LoginMyInviActivity) getParent()).getInvitation();
		String username = (String) Session.getAttribute("username");
		String halfName = (String) Session.getAttribute("halfname");
		// Only the partner's field is editable; the user's own name comes from Session "username".
		manEdt.setEnabled(!Session.isMale());
		womanEdt.setEnabled(Session.isMale());
		manEdt.setText((Session.isMale()) ? username : halfName);
		womanEdt.setText((Session.isMale()) ? halfName : username);
		invitation.title = TextUtils.isEmpty(invitation.title) ? "我们结婚了" : invitation.title;
		// With no stored time, the default is one week ahead: 7*24*60*60*1000 = 604,800,000 ms,
		// which still fits in an int. The formatted text is split on its space into a date part
		// and a time part.
		String yymmdd = TextUtils.isEmpty(invitation.invitationTime) ? DateUtil.changeMillToDate(DateUtil.DateType.yymmddhhmmss, System.currentTimeMillis()
				+ 7 * 24 * 60 * 60 * 1000).split(" ")[0] : invitation.invitationTime.split(" ")[0];
		String hhmmss = TextUtils.isEmpty(invitation.invitationTime) ? DateUtil.changeMillToDate(DateUtil.DateType.yymmddhhmmss, System.currentTimeMillis()
				+ 7 * 24 * 60 * 60 * 1000).split(" ")[1] : invitation.invitationTime.split(" ")[1];
		invitation.year = DateUtil.getYear(yymmdd);
		invitation.month = TextUtils.isEmpty(yymmdd) ? DateUtil.getMonth(yymmdd) + 1 : DateUtil.getMonth(yymmdd);
		invitation.day = DateUtil.getDay(yymmdd);
		invitation.hour = DateUtil.getHour(hhmmss);
		invitation.minute = DateUtil.getMinute(hhmmss);
		// Each part is zero-padded to two digits, so month 3 and minute 5 give "03" and "05";
		// timeHMS keeps only hours and minutes, as in "18:05".
		String monthStr = invitation.month < 10 ? ("0" + invitation.month) : ("" + invitation.month);
		String dayStr = invitation.day < 10 ? ("0" + invitation.day) : (invitation.day + "");
		String hour_strStr = invitation.hour < 10 ? ("0" + invitation.hour) : (invitation.hour + "");
		String minute_strStr = invitation.minute < 10 ? ("0" + invitation.minute) : (invitation.minute + "");
		invitation.timeYMD = invitation.year + "-" + monthStr + "-" + dayStr;
		invitation.timeHMS = hour_strStr + ":" + minute_strStr;
	}

	/**
	 * A story that is scaled, or any story in edit mode, goes straight onto the cover and hides
	 * the gallery. Otherwise recommended templates are fetched in the background, and the gallery
	 * replaces the progress view only if at least one came back.
	 */
	public void initRecommdStoryGallery() {
		story = invitation.story;
		if ((story != null) && (story.isScaled || isResended)) {
			cover.setTag(story.cover);
			cover.setVisibility(View.VISIBLE);
			gallery.setVisibility(View.GONE);
			waitProgressDailog.setVisibility(View.GONE);
			storyLibBtn.setText("更换模板");
			imageLoader.addLoadImage(cover, story.cover, LocalInfo.getUserPath(LocalInfo.PICTURE, userid), Boolean.valueOf(true),
					Bitmap.CompressFormat.JPEG, R.drawable.default_story_bg, Boolean.valueOf(true), 3);
		} else {
			galleryAdapter = new GalleryAdapter(context);
			doInBg(new Runnable() {

				@Override
				public void run() {
					GetStoryModelVo cmdMess = new GetStoryModelVo();
					// Asks for page 1 with one row, using search type 3, for this user.
					cmdMess.reqPage = 1;
					cmdMess.reqPageRow = 1;
					cmdMess.reqSearchType = 3;
					cmdMess.reqUserId = Integer.parseInt(userid);
					Util.getTools().createNetHidden(cmdMess);
					// Any non-zero result from getMsgWhatHidden counts as a reply. Each returned
					// story is then passed to checkAllStoryPageDownloaded before the UI step runs.
					int opFlag = Util.getTools().getMsgWhatHidden(1225);
					if (opFlag != 0) {
						recommdStories = cmdMess.resStoryList;
						if (recommdStories != null) {
							for (Story s : recommdStories) {
								templateHelper.checkAllStoryPageDownloaded(s, LocalInfo.PICTURE, false);
							}
						}
					}
				}
			}, new Runnable() {

				@Override
				public void run() {
					// When nothing came back, the progress view stays visible and no adapter is
					// set, which keeps GalleryAdapter.getCount from reading a null list.
					if ((recommdStories != null) && (recommdStories.size() > 0)) {
						waitProgressDailog.setVisibility(View.GONE);
						gallery.setAdapter(galleryAdapter);
					}
				}
			});
		}
	}

	/**
	 * Deletes the per-page images that sendInvitation uploads, using the same names. Page 1's
	 * background is .png and the others are .jpg, so three pages remove save_story_bg0.jpg,
	 * bg1.png and bg2.jpg plus save_story_pic0-2.jpg.
	 */
	public void delTempPic() {
		String userPathPic = LocalInfo.getUserPath(LocalInfo.PICTURE, userid);
		if (story != null) {
			for (int i = 0; i < story.getPageList().size(); i++) {
				String type = (i == 1) ? ".png" : ".jpg";
				FileUtil.deleteFile(userPathPic + "save_story_bg" + i + type);
				FileUtil.deleteFile(userPathPic + "save_story_pic" + i + ".jpg");
			}
		}
	}

	/**
	 * A new invitation is sent with id 0; in edit mode the existing id is sent instead.
	 */
	public void sendInvitation() {
		SetInvitationSendVo cmdMess = new SetInvitationSendVo();
		cmdMess.reqInvitationId = 0;
		cmdMess.reqUserId = Integer.parseInt(userid);
		cmdMess.reqTitle = invitation.title;
		if (isResended)
			cmdMess.reqInvitationId = invitation.invitationId;
		cmdMess.halfName = Session.isMale() ? womanEdt.getText().toString() : manEdt.getText().toString();
		cmdMess.reqInvitationTime = invitation.timeYMD + " " + invitation.timeHMS;
		cmdMess.reqAddress = invitation.address;
		cmdMess.reqRedio = new UpFile();
		// The recording is attached with recordCount as the second argument, where the image
		// uploads below pass 0.
		cmdMess.reqRedio.setAllAttibutes(tempRecordFile, (short) recordCount.get());// 上传音频 录音
		cmdMess.reqStoryinfo = new UpStory();
		// When no template was picked, the first recommended template is used; checkInvitation has
		// already required a non-empty list for a first send.
		if (story == null) {// 如果没从新编辑或者选择模版
			story = new Story();
			story.setTemplateId(recommdStories.get(0).getTemplateId());
		}
		cmdMess.reqStoryinfo.templetId = story.getTemplateId();
		cmdMess.reqStoryinfo.pages = story.getPages();
		// Each page gets a large and a small upload file, named after the page index with the same
		// .png rule for page 1 used in delTempPic.
		for (int i = 0; i < story.getPageList().size(); i++) {
			StoryPage page = story.getPageList().get(i);
			page.upStory = new UpFile();
			String type = ".jpg";
			if (i == 1)
				type = ".png";
			page.upStory.setAllAttibutes(LocalInfo.getUserPath(LocalInfo.PICTURE, userid) + "save_story_bg" + i + type,
					(short) 0);// 上传模版原大图 注:0为图片
			page.upSmallStory = new UpFile();
			page.upSmallStory.setAllAttibutes(LocalInfo.getUserPath(LocalInfo.PICTURE, userid) + "save_story_pic" + i + ".jpg",
					(short) 0);// 上传模版小图 注:0为图片
		}
		cmdMess.reqStoryinfo.pageList = story.getPageList();
		cmdMess.reqAddressX = invitation.addressX;
		cmdMess.reqAddressY = invitation.addressY;
		cmdMess.reqJions = new SetInvitationJionsVo();
		cmdMess.reqJions.reqReceiverNumber = invitation.contacts.size();
		cmdMess.reqJions.reqReceiverList = new ArrayList<ReceiverList>();
		// Only each guest's first phone number is sent, so every contact is expected to carry at
		// least one number.
		for (int i = 0; i < cmdMess.reqJions.reqReceiverNumber; i++) {
			ReceiverList reqReceiverList = new ReceiverList();
			Contact contact = invitation.contacts.get(i);
			reqReceiverList.name = contact.getName();
			reqReceiverList.mobile = contact.getNumbers().get(0);
			cmdMess.reqJions.reqReceiverList.add(reqReceiverList);
		}
		cmdMess.reqCover = new UpFile();
		cmdMess.reqCover.setAllAttibutes("", (short) 0);// 上传邀请函封面 注:0为图片
		// The server is told not to send SMS; the success handler sends messages from the device
		// instead.
		cmdMess.reqIsSendSMS = 0;
		// NetworkingPop reports the outcome to mHandler, whose 1206 branch completes the send.
		new NetworkingPop(getParent(), mHandler, cmdMess.getCmd(), cmdMess, true, "邀请正在发送中，请稍后...");
	}

	/**
	 * Checks run in order, and the first failure shows a toast and stops: partner name, title,
	 * address, guests and loaded templates (the last two skipped in edit mode), then the wedding
	 * time. For the time, CompareDate of the current time against timeYMD plus timeHMS with ":00"
	 * appended must return 1. Last, off Wi-Fi, a confirmation dialog decides whether
	 * sendInvitation runs.
	 */
	public void checkInvitation() {
		String halfName = Session.isMale() ? womanEdt.getText().toString() : manEdt.getText().toString();
		if (TextUtils.isEmpty(halfName))
			PopToastShort("请写上另一半的名字哦");
		else if (TextUtils.isEmpty(invitation.title))
			PopToastShortRapid("请添加标题");
		else if (TextUtils.isEmpty(invitation.address))
			PopToastShortRapid("请添加婚礼举办地点");
		else if ((invitation.contacts.size() == 0) && (!isResended))
			PopToastShortRapid("请添加宾客");
		else if ((!isResended) && ((recommdStories == null) || (recommdStories.size() == 0))) {
			PopToastShortRapid("请等待模板加载完成");
		} else if (DateUtil.CompareDate(DateUtil.getSystemTime(), invitation.timeYMD + " " + invitation.timeHMS + ":00") != 1)
			PopToastShortRapid("婚礼时间已比当前时间晚");
		else if (!Util.isWifiEnable(this)) {
			CreateMyDialog("提醒", "您当前不处于wifi环境下，是否继续发送？", "确定", "取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendInvitation();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		} else
			sendInvitation();
	}

	@Override
	protected void onDestroy() {
		mHandler = null;
		if ((coverBitmap != null) && !coverBitmap.isRecycled()) {
			coverBitmap.recycle();
		}
		if (recommdStories != null) {
			for (int i = 0; i < recommdStories.size(); i++) {
				Story s = recommdStories.get(i);
				String bg = s.getPageList().get(0).pageBack;
				ImageUtil.removeBitmapCache(LocalInfo.PICTURE, bg);
			}
		}
		super.onDestroy();
	}

	/**
	 * A gallery tap first requires the cover file, named after the last URL segment
	 * (".../x/cover7.png" gives "cover7.png"), to exist in the picture folder. The template must
	 * then be unlocked by payment or by isFree being 0. Finally, by download state, -1 starts a
	 * download, 1 opens StoryActivity, and anything else shows a wait toast.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageView loadIcon = (ImageView) view.findViewById(R.id.template_list_download);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.template_list_progress);
			Story temp = recommdStories.get(position);
			String url = temp.getCoverPic();
			String name = url.substring(url.lastIndexOf("/") + 1);
			String path = LocalInfo.PICTURE + name;
			boolean isAtSDCard = FileUtil.isFileExist(path);
			if (!isAtSDCard)
				PopToastShortRapid("请稍等,正在下载封面");
			else {
				boolean isUnlock = checkIsPay() || (temp.getIsFree() == 0);
				if (!isUnlock)
					showNopay("使用该模板需要购买功能包");
				else {
					// -1 未下载, 1 已下载, 其他为下载中
					int loaded = templateHelper.getLoaded(temp.getTemplateId());
					if (loaded == -1) {
						templateHelper.downloadStoryPage(temp, LocalInfo.PICTURE, progressBar, loadIcon);
					} else if (loaded == 1) {
						setWriteHalfName();
						Intent intent = new Intent(context, StoryActivity.class);
						Invitation invi = new Invitation();
						invi.address = invitation.address;
						invi.timeHMS = invitation.timeHMS;
						invi.timeYMD = invitation.timeYMD;
						intent.putExtra("extra_invitation", invi);
						intent.putExtra("extra_story", recommdStories.get(position));
						getParent().startActivityForResult(intent, REQUEST_STORY);
					} else {
						PopToastShortRapid("正在下载中，请稍等哦");
					}
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery is redrawn after the library closes whatever its result code, so download
		// and lock marks stay current.
		if (requestCode == REQUEST_STORY_LIB) {
			if (galleryAdapter != null) {
				galleryAdapter.notifyDataSetChanged();
			}
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TITLE:
				invitation.title = data.getStringExtra("extra_title");
				ContentValues cv = new ContentValues();
				cv.put("title", invitation.title);
				// Title, address and time saves refresh the menu; the coordinate save passes false
				// because no row shows the coordinates.
				saveContent(cv, true);
				break;
			case REQUEST_LOC:
				invitation.address = data.getStringExtra("extra_loc");
				cv = new ContentValues();
				cv.put("wedding_add", invitation.address);
				saveContent(cv, true);
				break;
			case REQUEST_POS:
				// Coordinates are kept as strings; a missing extra becomes 0.0 and is stored as
				// "0.0".
				invitation.addressX = data.getDoubleExtra("extra_posx", 0) + "";
				invitation.addressY = data.getDoubleExtra("extra_posy", 0) + "";
				cv = new ContentValues();
				cv.put("wedding_addx", invitation.addressX);
				cv.put("wedding_addy", invitation.addressY);
				saveContent(cv, false);
				break;
			case REQUEST_CONTACTS:
				invitation.contacts = data.getParcelableArrayListExtra("extra_contact_list");
				saveContact();
				break;
			case REQUEST_STORY:
				saveTemplate(data);
				break;
			case REQUEST_STORY_LIB:
				saveTemplate(data);
				break;
			case REQUEST_SEND:
				// After the share screen, edit mode clears the group's stack and starts the browse
				// screen, while a first send switches the group's child to it.
				if (isResended) {
					((BaseActivityGroup) getParent()).clearAllAndStartChild("InviBrowseActivity", new Intent(getParent(), InviBrowseActivity.class));
				} else {
					((BaseActivityGroup) getParent()).changeChildActivity(null, "InviBrowseActivity", InviBrowseActivity.class);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving edit mode discards the temporary recording and images and returns to browsing;
		// otherwise the parent group handles back.
		if (isResended) {
			FileUtil.deleteFile(tempRecordFile);
			delTempPic();
			((BaseActivityGroup) getParent()).clearAllAndStartChild("InviBrowseActivity", new Intent(getParent(), InviBrowseActivity.class));
		} else
			getParent().onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Pickers use the parent as context. invitation.month is 1-based while the date picker is
		// 0-based, hence the -1 here and in onPrepareDialog.
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(getParent(), mTimeSetListener, invitation.hour, invitation.minute, true);
			break;
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(getParent(), mDateSetListener, invitation.year, invitation.month - 1, invitation.day);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses a dialog created once, so this resets it to the current values on each
		// display.
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(invitation.hour, invitation.minute);
			break;
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(invitation.year, invitation.month - 1, invitation.day);
			break;
		}
	}

	/**
	 * The story returned by the template or story screen replaces the current one. The previous
	 * cover bitmap is recycled only after the new one is set, so the view never holds a recycled
	 * bitmap.
	 */
	private void saveTemplate(Intent data) {
		story = (Story) data.getSerializableExtra("extra_story");
		cover.setTag(story.cover);
		cover.setVisibility(View.VISIBLE);
		gallery.setVisibility(View.GONE);
		storyLibBtn.setText("更换模板");
		Bitmap bitmap = imageLoader
				.loadBitmapLocal(story.cover, LocalInfo.getUserPath(LocalInfo.PICTURE, userid), true, 3);
		cover.setBackgroundDrawable(new BitmapDrawable(bitmap));
		if (coverBitmap != null) {
			coverBitmap.recycle();
			System.gc();
		}
		coverBitmap = bitmap;
	}

	/**
	 * Updates only the draft invitation row (invitation_id "0") and, when asked, redraws the menu
	 * afterwards.
	 */
	private void saveContent(final ContentValues cv, final boolean isNotify) {
		showProgressDialog("保存中", new Runnable() {

			@Override
			public void run() {
				mContentResolver.update(DatabaseTables.INVITATION_TABLE_URI, cv, "invitation_id=? and user_id=?", new String[] { "0", userid });
			}
		}, new Runnable() {

			@Override
			public void run() {
				if (isNotify)
					menuAdapter.notifyDataSetChanged();
			}
		});
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			invitation.year = year;
			invitation.month = (monthOfYear + 1);
			invitation.day = dayOfMonth;
			String monthStr = (monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : ("" + (monthOfYear + 1));
			String dayStr = dayOfMonth < 10 ? ("0" + dayOfMonth) : (dayOfMonth + "");
			invitation.timeYMD = invitation.year + "-" + monthStr + "-" + dayStr;
			ContentValues cv = new ContentValues();
			cv.put("wedding_time", invitation.timeYMD + " " + invitation.timeHMS);
			saveContent(cv, true);
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			invitation.hour = hourOfDay;
			invitation.minute = minuteOfHour;
			String hour_strStr = hourOfDay < 10 ? ("0" + hourOfDay) : (hourOfDay + "");
			String minute_strStr = minuteOfHour < 10 ? ("0" + minuteOfHour) : (minuteOfHour + "");
			invitation.timeHMS = hour_strStr + ":" + minute_strStr;
			ContentValues cv = new ContentValues();
			cv.put("wedding_time", invitation.timeYMD + " " + invitation.timeHMS);
			saveContent(cv, true);
		}
	};

	/**
	 * Draws the title, time, place and guest rows. Edit mode shows only three rows, dropping
	 * guests, and the divider appears on the last visible row (2 in edit mode, 3 otherwise).
	 */
	class MenuAdapter extends BaseAdapter {
		private Context mContext;

		public MenuAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return isResended ? 3 : 4;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ListHolder holder;
			// Rows are recycled across positions, so each branch below sets visibility and
			// listeners explicitly instead of relying on the inflated defaults.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.compose_menu_item, null);
				holder = new ListHolder();
				holder.leftIv = (ImageView) convertView.findViewById(R.id.compuse_menu_icon);
				holder.rightIv = (ImageView) convertView.findViewById(R.id.compuse_menu_index);
				holder.div = (ImageView) convertView.findViewById(R.id.compuse_menu_div);
				holder.middleText = (TextView) convertView.findViewById(R.id.compuse_middle_content);
				holder.LeftText = (TextView) convertView.findViewById(R.id.compuse_menu_title);
				holder.rightText = (TextView) convertView.findViewById(R.id.compuse_menu_func1);
				holder.rightText2 = (TextView) convertView.findViewById(R.id.compuse_menu_func2);
				convertView.setTag(holder);
			} else {
				holder = (ListHolder) convertView.getTag();
			}
			holder.leftIv.setImageResource(MENU_ICON[position]);
			holder.LeftText.setText(MENU_NAME[position]);
			holder.div.setVisibility(((isResended && (position == 2)) || (position == 3)) ? View.VISIBLE : View.GONE);
			// Row 0 shows the title (or the "标题" label when empty) in the middle text and hides
			// the side label, the second text and the arrow.
			if (position == 0) {
				holder.rightText.setText("");
				holder.middleText.setText(TextUtils.isEmpty(invitation.title) ? MENU_NAME[position] : invitation.title);
				holder.LeftText.setVisibility(View.GONE);
				holder.rightText2.setVisibility(View.GONE);
				holder.rightText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ReplyCommentActvity.startActivity(getParent(), REQUEST_LOC, 0,
								invitation.title);
					}
				});
				holder.rightIv.setVisibility(View.GONE);
			} else if (position == 1) {
				// Row 1 shows the date and time underlined; tapping either opens the matching
				// picker dialog.
				holder.middleText.setText("");
				holder.LeftText.setVisibility(View.VISIBLE);
				holder.rightText.setText(Html.fromHtml("<u>" + invitation.timeYMD + "</u>"));
				holder.rightText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(DATE_DIALOG_ID);
					}
				});
				holder.rightText2.setText(Html.fromHtml("<u>" + invitation.timeHMS + "</u>"));
				holder.rightText2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog(TIME_DIALOG_ID);
					}
				});
				holder.rightText2.setVisibility(View.VISIBLE);
				holder.rightIv.setVisibility(View.GONE);
			} else if (position == 2) {
				// Row 2 shows the address, or a prompt with the label when it is empty. The map
				// icon opens LocationActivity with the stored coordinates, where an empty string
				// becomes 0.0, and the result comes back under REQUEST_POS.
				holder.rightText2.setVisibility(View.GONE);
				holder.LeftText.setVisibility(TextUtils.isEmpty(invitation.address) ? View.VISIBLE : View.GONE);
				holder.rightText.setText(TextUtils.isEmpty(invitation.address) ? "点击输入地点" : "");
				holder.rightText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ReplyCommentActvity.startActivity(getParent(), REQUEST_POS, 1,
								invitation.address);
					}
				});
				holder.middleText.setText(TextUtils.isEmpty(invitation.address) ? "" : invitation.address);
				holder.rightIv.setVisibility(View.VISIBLE);
				holder.rightIv.setImageResource(R.drawable.icon_map_dest);
				holder.rightIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, LocationActivity.class);
						intent.putExtra("extra_posx", TextUtils.isEmpty(invitation.addressX) ? 0.0 : Double
								.parseDouble(invitation.addressX));
						intent.putExtra("extra_posy", TextUtils.isEmpty(invitation.addressY) ? 0.0 : Double
								.parseDouble(invitation.addressY));
						getParent().startActivityForResult(intent, REQUEST_POS);
					}
				});
			} else if (position == 3) {
				// Row 3 shows the guest count, such as "5人", and removes any click listener left
				// on the recycled text view.
				holder.LeftText.setVisibility(View.VISIBLE);
				holder.rightText2.setVisibility(View.GONE);
				holder.rightIv.setVisibility(View.GONE);
				holder.rightText.setOnClickListener(null);
				holder.middleText.setText("");
				holder.rightText.setText(invitation.contacts.size() + "人");
			}
			return convertView;
		}
	}

	/**
	 * Caches a menu row's views in its tag so a recycled row skips the findViewById lookups.
	 */
	static class ListHolder {
		ImageView leftIv, rightIv, div;
		TextView LeftText, middleText, rightText, rightText2;
	}

	/**
	 * Shows one tile per recommended template; it is attached only after recommdStories is known
	 * to be non-empty, because getCount reads its size directly.
	 */
	class GalleryAdapter extends BaseAdapter {
		private Context mContext;

		public GalleryAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return recommdStories.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			GalleryHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.story_gallery_item, null);
				holder = new GalleryHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.story_gallery_iv);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.template_list_progress);
				holder.downloaded = (ImageView) convertView.findViewById(R.id.template_list_download);
				holder.lock = (ImageView) convertView.findViewById(R.id.template_list_lock);
				convertView.setTag(holder);
			} else {
				holder = (GalleryHolder) convertView.getTag();
			}
			Story temp = recommdStories.get(position);
			String url = temp.getCoverPic();
			// The default background is reset first because a recycled tile may still show another
			// template's cover while the new one loads.
			holder.iv.setBackgroundResource(R.drawable.default_story_bg);
			holder.iv.setTag(url);
			imageLoader.addLoadImage(holder.iv, url, LocalInfo.PICTURE, Boolean.valueOf(false), Bitmap.CompressFormat.PNG, R.drawable.default_story_bg, Boolean.valueOf(false), 1);
			// The lock mark shows unless the user has paid or the template's isFree value is 0,
			// the same test the tap handler uses.
			boolean isUnlock = checkIsPay() || (temp.getIsFree() == 0);
			holder.lock.setVisibility(isUnlock ? View.GONE : View.VISIBLE);
			// 1 已下载, 0 下载中, -1 未下载
			int loaded = templateHelper.getLoaded(temp.getTemplateId());
			if (loaded == 1) {
				holder.progressBar.setVisibility(View.GONE);
				holder.downloaded.setVisibility(View.GONE);
			} else if (loaded == 0) {
				// For a template in state 0, downloadStoryPage is called again with this tile's
				// progress bar and icon.
				templateHelper.downloadStoryPage(temp, LocalInfo.PICTURE, holder.progressBar, holder.downloaded);
			} else if (loaded == -1) {
				holder.progressBar.setVisibility(View.GONE);
				holder.downloaded.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Cache of a gallery tile's views, stored in the tile's tag.
	 */
	static class GalleryHolder {
		ImageView iv;
		ImageView downloaded, lock;
		ProgressBar progressBar;
	}

	/**
	 * Shows the parent's recording overlay, resets the count and starts a daemon timer that ticks
	 * every 1000 ms from a 0 ms delay.
	 */
	public void startRecord() {
		((LoginMyInviActivity) getParent()).showAniView();
		recordCount.set(0);
		recordTimer = new Timer(true);
		recordTask = new TimerTask() {

			@Override
			public void run() {
				// The first tick fires at once, so the count is 1 at the start and a release
				// within a second leaves it below 2. Each tick stores the length capped at "60";
				// on the 61st tick the count is pinned to 60, stopRecord is posted to the UI
				// thread and the task cancels itself.
				int t = recordCount.incrementAndGet();
				SharedDateBase.saveSPByUserId(userid, SP_DURATION, (t > 60 ? "60" : (t + "")));
				if (t > 60) {
					recordCount.set(60);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							stopRecord();
						}
					});
					cancel();
				}
			}
		};
		tempRecordFile = tempRecordPath + RECORD_FILE;
		mp3Recorder.start(tempRecordFile);
		recordTimer.scheduleAtFixedRate(recordTask, 0, 1000);
	}

	/**
	 * Reached from ACTION_UP, upRunnable, the timer limit and the delete button; the null checks
	 * allow calls before any recording has started.
	 */
	public void stopRecord() {
		((LoginMyInviActivity) getParent()).removeWindow();
		if (mp3Recorder != null)
			mp3Recorder.stop();
		if (recordTimer != null)
			recordTimer.cancel();
		// Recordings shorter than 2 counted seconds are deleted; longer ones switch the panel to
		// playback.
		if (recordCount.get() < 2) {
			PopToastShortRapid("录音时间过短");
			FileUtil.deleteFile(tempRecordFile);
		} else
			recordStopBehavior();
	}

	/**
	 * Hides the record button and labels the playback panel with the length, for example 12
	 * becomes 12".
	 */
	public void recordStopBehavior() {
		int duration = recordCount.get();
		recordBtn.setVisibility(View.GONE);
		playTv.setText(duration + "\"");
	}

	/**
	 * An empty path only shows a toast. If a player already exists, it is stopped and this method
	 * calls itself once, reaching the creation branch because stopSound has nulled mPlayer.
	 */
	protected void playSound(final String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			PopToastShortRapid("不能播放哦~");
		} else if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			FileInputStream fis = null;
			try {
				File file = new File(filePath);
				fis = new FileInputStream(file);
				// The player is prepared synchronously from the file's descriptor, and the stream
				// is closed in the finally block whether or not preparation succeeded.
				mPlayer.setDataSource(fis.getFD());
				mPlayer.prepare();
				mPlayer.setLooping(false);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						mPlayer = null;
						if (playIv.getDrawable() instanceof AnimationDrawable) {
							AnimationDrawable animationDrawable = (AnimationDrawable) playIv.getDrawable();
							animationDrawable.stop();
						}
						playIv.setImageResource(R.drawable.compose_play);
					}
				});
				mPlayer.start();
			} catch (IOException e1) {
				mPlayer.release();
				mPlayer = null;
				PopToastShortRapid("不能播放哦~");
				return;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			// The icon is animated only after playback has started; completion or stopSound
			// restores the static icon.
			playIv.setImageResource(R.drawable.compose_play_animation_list);
			AnimationDrawable animationDrawable = (AnimationDrawable) playIv.getDrawable();
			animationDrawable.start();
		} else {
			stopSound();
			playSound(filePath);
		}
	}

	/**
	 * Safe to call when nothing plays: it resets the icon and releases the player only if one
	 * exists.
	 */
	protected void stopSound() {
		if (playIv != null) {
			if (playIv.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) playIv.getDrawable();
				animationDrawable.stop();
			}
			playIv.setImageResource(R.drawable.compose_play);
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onStop() {
		((LoginMyInviActivity) getParent()).removeWindow();
		if (mp3Recorder.isRecording()) {
			mp3Recorder.stop();
			if (recordTimer != null)
				recordTimer.cancel();
			FileUtil.deleteFile(tempRecordFile);
			PopToastShortRapid("录音取消");
		}
		stopSound();
		super.onStop();
	}

	/**
	 * Replaces the draft guest list in one batch: first delete all of this user's contact rows
	 * with invitationid "0", then insert one row per contact with its first phone number. Errors
	 * from the batch are only printed; afterwards the menu is redrawn to show the new count.
	 */
	private void saveContact() {
		showProgressDialog("保存中", new Runnable() {

			@Override
			public void run() {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				ops.add(ContentProviderOperation.newDelete(DatabaseTables.CONTACT_TABLE_URI).withSelection("userid=? and invitationid=?",
						new String[] { userid, "0" }).build());
				for (int i = 0; i < invitation.contacts.size(); i++) {
					Contact c = invitation.contacts.get(i);
					ContentValues contentValues = new ContentValues();
					contentValues.put("userid", userid);
					contentValues.put("invitationid", invitation.invitationId);
					contentValues.put("name", c.getName());
					contentValues.put("uid", c.getId());
					contentValues.put("lookup_key", c.getLookup_key());
					contentValues.put("phone", c.getNumbers().get(0));
					ops.add(ContentProviderOperation.newInsert(DatabaseTables.CONTACT_TABLE_URI).withValues(contentValues).build());
				}
				try {
					mContentResolver.applyBatch("com.rq.invitation.wedding.provider", ops);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				menuAdapter.notifyDataSetChanged();
			}
		});
	}

}
