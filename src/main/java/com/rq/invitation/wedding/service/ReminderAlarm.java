/*
 * Handles a scheduled reminder broadcast by showing a long custom toast and a status-bar
 * notification that says an invitation's reminder time has come. Tapping the notification opens
 * the launcher activity, or brings it to the front. Both are built from the receiving Context
 * alone, so nothing is kept between broadcasts.
 */
package com.rq.invitation.wedding.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rq.invitation.wedding.controller.MainActivity;
import com.rq.invitation.wedding.controller.R;

/**
 * 计划提醒接收者
 */
public class ReminderAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The toast and the notification are independent, so a failure in the toast stops the
		// notification from being posted.
		showToast(context);
		showNotification(context);
	}
	protected void showToast(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root parameters are not applied; the Toast
        // hosts the view as given.
        View layout = inflater.inflate(R.layout.alarm_message_panel, null);
        ((TextView)layout.findViewById(R.id.message)).setText("有一份邀请到了提醒时间了。");
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
	}
	protected void showNotification(Context context) {
		// 获得通知管理器对象
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 取得标题
		CharSequence notificationTitle = "结婚啦提醒您:";
		// The same text is used as the ticker argument and as the notification body.
		CharSequence notification = "有封邀请已经到了您设置的提醒时间了";

		/*
		 * 定义Intent为打开主界面
		 */
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setClass(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// ready to launch the pendingintent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		// 设置将要显示的内容以及时间
		String tickerText = context.getString(
				R.string.alarm_notification_message, notification);
		long when = System.currentTimeMillis();

		// 构造通知对象
		Notification alarmNotification = new Notification(
				R.drawable.icon_reminder_alarm, tickerText, when);
		// 设置其显示的标题和内容，还有点击事件
		alarmNotification.setLatestEventInfo(context, notificationTitle,
				notification, contentIntent);
		// The pattern gives wait 100 ms, buzz 250, pause 100, then a long 3000 ms buzz, longer
		// than the message alert in InviteService.
		alarmNotification.vibrate = new long[] { 100, 250, 100, 3000 };
		alarmNotification.flags = Notification.FLAG_AUTO_CANCEL; // 自动清除

		// 显示通知
		nm.notify(R.string.alarm_notification_message, alarmNotification);
	}

}
