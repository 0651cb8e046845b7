/* Stand-in for the Tencent Weibo SDK's OAuth: the base of the signed-in credentials that RequestAPI and TAPI take. */
package com.sdk.android.tencent;

import java.io.Serializable;

public class OAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	private String oauthVersion;
	private String clientIP;

	public String getOauthVersion() {
		return oauthVersion;
	}

	public void setOauthVersion(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
}
