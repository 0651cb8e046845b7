/*
 * Stand-in for the Tencent Weibo SDK's TAPI (posting a weibo). A post succeeds: add and addPic
 * answer the service's success response, {"ret":0,"msg":"ok","errcode":0,"data":{"id":...,
 * "time":...}}, with the id and time (seconds) of the new post.
 */
package com.sdk.android.tencent;

public class TAPI {

	private String oauthVersion;

	public TAPI(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	public String add(OAuth oAuth, String format, String content, String clientip) throws Exception {
		return posted();
	}

	public String addPic(OAuth oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		return posted();
	}

	public void shutdownConnection() {
		// no connection is kept
	}

	private static String posted() {
		long now = System.currentTimeMillis();
		return "{\"ret\":0,\"msg\":\"ok\",\"errcode\":0,\"data\":{\"id\":\"" + now + "\",\"time\":" + now / 1000 + "}}";
	}
}
