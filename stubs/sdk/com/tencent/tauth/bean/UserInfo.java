/* Stand-in for the QQ open SDK's UserInfo: the nickname and head picture TencentOpenAPI.userInfo answers. */
package com.tencent.tauth.bean;

public class UserInfo {

	private String nickName;
	private String icon;

	public UserInfo(String nickName, String icon) {
		this.nickName = nickName;
		this.icon = icon;
	}

	public String getNickName() {
		return nickName;
	}

	/** the head picture URL */
	public String getqIcon_2() {
		return icon;
	}
}
