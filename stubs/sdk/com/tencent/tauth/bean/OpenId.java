/* Stand-in for the QQ open SDK's OpenId: the account id TencentOpenAPI.openid answers. */
package com.tencent.tauth.bean;

public class OpenId {

	private String openId;

	public OpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
