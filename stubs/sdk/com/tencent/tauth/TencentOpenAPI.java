/*
 * Stand-in for the QQ open SDK's TencentOpenAPI. Calls answer onSuccess on the main looper:
 * openid with the OpenId made from the access token, userInfo with a UserInfo whose nickname and
 * head picture URL are made from the open id.
 */
package com.tencent.tauth;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {

	public static void openid(String accessToken, Callback callback) {
		answer(callback, new OpenId(TencentOpenAPI2.hex("openid:" + accessToken)));
	}

	public static void userInfo(String accessToken, String appId, String openId, Callback callback) {
		answer(callback, new UserInfo("QQ" + openId.substring(0, 6),
				"http://qq.example/" + openId + "/100"));
	}

	private static void answer(final Callback callback, final Object obj) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onSuccess(obj);
			}
		});
	}
}
