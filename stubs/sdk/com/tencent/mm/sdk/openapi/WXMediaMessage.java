/* Stand-in for the WeChat SDK's WXMediaMessage: a message to share, with its content object. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public IMediaObject mediaObject;
	public String description;

	/** The content of a message, e.g. a WXTextObject. */
	public interface IMediaObject {
	}
}
