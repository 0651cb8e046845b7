/*
 * Runs in the background as a bound Android service that polls the server on a timer thread for
 * new private messages and system notices for the logged-in user. Each poll stores the received
 * items through the app's content provider in one batch and adds their count to a per-user stored
 * counter. If either poll yields text, the service posts a status-bar notification and broadcasts
 * a refresh action. Two broadcast receivers are registered in onCreate and unregistered in
 * onDestroy, and they let other components move the service into or out of the foreground.
 */
package com.rq.invitation.wedding.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.MainActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.net.protocol.GetNewMessageVo;
import com.rq.invitation.wedding.net.rep.PrivateMessage;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台服务
 */
public class InviteService extends Service {

	private TimerTask timerTask;
	private Timer timer;
	private Handler handler;
	
	
	/**
	 * Handed to every binding client, so clients in the same process can reach this service
	 * instance through getService.
	 */
	private MyBinder myBinder = new MyBinder();
	
	
	public class MyBinder extends Binder{
		public InviteService getService(){
			return InviteService.this;
		}
	}
	BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context cxt, Intent it) {
			// Drops foreground status and removes the ongoing notification; the service itself
			// keeps running and keeps polling.
			stopForeground(true);
		}
	};
	BroadcastReceiver showReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context cxt, Intent it) {
			// Each broadcast of the show action calls startForeground again with the same id, so
			// the single ongoing notification is replaced rather than duplicated.
			showForgroundNotification();
		}
	};
	
	public void register() {//注册广播接收者
		// These two action strings must match the intents that other components broadcast, or the
		// receivers never fire.
		registerReceiver(exitReceiver, new IntentFilter("rq_wedding_action_exit"));
		registerReceiver(showReceiver, new IntentFilter("rq_wedding_action_show_fore"));
	}

	/**
	 * Must only follow register; unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	public void unregister() {
		unregisterReceiver(exitReceiver);
		unregisterReceiver(showReceiver);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onCreate() {
		register();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
			
		};
		//定时器  获取消息
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The two results are joined, so a notification is shown when either poll returns
				// text. With one private-message hit and notices "a" and "b", the text becomes the
				// fixed private-message prompt followed by "a;b;".
				String message = retrievePrivateMessage() + retrieveNotification();
				if(!TextUtils.isEmpty(message)){
					showNotification(message);
					// Sent after the notification is posted so that listening screens can reload
					// their counts and lists.
					sendBroadcast(new Intent("meessage_broad"));
				}
			}
		};
		//1分钟后开始，2分钟一次
		timer.schedule(timerTask, 1000 * 60, 1000 * 60 * 2);
		// Announces that the service has started once the receivers and timer are set up.
		sendBroadcast(new Intent("rq_wedding_action_server_start"));
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		unregister();
		// Cancelling both the task and the timer stops future polls and ends the timer thread.
		timerTask.cancel();
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * 获取私信
	 * @return 私信消息
	 */
	private String retrievePrivateMessage(){
		String result = "";
		// Guests are skipped before any network call, so they never create counters or rows.
		if(Util.isGuestWithoutName()) 
			return result;//游客没有信息
		GetNewMessageVo netProtocol = new GetNewMessageVo();
		String userId;
		try{
			// Session may hold the id as an Integer or a String. A null attribute passes the
			// Integer cast and becomes the text "null", which then fails parseInt below, so the
			// method returns an empty result.
			userId = "" + (Integer)Session.getAttribute("userid");
		}catch (ClassCastException e){
			userId = (String)Session.getAttribute("userid");
		}
		if(TextUtils.isEmpty(userId))
			return result;
		try {
			netProtocol.reqUserId = Integer.parseInt(userId);
		} catch (NumberFormatException e) {
			return result;
		}
		// Type 1 selects private messages; the notification poll sends type 2 over the same
		// protocol class.
		netProtocol.reqType = 1;
		// Runs the request synchronously on the timer thread, and the result is read back from the
		// same tool object right after.
		Util.getTools().createNetBG(netProtocol);
		if(Util.getTools().getMsgWhatBG(1216) != 0){//请求成功
			if(netProtocol.resListLength > 0){//有新私信
				// The load and the save of the counter are done under the App.context monitor, so
				// no other code that locks that object can run between them. Example: a stored 3
				// plus 2 new messages saves 5.
				synchronized(App.context) {//同步数量
					int number = SharedDateBase.loadIntByUserId(userId, "message");
					SharedDateBase.saveSPByUserId(userId, "message", number + netProtocol.resListLength);
				}
				ArrayList<ContentProviderOperation> arrayList= new ArrayList<ContentProviderOperation>();
				for(PrivateMessage dialog:netProtocol.resDialogList){
					ContentValues cv = new ContentValues();
					cv.put("user_id", userId);
					cv.put("to_userid", userId);
					cv.put("messageid", dialog.getMessageId());
					cv.put("content_type", dialog.getMessageType());
					cv.put("sender_id", dialog.getSenderID());
					cv.put("sender_name", dialog.getSenderName());
					cv.put("sender_pic", dialog.getSenderHeadUrl());
					cv.put("send_time", dialog.getSendTime());
					cv.put("play_length", dialog.getLength());
					// The sender id doubles as the filter key, which groups rows by conversation
					// partner.
					cv.put("dialog_filter_id", dialog.getSenderID());
					// Type 1 is stored as text; every other type stores the message field as a
					// media URL instead.
					if(dialog.getMessageType() == 1)
						cv.put("content_string", dialog.getMessage());
					else
						cv.put("content_url", dialog.getMessage());
					arrayList.add(ContentProviderOperation.newInsert(DatabaseTables.DIALOG_TABLE_URI).withValues(cv).build());
				}
				try {
					// All inserts go to the provider in one batch. A failure is only printed, and
					// the prompt below is still returned, so the notification shows even if no
					// rows were written.
					App.context.getContentResolver().applyBatch("com.rq.invitation.wedding.provider", arrayList);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				result = "您有私信来了";
			}
		}
		return result; 
	}
	/**
	 * 取得系统通知
	 * @return 系统通知
	 */
	private String retrieveNotification(){
		String result = "";
		if(Util.isGuestWithoutName()) 
			return result;//游客没有信息
		GetNewMessageVo netProtocol = new GetNewMessageVo();
		String userId;
		try{
			userId = "" + (Integer)Session.getAttribute("userid");
		}catch (ClassCastException e){
			userId = (String)Session.getAttribute("userid");
		}
		if(TextUtils.isEmpty(userId))
			return result;
		try {
			netProtocol.reqUserId = Integer.parseInt(userId);
		} catch (NumberFormatException e) {
			return result;
		}
		netProtocol.reqType = 2;
		StringBuilder noties = new StringBuilder();
		Util.getTools().createNetBG(netProtocol);
		if(Util.getTools().getMsgWhatBG(1216) != 0){
			ArrayList<ContentProviderOperation> arrayList= new ArrayList<ContentProviderOperation>();
			// Insert operations and the joined text are built for every returned item, but nothing
			// is saved unless the count check below passes.
			for(PrivateMessage dialog:netProtocol.resDialogList){
				ContentValues cv = new ContentValues();
				cv.put("user_id", userId);
				cv.put("sender_id", dialog.senderID);
				cv.put("sender_pic", dialog.senderHeadUrl);
				cv.put("sender_name", dialog.senderName);
				cv.put("time", dialog.sendTime);
				cv.put("content", dialog.message);
				arrayList.add(ContentProviderOperation.newInsert(DatabaseTables.NOTIFICATION_TABLE_URI).withValues(cv).build());
				// Each notice ends with a semicolon, so the notices "a" and "b" give "a;b;".
				noties.append(dialog.message + ";");
			}
			try {
				// The counter is saved before the batch runs. If applyBatch throws, the counter
				// increase stays but result remains empty, so no notification is shown.
				if(netProtocol.resListLength > 0){//有新通知
					synchronized(App.context) {//同步数量
						int number = SharedDateBase.loadIntByUserId(userId, "notif");
						SharedDateBase.saveSPByUserId(userId, "notif", number + netProtocol.resListLength);
					}
					App.context.getContentResolver().applyBatch("com.rq.invitation.wedding.provider", arrayList);
					result = noties.toString();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		return result; 
	}

	/**
	 * 显示前台服务通知
	 */
	protected void showForgroundNotification() {
		// Builds the ongoing notification used to keep this service in the foreground; tapping it
		// brings the launcher activity's task to the front.
		String notificationTitle = "结婚啦";
		String notificationText = "工作中";
		Context context = getApplication();
		/*
		 * 定义Intent为打开主界面
		 */
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setClass(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// ready to launch the pendingintent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		String tickerText = context.getString(
				R.string.foreground_service_message, notificationText);
		long when = System.currentTimeMillis();

		// 构造通知对象
		Notification notification = new Notification(R.drawable.ic_launcher,
				tickerText, when);
		notification.setLatestEventInfo(context, notificationTitle,
				notificationText, contentIntent); // 设置其显示的标题和内容，还有点击事件
		// Marks the notification as belonging to a foreground service; the string resource id
		// passed to startForeground doubles as the notification id.
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE; // 前台服务通知

		// 添加到通知栏
		startForeground(R.string.foreground_service_message, notification);
	}

	/**
	 * 显示一个通知
	 */
	protected void showNotification(String notificationText) {
		// Posts the alert for new messages or notices under a fixed id, so each new alert replaces
		// the previous one instead of stacking.
		Context context = getApplication();

		// 获得通知管理器对象
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 取得标题
		CharSequence notificationTitle = "结婚啦提示您:";

		/*
		 * 定义Intent为打开主界面
		 */
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setClass(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// ready to launch the pendingintent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		// 设置将要显示的内容以及时间
		String tickerText = context.getString(
				R.string.background_service_message, notificationText);
		// The timestamp is taken when the notification is built.
		long when = System.currentTimeMillis();

		// 构造通知对象
		Notification notification = new Notification(R.drawable.ic_launcher,
				tickerText, when);
		// 设置其显示的标题和内容，还有点击事件
		notification.setLatestEventInfo(context, notificationTitle,
				notificationText, contentIntent);
		// Android reads the pattern as delay, vibrate, pause, vibrate in milliseconds: wait 100,
		// buzz 250, pause 100, buzz 1000.
		notification.vibrate = new long[] { 100, 250, 100, 1000 };
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 自动清除

		// 显示通知
		nm.notify(R.string.background_service_message, notification);
	}

}
