package com.rq.android.tool;

import com.rq.invitation.wedding.App;

/**
 * Sends the invitation SMS where the caller has no Context at hand (ComposeActivity's background
 * job, ReceiveContactsActivity's handler); the work is SMSUtil.sendSMS on the application
 * context.
 */
public class SMSTool {

	private static SMSTool smsTool;

	public static synchronized SMSTool getSMSTool() {
		if (smsTool == null) {
			smsTool = new SMSTool();
		}
		return smsTool;
	}

	public void send(String smsUrl, int invId) {
		SMSUtil.sendSMS(smsUrl, App.context, invId);
	}
}
