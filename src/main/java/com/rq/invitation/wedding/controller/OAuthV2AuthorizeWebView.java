/* Stand-in for Tencent Weibo's web authorisation page (a sign-in service, not rebuilt): a plain confirm screen. */
package com.rq.invitation.wedding.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.sdk.android.tencent.OAuthV2;

import java.util.UUID;

/**
 * 腾讯微博授权页（SDK 授权网页的替身）。用户同意后发放凭据，存入 ShareUtil 读取的各键，
 * 并把填好的 OAuthV2 以 RESULT_OK 交回；取消则不返回结果。
 */
public class OAuthV2AuthorizeWebView extends PublicActivity {

	/**
	 * Comes in under the extra "oauth"; authorize fills in this same object and sends it back.
	 */
	private OAuthV2 oAuth;

	@Override
	public void onCreate() {
		super.onCreate();
		oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		// The dialog is the whole screen. Both 取消 and a back-key cancel finish without setResult,
		// so the caller gets RESULT_CANCELED and no data.
		new AlertDialog.Builder(this).setTitle("腾讯微博授权").setMessage("是否允许使用你的腾讯微博帐号分享?")
				.setPositiveButton("授权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						authorize();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}

	/**
	 * 授权成功：保存凭据并返回
	 */
	private void authorize() {
		// The token and the open id are each a random UUID with its dashes removed, which gives 32
		// hex characters.
		oAuth.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setOpenid(UUID.randomUUID().toString().replace("-", ""));
		oAuth.setClientIP("127.0.0.1");
		oAuth.setOauthVersion("2.a");
		oAuth.setScope("all");
		// The client id is read from the object the caller passed, so it must be set before this
		// screen starts. Renaming any of these keys breaks the reads that the class comment names.
		SharedDateBase.putUid("appkey", oAuth.getClientId());
		SharedDateBase.putUid("accestoken", oAuth.getAccessToken());
		SharedDateBase.putUid("ip", oAuth.getClientIP());
		SharedDateBase.putUid("openid", oAuth.getOpenid());
		SharedDateBase.putUid("version", oAuth.getOauthVersion());
		SharedDateBase.putUid("scope", oAuth.getScope());
		Intent data = new Intent();
		data.putExtra("oauth", oAuth);
		// Sends the result back under "oauth", the same extra name the object arrived under.
		setResult(RESULT_OK, data);
		finish();
	}
}
