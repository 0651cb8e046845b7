/*
 * Stand-in for the Sina Weibo SDK's UsersAPI. show(uid) answers the user with that id: "id",
 * "screen_name" and "profile_image_url" made from the id, "gender" "n" (not given).
 */
package com.sina.weibo.sdk.openapi.legacy;

import org.json.JSONObject;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI extends OpenAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(long uid, RequestListener listener) {
		answer(listener, "{\"id\":" + uid
				+ ",\"screen_name\":" + JSONObject.quote("weibo_" + uid)
				+ ",\"profile_image_url\":" + JSONObject.quote("http://weibo.example/" + uid + "/avatar.jpg")
				+ ",\"gender\":\"n\"}");
	}
}
