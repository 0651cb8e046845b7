package com.rq.android.tool;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.entity.SMSSender;
import com.rq.invitation.wedding.net.protocol.SetInvitationJionsVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationSendVo;
import com.rq.invitation.wedding.net.rep.ReceiverList;

import java.util.ArrayList;

/**
 * The invitation SMS. Requests 1206 and 1207 go out with the SMS flag 0, so the phone sends the
 * messages itself: to the receivers of that request, with the invitation's web address made from
 * the reply's SMS url. Each message is recorded as an SMSSender row with status 0 (waiting); the
 * radio's result then replaces the status (Activity.RESULT_OK = -1 sent, an error code failed),
 * which ReceiveContactsActivity shows per guest.
 */
public class SMSUtil {

	private static final String ACTION_SMS_SENT = "rq_wedding_action_sms_sent";
	private static int requestCode = 0;
	private static BroadcastReceiver sentReceiver;

	/**
	 * The web address of the invitation: the SMS url of the reply with the invitation id as its
	 * "id" parameter.
	 */
	public static String getWebUrl(String smsUrl, int invId) {
		return smsUrl + (smsUrl.contains("?") ? "&" : "?") + "id=" + invId;
	}

	/**
	 * Sends the invitation to the receivers of the last request for invId. Those are read back
	 * from the shared netTools: the 1207 request (guests added later) or else the guests of the
	 * 1206 request that created the invitation.
	 */
	public static synchronized void sendSMS(String smsUrl, Context context, int invId) {
		Context app = context.getApplicationContext();
		if (sentReceiver == null) {
			sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					SMSSender sender = (SMSSender) intent.getSerializableExtra("extra_sms_sender");
					sender.status = getResultCode();
					sender.update();
				}
			};
			app.registerReceiver(sentReceiver, new IntentFilter(ACTION_SMS_SENT));
		}
		netTools tools = Util.getTools();
		ArrayList<ReceiverList> receivers = new ArrayList<ReceiverList>();
		SetInvitationJionsVo jions = tools.setInvitationJionsVo;
		SetInvitationSendVo send = tools.setInvitationSendVo;
		if (jions != null && jions.resInvitationId == invId) {
			receivers = jions.reqReceiverList;
		} else if (send != null && send.resInvitationId == invId) {
			receivers = send.reqJions.reqReceiverList;
		}
		String name = SharedDateBase.loadStrFromDB("username");
		String content = name + "诚邀您参加我们的婚礼，请柬在这里：" + getWebUrl(smsUrl, invId);
		int userId = SharedDateBase.loadFromDB("userid");
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(content);
		for (ReceiverList receiver : receivers) {
			SMSSender sender = new SMSSender();
			sender.userId = userId;
			sender.invitaionId = invId;
			sender.phoneNumber = receiver.mobile;
			sender.time = System.currentTimeMillis() + "";
			sender.status = 0;
			sender.content = content;
			sender.save();
			Intent intent = new Intent(ACTION_SMS_SENT);
			intent.putExtra("extra_sms_sender", sender);
			PendingIntent sent = PendingIntent.getBroadcast(app, requestCode++, intent, 0);
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				sentIntents.add(sent);
			}
			smsManager.sendMultipartTextMessage(receiver.mobile, null, parts, sentIntents, null);
		}
	}
}
