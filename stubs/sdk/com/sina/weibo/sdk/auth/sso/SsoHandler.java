/*
 * Stand-in for the Sina Weibo SDK's SsoHandler. Sign-in answers at once, on the main looper, as
 * the account of this app key: onComplete gets "uid" (a stable number made from the key),
 * "access_token" (made from key and uid), "expires_in" and "remind_in" (30 days, in seconds).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static final String EXPIRES_IN = String.valueOf(30L * 24 * 3600);

	private Activity activity;
	private WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	public void authorize(final WeiboAuthListener listener) {
		long uid = (weiboAuth.getAppKey().hashCode() & 0x7fffffffL) + 1;
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(uid));
		values.putString("access_token", Long.toHexString(uid) + "." + weiboAuth.getAppKey());
		values.putString("expires_in", EXPIRES_IN);
		values.putString("remind_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// authorize answers by itself: no sign-in activity comes back here
	}
}
