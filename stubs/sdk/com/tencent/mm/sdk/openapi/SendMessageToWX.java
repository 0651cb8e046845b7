/* Stand-in for the WeChat SDK's SendMessageToWX: holds Req, the request that shares a message. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		/** 0 a chat, 1 the moments timeline */
		public int scene;
	}
}
