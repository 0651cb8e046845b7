/* Part of the Sina Weibo stand-in: the base of the open API classes, answering on the main looper. */
package com.sina.weibo.sdk.openapi.legacy;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

abstract class OpenAPI {

	protected Oauth2AccessToken accessToken;

	OpenAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** Answers onComplete with a JSON text. */
	void answer(final RequestListener listener, final String json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(json);
			}
		});
	}
}
