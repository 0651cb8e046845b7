/*
 * Shows a chat with one other user. Stored messages are read from a local database one page at a
 * time, and new text or voice messages can be sent. Database reads and network sends run on a
 * HandlerThread through BackgroundHandler, and their results go to mHandler on the main thread,
 * which updates the shared list and adapter. Each message sent from this screen is inserted
 * through the content resolver, and its row id goes into sendSet so later page queries shift their
 * offset and skip it. onDestroy stops the thread before closing the database.
 */
package com.rq.invitation.wedding.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rq.android.database.SQLDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.net.HttpDownload;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.DialogBaseActivity;
import com.rq.invitation.wedding.controller.view.DialogAdapter;
import com.rq.invitation.wedding.controller.view.PullToLoadListView;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.infc.RecordCallBack;
import com.rq.invitation.wedding.net.protocol.PutMessageVo;
import com.rq.invitation.wedding.net.rep.UpFile;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DialogActivity extends DialogBaseActivity {

	/**
	 * 从数据库获取对话记录信息
	 */
	public final static int LOAD_FIRST = 0;
	/**
	 * 更多对话记录信息
	 */
	public final static int LOAD_MORE  = 1;
	/**
	 * 发送对话
	 */
	public final static int SEND_DIALOG = 2;
	/**
	 * 刪除临时记录
	 */
	public final static int DELETE_TEMP_RECORD = 3;
	
	/**
	 * 每次加载消息的数量
	 */
	public final static int ROW_NUMBER = 25;
	/**
	 * 页数从0开始
	 */
	private int page = 0;
	
	/**
	 * Id of the other party, or -1 when the extra is missing; it is also the dialog_filter_id used
	 * in both queries and inserts.
	 */
	private int senderid;
	private String senderName;
	private String senderpic;
	private DialogAdapter adapter;
	private PullToLoadListView listView;
	/**
	 * Kept oldest first: older pages are inserted at index 0 and new sends are appended at the
	 * end.
	 */
	private ArrayList<Dialog> list = new ArrayList<Dialog>();
	private int userid;
	/*************消息线程*************/
	private Handler bgHandler;
	/**
	 * Created by start() and quit and cleared by stop(); its looper drives bgHandler.
	 */
	private HandlerThread handlerThread;

	/*************消息线程end*************/
	private SQLDateBase sqlDateBase;
	/**
	 * Row ids of messages inserted from this screen; its size is added to each page offset.
	 */
	private Set<Integer> sendSet;
	
	/**
	 * These extra keys must match the ones read in onCreate.
	 */
	public static void launchDialog(Context context,int senderid,String senderName,String senderpic,int mode){
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("extra_dialog_senderid", senderid);
		intent.putExtra("extra_dialog_sender_name", senderName);
		intent.putExtra("extra_dialog_sender_pic", senderpic);
		intent.putExtra("extra_mode", mode);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate() {
		setContentView(R.layout.dialog_layout);
		super.onCreate();
		Intent intent = getIntent();
		senderid = intent.getIntExtra("extra_dialog_senderid", -1);
		senderName = intent.getStringExtra("extra_dialog_sender_name");
		senderpic = intent.getStringExtra("extra_dialog_sender_pic");
		// Throws NumberFormatException if the base class userid is not numeric.
		userid = Integer.parseInt(super.userid);
		if (senderid==-1) {
			PopToastShort("读取错误");
			finish();
		}
		init();
		initHandler();
	}



	@Override
	protected void onDestroy() {
		// quit() drops pending messages and join() waits for one already running, so no query is
		// still using the database when it is closed.
		stop();
		sqlDateBase.closeDb();
		sendSet.clear();
		super.onDestroy();
	}
	private void init() {
		setMainTitleName(TextUtils.isEmpty(senderName)?"匿名":"和"+senderName+"的对话");
		setCentreImagVisibilty(false);
		setLeftBtnFunction(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightTitleVisibility(false);
		
		listView = (PullToLoadListView) findViewById(R.id.dialog_list);
		listView.setVisibility(View.VISIBLE);
		// Keeps the list scrolled to the bottom as messages are appended.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		adapter = new DialogAdapter(context, list,onAdapterItemClickListener,mode);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullToLoadListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down loads the next older page on the background thread.
				bgHandler.sendEmptyMessage(LOAD_MORE);
			}
		});
		sendBtn.setOnClickListener(onSendClickListener);
		hiddenSendBtn.setOnClickListener(onSendClickListener);
		sendSet = new TreeSet<Integer>();
		sqlDateBase = new SQLDateBase(context);
		recordCallBack = new RecordCallBack() {
			
			@Override
			public void callback(short playLength) {
				// A finished recording becomes a type 2 message, using the temp file as both the
				// upload path and the local content.
				buildDialog(2, tempRecordFile, tempRecordFile, playLength);
			}
		};
	}
	
	public void start() {
		handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
	}

	public void stop() {
		if (handlerThread != null) {
			handlerThread.quit();
			try {
				handlerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handlerThread = null;
		}
	}
	
	private void initHandler() {
		// Runs on the main thread. For loads, obj is the page of messages. For SEND_DIALOG, arg1
		// is the status returned by sendDialog and arg2 is the message's list index, and obj is
		// null.
		super.mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				ArrayList<Dialog> dialogs = (ArrayList<Dialog>) msg.obj;
				if (msg.what==SEND_DIALOG) {
					list.get(msg.arg2).status = msg.arg1;
					adapter.notifyDataSetChanged();
					// Status 2 means the server accepted the message.
					if (msg.arg1== 2) {
						Session.setAttribute("send_dialog", true);
					}
				}
				else{
				if (dialogs.size()>0) {
					// The older page goes in front because the list is ordered oldest first.
					list.addAll(0,dialogs);
					adapter.notifyDataSetInvalidated();
				}
				else{
					PopToastShort("没有更多信息");
				}}
				// SEND_DIALOG falls to default here, so it neither moves the selection nor ends a
				// refresh.
				switch (msg.what) {
				case LOAD_FIRST:
					// After the first load, jump to the newest message and close the progress
					// shown in initHandler.
					listView.setSelection(list.size()-1);
					stopProgress();
					break;

				case LOAD_MORE:
					listView.onRefreshComplete();
					break;
					
				default:
					break;
				}
				
			}
		};
		// The thread must be started before getLooper() is called, otherwise handlerThread is
		// still null.
		start();
		showProgress();
		bgHandler = new BackgroundHandler(handlerThread.getLooper());
		bgHandler.sendEmptyMessage(LOAD_FIRST);
	}
	/**
	 * fromSql
	 */
	private List<Dialog> LoadFromDB() {
		
		// Rows come newest first, 25 per page, and each page skips the ones before it: page 2
		// reads from offset 50, plus the rows sent from this screen. The page only advances when
		// the query returned rows, so an empty result asks for the same offset again next time.
		String sql = "select * from dialog where user_id=? and dialog_filter_id=? order by send_time desc limit "+ROW_NUMBER+" offset "+(page*ROW_NUMBER+sendSet.size())+";";
		Cursor cursor = sqlDateBase.getContent(sql, new String[]{userid+"",senderid+""});
		List<Dialog> rs = new ArrayList<Dialog>();
		Dialog data = null;
		while (cursor.moveToNext()) {
			data = new Dialog();
			int id = cursor.getColumnIndex("id");
			int messageIdCol = cursor.getColumnIndex("messageid");
			int nameCol = cursor.getColumnIndex("sender_name");
			int picCol = cursor.getColumnIndex("sender_pic");
			int timeCol = cursor.getColumnIndex("send_time");
			int senderidCol = cursor.getColumnIndex("sender_id");
			int playLenCol = cursor.getColumnIndex("play_length");
			int contentCol = cursor.getColumnIndex("content_string");
			int contentUrlCol = cursor.getColumnIndex("content_url");
			int contentTypeCol = cursor.getColumnIndex("content_type");
			// Rows inserted from this screen are already in the list, so they are skipped.
			if (sendSet.contains(Integer.valueOf(cursor.getString(id)))) {
				continue;
			}
			// An empty messageid is read as 0; rows inserted by sendDialog never set this column.
			data.messageId = TextUtils.isEmpty(cursor.getString(messageIdCol))?0:Integer.parseInt(cursor.getString(messageIdCol));
			data.sendername = cursor.getString(nameCol);
			data.senderpic = cursor.getString(picCol);
			data.sendtime = cursor.getString(timeCol);
			data.senderId = Integer.parseInt(cursor.getString(senderidCol));
			data.content_string = cursor.getString(contentCol);
			data.content_url = TextUtils.isEmpty(cursor.getString(contentUrlCol))?"":cursor.getString(contentUrlCol);
			data.playLength = Short.parseShort(cursor.getString(playLenCol));
			data.messageType = Integer.parseInt(cursor.getString(contentTypeCol));;
			// Inserting at 0 turns the newest-first cursor into oldest-first order: rows from
			// 10:03, 10:02 and 10:01 end up as 10:01, 10:02, 10:03.
			rs.add(0, data);
		}
		// getCount() also counts the rows skipped above, so a page made only of sent rows still
		// advances.
		if (cursor.getCount()>0) {
			page ++;
		}
		cursor.close();
		return rs;
	}

	class BackgroundHandler extends Handler {
		public BackgroundHandler() {
		}

		public BackgroundHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_FIRST:{
				// The database read runs on this thread, and the page is handed to mHandler as
				// obj.
				mHandler.obtainMessage(LOAD_FIRST,LoadFromDB()).sendToTarget();
				break;
			}
			case LOAD_MORE:{
				mHandler.obtainMessage(LOAD_MORE,LoadFromDB()).sendToTarget();
				break;
			}
			case SEND_DIALOG:{
				// arg1 carries the send result (2 or 3), and arg2 carries the list index that
				// buildDialog passed in msg.arg1.
				mHandler.obtainMessage(SEND_DIALOG,sendDialog(msg.obj),msg.arg1).sendToTarget();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	private Dialog buildDialog(int msgType,String upFilePath,String content,short playLength){
		Dialog msg = new Dialog();
		// Set to 2 or 3 once the send result comes back.
		msg.status = 1;//正在发送
		msg.senderId = userid;
		msg.sendtime = DateUtil.getSystemTime();
		msg.content_string = content;
		msg.messageType = msgType;
		msg.content_url = "";
		msg.upFile = new UpFile();
		msg.playLength = playLength;
		msg.upFile.setAllAttibutes(upFilePath, playLength);
		list.add(msg);
		adapter.notifyDataSetChanged();
		// The index of the message just appended travels with the send, so the result can update
		// that row.
		bgHandler.obtainMessage(SEND_DIALOG,list.size()-1,0,msg).sendToTarget();
		return msg;
	}
	
	private int sendDialog(Object message) {
		// 3 is the failure result. It stays 3 unless the server reply checks below pass, and then
		// it becomes 2.
		int rs = 3;
		
		PutMessageVo sendVo = new PutMessageVo();
		Dialog dialog = (Dialog) message;
		sendVo.reqUserId = userid;
		sendVo.reqToUserId = senderid;
		sendVo.reqMessage = dialog.content_string+"";
		sendVo.reqMessageType = dialog.messageType;
		sendVo.reqUpFile = dialog.upFile;
		
		Util.getTools().putMessage(sendVo);
		if (Util.getTools().getMsgWhat(1217)!=0 && sendVo.resStatus==0) {
			ContentValues cv = new ContentValues();
			cv.put("sender_id", userid);
			cv.put("user_id", userid);
			cv.put("send_time", sendVo.resTime);
			cv.put("to_userid", senderid);
			cv.put("sender_pic", senderpic);
			cv.put("sender_name", senderName);
			cv.put("content_type", sendVo.reqMessageType);
			// Using senderid as the filter lets LoadFromDB's query for this conversation match the
			// new row.
			cv.put("dialog_filter_id", senderid);
			cv.put("play_length", sendVo.reqUpFile.getPlayLength());
			// Type 1 stores the text itself. Other types store the local file path, so playback
			// can find the file without downloading it.
			if (sendVo.reqMessageType==1) {
				cv.put("content_string",sendVo.reqMessage);
			}
			else{
				cv.put("content_string", sendVo.reqUpFile.getFilePath());
			}
			
			Uri tmp = mContentResolver.insert(DatabaseTables.DIALOG_TABLE_URI, cv);
			// The last path segment of the returned URI is parsed as the row id, which LoadFromDB
			// compares with its id column.
			sendSet.add(Integer.valueOf(tmp.getLastPathSegment()));
			rs = 2;
		}
		
		return rs;
		
	}
	private View.OnClickListener onAdapterItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Dialog dialog = (Dialog) v.getTag();
			// Only voice messages (type 2) react to a tap.
			if (dialog.messageType==2) {
				final String soundUri = dialog.content_string;
				final String recordUrl = dialog.content_url;
				// The download target is the per-user audio folder, with the file named after the
				// last part of the URL.
				final String recordPath = LocalInfo.AUDIO + userid+"/"+FileUtil.getFileName(recordUrl);
				stopSound();
				// content_string holds the local path once the file exists, so a recording made or
				// downloaded before plays right away.
				if (FileUtil.isFileExist(soundUri)) {
					playSound(dialog.content_string, null);
				}
				else{
					showProgressDialog("加载录音", new Runnable() {
						
						@Override
						public void run() {

							if (!FileUtil.isFileExist(LocalInfo.AUDIO + userid+"/")) {
								FileUtil.creatSDDir(LocalInfo.AUDIO + userid+"/");
							}
							long start = System.currentTimeMillis();
							// A result of -1 means the download failed. On success, the local path
							// is saved both in memory and in the row with the same messageid.
							if (HttpDownload.downloadFile(recordUrl, recordPath)!=-1) {
								dialog.content_string = recordPath;
								ContentValues cv = new ContentValues();
								cv.put("content_string", recordPath);
								mContentResolver.update(DatabaseTables.DIALOG_TABLE_URI, cv,"messageid =? ", new String[]{dialog.messageId+""});
							}
							long end = System.currentTimeMillis();
							// Keeps the progress dialog up for a short while when the download is
							// fast. For example, a 300 ms download then sleeps 900 ms. A download
							// taking 1000–1199 ms gets no padding.
							if (end-start<1000) {
								try {
									Thread.sleep(1200-(end-start));
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
						}
					}, new Runnable() {
						
						@Override
						public void run() {
							// Runs after the download step and checks the file on disk, not the
							// download's return value.
							if (FileUtil.isFileExist(recordPath)) {
								playSound(recordPath, null);
							}
							else{
								PopToastShortRapid("录音加载失败");
								
							}
						}
					});
				}
				
			}
		}
	};
	
	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			EditText tempEditText;
			// When isHidden is true the text comes from edt, otherwise from hiddenEdt.
			if (isHidden) {
				tempEditText = edt;
			}
			else{
				tempEditText = hiddenEdt;
			}
			if (tempEditText.getText()==null||TextUtils.isEmpty(tempEditText.getText().toString())) {
				PopToastShortRapid("没有输入内容哦");
			}
			else{
				// Text messages are type 1, with no upload file and a play length of 0.
				buildDialog(1,"",tempEditText.getText().toString(),(short)0);
				tempEditText.setText("");
				PopToastShortRapid("已发送");
			}
		}
	};
	
}
