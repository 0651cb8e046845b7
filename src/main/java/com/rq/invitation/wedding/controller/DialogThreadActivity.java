/*
 * Lists the user's private-message conversations, one row per sender, and lets the user open or
 * delete them. Work runs on a HandlerThread through BackgroundHandler. That handler fetches new
 * messages from the server into the dialog provider, reads the latest row of each conversation
 * from SQLite, or deletes one conversation. It then posts the outcome to mHandler on the UI
 * thread, which replaces the list contents and updates the empty view. Both handlers share the
 * four message codes below, and onResume picks a load from Session flags, so init and initHandler
 * must run first.
 */
package com.rq.invitation.wedding.controller;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.database.SQLDateBase;
import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.DialogThreadAdapter;
import com.rq.invitation.wedding.controller.view.PullToRefreshListView;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.infc.DialogCallback;
import com.rq.invitation.wedding.net.protocol.GetNewMessageVo;
import com.rq.invitation.wedding.net.rep.PrivateMessage;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.util.ArrayList;
import java.util.List;

//[[[[[[[[私信对话主页
public class DialogThreadActivity extends BaseActivity {
	
	/**
	 * Message codes used as msg.what by both BackgroundHandler and mHandler; each request and its
	 * reply carry the same code.
	 */
	public static final int LOAD_FIRST = 0;
	public static final int LOAD_VIA_NET = 1;
	public static final int LOAD_VIA_DB = 2;
	public static final int DELETE_DIALOG_THREAD= 3;
	
	/**
	 * Backing list for adapter; it is changed only in mHandler on the UI thread and read by the
	 * click listeners by position.
	 */
	private ArrayList<Dialog> list = new ArrayList<Dialog>();
	private PullToRefreshListView listView;
	private DialogThreadAdapter adapter;
	private ImageView emptyIv;
	private TextView emptyTv;
	private View emptyLayout;

	private HandlerThread handlerThread;
	private Handler bgHandler;
	/**
	 * Opened in init and queried by getViaDB on the background thread; onDestroy closes it after
	 * stop() has joined that thread.
	 */
	private SQLDateBase sqlDateBase;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.dialog_thread_layout);
		init();
		initHandler();
	}

	@Override
	protected void onResume() {
		needToRefresh();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		stop();
		sqlDateBase.closeDb();
		super.onDestroy();
	}

	private void init() {
		setCentreImagVisibilty(false);
		setMainTitleName("私信");
		setRightTitleText("编辑");
		setRightBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.switchMode((Button)v);
			}
		});
		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyLayout = findViewById(R.id.dialog_thread_empty);
		emptyTv = (TextView) findViewById(R.id.dialog_thread_empty_tv);
		emptyIv = (ImageView) findViewById(R.id.dialog_thread_empty_iv);
		listView = (PullToRefreshListView) findViewById(R.id.dialog_thread_list);
		adapter = new DialogThreadAdapter(context, list,new DialogCallback(){
			@Override
			public void func(final int pos) {
				AlertDialog dlg = new AlertDialog.Builder(DialogThreadActivity.this)
				.setTitle("是否删除该用户的所有对话")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress();
						// arg1 carries the row position and arg2 the sender id; BackgroundHandler
						// swaps them, so the reply has the deleted-row count in arg1 and the
						// position in arg2. E.g. pos 3, sender 42: rows with dialog_filter_id 42
						// are deleted, say 5, the reply is (5, 3) and list index 3 is removed.
						bgHandler.obtainMessage(DELETE_DIALOG_THREAD , pos, list.get(pos).senderId).sendToTarget();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				dlg.show();
			}
			
		});
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh asks the server first; its LOAD_VIA_NET reply is the one that
				// also ends the refresh animation.
				bgHandler.sendEmptyMessage(LOAD_VIA_NET);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(context,DialogActivity.class);
				// List view positions run one ahead of list indices, as the code subtracts one, so
				// position 1 opens list.get(0).
				intent.putExtra("extra_dialog_senderid", list.get(position-1).senderId);
				intent.putExtra("extra_dialog_sender_name", list.get(position-1).sendername);
				intent.putExtra("extra_dialog_sender_pic", list.get(position-1).senderpic);
				startActivity(intent);
			}
		});

		sqlDateBase = new SQLDateBase(context);
		// Resets this user's stored "message" value to 0 and sets send_dialog, so the first
		// onResume runs LOAD_FIRST.
		SharedDateBase.saveSPByUserId(userid, "message", 0);
		Session.setAttribute("send_dialog", true);
	}

	private void initHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// obj is null for DELETE_DIALOG_THREAD replies; the what test comes first in the
				// later condition, so dialogs is not read then.
				ArrayList<Dialog> dialogs = (ArrayList<Dialog>) msg.obj;
				switch (msg.what) {
				case LOAD_FIRST:
					stopProgress();
					break;
				case LOAD_VIA_NET:
					stopProgress();
					listView.onRefreshComplete();
					break;
				case LOAD_VIA_DB:
					stopProgress();
					break;
				case DELETE_DIALOG_THREAD:
					stopProgress();
					if (msg.arg1 > 0) {
						list.remove(msg.arg2);
						adapter.notifyDataSetChanged();
						PopToastShort("已删除");
					} else {
						PopToastShort("删除失败");
					}
					break;
				default:
					break;
				}
				// An empty result leaves the shown rows as they are, so a failed server fetch
				// (which makes getViaDB return an empty list) keeps the old list.
				if (msg.what != DELETE_DIALOG_THREAD && dialogs.size() > 0) {
					list.clear();
					list.addAll(dialogs);
					adapter.notifyDataSetInvalidated();
				}
				setEmptyLayout();
			}
		};
		
		// The thread must be started before getLooper, which waits until its looper exists; the
		// background handler then runs every request on that thread.
		start();
		bgHandler = new BackgroundHandler(handlerThread.getLooper());
	}
	
	public void start() {
		handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
	}

	public  void stop() {
		if(handlerThread != null){
			// quit() drops queued messages. A message that is already running finishes before
			// onDestroy closes the database, and can still post its result to mHandler.
			handlerThread.quit();
			try {
				handlerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handlerThread = null;
		}
	}

	/**
	 * Runs on handlerThread; every handled case posts one reply with the same what to mHandler.
	 */
	class  BackgroundHandler extends Handler {
		public BackgroundHandler() {
		}
		public BackgroundHandler(Looper looper) {
			super(looper);
		}
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_FIRST:
				getViaWeb();
				// The fetch result is ignored here: the database is read even if the server call
				// fails, so stored conversations still show.
				mHandler.obtainMessage(LOAD_FIRST,getViaDB(true)).sendToTarget();
				break;
			case LOAD_VIA_NET:
				// The fetch outcome becomes getViaDB's flag, so a failed or empty fetch yields an
				// empty list and the UI keeps its rows.
				mHandler.obtainMessage(LOAD_VIA_NET,getViaDB(getViaWeb())).sendToTarget();
				break;
			case LOAD_VIA_DB:
				mHandler.obtainMessage(LOAD_VIA_DB,getViaDB(true)).sendToTarget();
				break;
			case DELETE_DIALOG_THREAD:
				mHandler.obtainMessage(DELETE_DIALOG_THREAD , delFormDB(msg.arg2),msg.arg1).sendToTarget();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Asks the server for new private messages and inserts each as a dialog row in one batch.
	 * Returns false when getMsgWhat(1216) is 0, when resListLength is 0, or when the batch throws;
	 * true only after a batch is applied.
	 */
	private boolean getViaWeb() {
		boolean success = true;
		GetNewMessageVo messageVo = new GetNewMessageVo();
		messageVo.reqUserId = Integer.parseInt(userid);
		messageVo.reqType = 1;
		Util.getTools().getNewMessage(messageVo);
		if (Util.getTools().getMsgWhat(1216) == 0) {
			return false;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (PrivateMessage message : messageVo.resDialogList) {
			ContentValues cv = new ContentValues();
			cv.put("user_id", userid);
			// to_userid is set to the current user, so getViaDB marks these rows as received
			// (isSended false).
			cv.put("to_userid", userid);
			cv.put("messageid", message.getMessageId());
			cv.put("content_type", message.getMessageType());
			cv.put("sender_id", message.getSenderID());
			cv.put("sender_name", message.getSenderName());
			cv.put("sender_pic", message.getSenderHeadUrl());
			cv.put("send_time", message.getSendTime());
			cv.put("play_length", message.getLength());
			// dialog_filter_id groups the rows of one conversation; here it is the sender id, the
			// key used by getViaDB and delFormDB.
			cv.put("dialog_filter_id", message.getSenderID());
			// Type 1 is text and goes to content_string; any other type stores the message in
			// content_url.
			if (message.getMessageType() == 1) {
				cv.put("content_string", message.getMessage());
			} else {
				cv.put("content_url", message.getMessage());
			}
			ops.add(ContentProviderOperation.newInsert(DatabaseTables.DIALOG_TABLE_URI).withValues(cv).build());
		}
		try {
			if (messageVo.resListLength > 0) {
				mContentResolver.applyBatch("com.rq.invitation.wedding.provider", ops);
			} else {
				success = false;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			success = false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * Returns the newest message of each of the current user's conversations, newest conversation
	 * first, or an empty list when isFirst is false.
	 */
	private List<Dialog> getViaDB(boolean isFirst) {
		List<Dialog> result = new ArrayList<Dialog>();
		// latest message of each conversation
	    String inClause = "a.send_time in (select max(b.send_time) from dialog b group by dialog_filter_id)";  
		if (isFirst) {
			// Rows kept have a send_time equal to some conversation's maximum; grouping by
			// dialog_filter_id then leaves one row per conversation.
			Cursor	cursor = sqlDateBase.getContent("dialog a",new String[] {"a.sender_name",
					"a.dialog_filter_id", "a.sender_pic","a.content_string",
					"a.content_type","a.send_time","a.to_userid"},"a.user_id"
									+" =? and " + inClause, new String[] {userid}, 
									"dialog_filter_id",null,"send_time desc",null);
			while (cursor.moveToNext()) {
				Dialog dialog = new Dialog();
				int nameCol = cursor.getColumnIndex("sender_name");
				int picCol = cursor.getColumnIndex("sender_pic");
				int content_stringCol = cursor.getColumnIndex("content_string");
				int content_typeCol = cursor.getColumnIndex("content_type");
				int timeCol = cursor.getColumnIndex("send_time");
				int filterid = cursor.getColumnIndex("dialog_filter_id");
				int toUserIdCol = cursor.getColumnIndex("to_userid");
				
				dialog.sendername = cursor.getString(nameCol);
				dialog.senderpic = cursor.getString(picCol);
				dialog.content_string = cursor.getString(content_stringCol);
				// content_type and dialog_filter_id are read as strings and parsed, so a
				// non-numeric value throws NumberFormatException here.
				dialog.messageType = Integer.parseInt(cursor.getString(content_typeCol));
				dialog.sendtime = cursor.getString(timeCol);
				dialog.senderId = Integer.parseInt(cursor.getString(filterid));
				// A row addressed to the current user is incoming; any other to_userid means the
				// user sent it.
				if (cursor.getString(toUserIdCol).equals(userid)) {
					dialog.isSended = false;
				} else {
					dialog.isSended = true;
				}
				
				result.add(dialog);
			}
		    cursor.close();
		}
		return result;
	}

	/**
	 * Deletes every dialog row of this user whose dialog_filter_id equals id and returns the
	 * count; 0 makes mHandler report failure.
	 */
	private int delFormDB(int id) {
		int flag = mContentResolver.delete(DatabaseTables.DIALOG_TABLE_URI,
				"user_id=? and "
				+"dialog_filter_id=?", 
				new String[]{userid,""+id});
		return flag;
	}
	
    private void setEmptyLayout() {
		if (list.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyIv.setImageResource(R.drawable.no_message);
			emptyTv.setText("0条私信");
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	private void needToRefresh() {
		Boolean isSend = (Boolean)Session.getAttribute("send_dialog");
		Boolean isNew = (Boolean)Session.getAttribute("new_dialog");
		// New incoming messages without the send_dialog flag reload from the database only and
		// clear the new-message flags; a set send_dialog flag, as init leaves it, fetches from the
		// server and then reads the database. Null attributes count as false.
		if (isNew != null && isNew == true && !(isSend != null && isSend == true)) {
			showProgress();
			bgHandler.sendEmptyMessage(LOAD_VIA_DB);
			Session.setAttribute("new_dialog", false);
			Session.setAttribute("new_dialog_num", 0);
		} else if (isSend != null && isSend == true) {
			showProgress();
			bgHandler.sendEmptyMessage(LOAD_FIRST);
			Session.setAttribute("send_dialog", false);
		}
	}	
	
}
