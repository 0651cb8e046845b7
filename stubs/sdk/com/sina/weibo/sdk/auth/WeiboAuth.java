/* Stand-in for the Sina Weibo SDK's WeiboAuth: the app's key, redirect URL and scope for a sign-in. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	private String appKey;
	private String redirectUrl;
	private String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public String getAppKey() {
		return appKey;
	}
}
