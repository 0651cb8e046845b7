/*
 * Stand-in for the QQ open SDK's TencentOpenAPI2. logIn signs in at once as the account of this
 * app id: on the main looper it sends the "com.tencent.auth.BROWSER" broadcast to the calling
 * app, with "access_token" (made from the app id) and "expires_in" (90 days, in seconds), as the
 * sign-in page would when done.
 */
package com.tencent.tauth;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TencentOpenAPI2 {

	private static final String ACTION_AUTH = "com.tencent.auth.BROWSER";

	/** The last two arguments are not used (the app passes null). */
	public static void logIn(final Context context, String openId, String scope, String appId, String target,
			String callback, String extra1, String extra2) {
		final Intent intent = new Intent(ACTION_AUTH);
		intent.setPackage(context.getPackageName());
		intent.putExtra("access_token", hex("access_token:" + appId));
		intent.putExtra("expires_in", String.valueOf(90L * 24 * 3600));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	/** 32 upper-case hex digits, the same for the same text. */
	static String hex(String text) {
		return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "").toUpperCase();
	}
}
