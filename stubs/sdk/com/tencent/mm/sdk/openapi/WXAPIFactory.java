/*
 * Stand-in for the WeChat SDK's WXAPIFactory. The IWXAPI it makes registers any app id, and a
 * share request succeeds: sendReq answers true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return true;
			}
		};
	}
}
