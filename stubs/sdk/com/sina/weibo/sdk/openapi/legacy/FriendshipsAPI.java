/*
 * Stand-in for the Sina Weibo SDK's FriendshipsAPI. create (follow) succeeds: it answers
 * onComplete with the followed user, "id", "screen_name" and "following" true.
 */
package com.sina.weibo.sdk.openapi.legacy;

import org.json.JSONObject;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI extends OpenAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void create(long uid, String screenName, RequestListener listener) {
		answer(listener, "{\"id\":" + uid + ",\"screen_name\":" + JSONObject.quote(screenName)
				+ ",\"following\":true}");
	}
}
