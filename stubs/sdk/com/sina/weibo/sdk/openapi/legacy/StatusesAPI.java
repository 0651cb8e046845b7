/*
 * Stand-in for the Sina Weibo SDK's StatusesAPI. A post succeeds: update and upload answer
 * onComplete with the new status, "id" (the time it was made) and "text".
 */
package com.sina.weibo.sdk.openapi.legacy;

import org.json.JSONObject;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI extends OpenAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		answer(listener, status(content));
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		answer(listener, status(content));
	}

	private static String status(String content) {
		return "{\"id\":" + System.currentTimeMillis() + ",\"text\":" + JSONObject.quote(content) + "}";
	}
}
