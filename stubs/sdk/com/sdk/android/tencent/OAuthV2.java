/*
 * Stand-in for the Tencent Weibo SDK's OAuthV2: the app's client id, secret and redirect URI and
 * the access token, open id and scope of a sign-in. Serializable: it goes into an Intent extra
 * to the authorize page, which reads it back with the getters.
 */
package com.sdk.android.tencent;

public class OAuthV2 extends OAuth {

	private static final long serialVersionUID = 1L;

	private String redirectUri;
	private String clientId;
	private String clientSecret;
	private String accessToken;
	private String openid;
	private String scope;

	public OAuthV2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
