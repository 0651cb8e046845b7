/*
 * Lets the user edit a share text, prefilled from the session's "weburl" value, shows how much of
 * the 140-unit budget is left, and posts the text as a Sina Weibo status. Each send shows dialog 0
 * and calls shareSina, which posts right away when a stored access token exists. Otherwise it
 * first runs SSO authorization, stores the returned token, posts, and then fetches and saves the
 * user's profile. shareListener reports the outcome, dismisses the dialog, and closes the activity
 * on success. onActivityResult must forward results to mSsoHandler, or the SSO flow never
 * completes.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新浪微博第三方登录activity
 * */
public class SinaActivity extends PublicActivity{
	
	public static final int SEND_FINISH_ERROR = 1001;
	
	private Button sina_send;
	private TextView sina_num;
	private EditText sina_edit;
	/**
	 * Static, so it keeps flipping across activity instances; every second send appends a
	 * full-width space, so two back-to-back sends of the same text carry different content.
	 */
	private static boolean isTrue = false;
	private SsoHandler mSsoHandler;
	
	@Override
	public void onCreate() {
		super.setContentView(R.layout.sina);
		super.onCreate();
		sina_send = (Button)super.findViewById(R.id.sina_send);
		sina_num = (TextView)super.findViewById(R.id.sina_text);
		sina_edit = (EditText)super.findViewById(R.id.sina_edit);
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		
		// The watcher is added before setText so the counter also reflects the prefilled text.
		sina_edit.addTextChangedListener(textWatcher);
		sina_edit.setText((String) Session.getAttribute("weburl"));
		
		// Puts the cursor after the prefilled text.
		sina_edit.setSelection(sina_edit.length());
		
		sina_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Dialog 0 stays up until shareListener or an authorization failure or cancel
				// callback dismisses it.
				showDialog(0);
				if(isTrue){
					isTrue = false;
					// The appended character is a full-width space, not an ASCII one.
					shareSina(SinaActivity.this, sina_edit.getText()+"　".toString(), "", shareListener);
				}else{
					isTrue = true;
					shareSina(SinaActivity.this, sina_edit.getText().toString(), "", shareListener);
				}
			}
		});
		
		super.setMainTitleName("新浪微博分享");
		super.setRightTitleVisibility(false);
		super.setCentreImagVisibilty(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the SSO login result back to the handler so the WeiboAuthListener passed to
		// authorize gets called.
		if(mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 实时更新字数
	 * */
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			try {
				// GBK takes two bytes per Chinese character and one per ASCII character, and
				// integer division rounds down. For example, "你好ab" is 6 bytes, so 140 - 3 = 137
				// is shown, and a single "a" still shows 140.
				String num = String.valueOf(140 - s.toString().getBytes("gbk").length/2);
				sina_num.setText(num);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	};
	
	RequestListener shareListener = new RequestListener() {
		
		@Override
		public void onComplete4binary(ByteArrayOutputStream outputStream) {
			
		}

		@Override
		public void onIOException(IOException e) {
			// The message is read before posting to the UI thread, because this callback may run
			// on a background thread.
			final String msg = e.getMessage();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopToastShort(msg);
					dismissDialog(0);
				}
			});
		}

		@Override
		public void onError(WeiboException e) {
			PopToastShort(e.getMessage());
			dismissDialog(0);
		}

		@Override
		public void onComplete(String response) {
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PopToastShort("分享成功!");
					dismissDialog(0);
					// The activity closes only after a successful post.
					finish();
				}
			});
		}
	};
	
	public void shareSina(final Activity activity, final String text, final String path, final RequestListener listener){

		// An empty stored token is the only thing that sends the flow through authorization; a
		// non-empty one is used without further checks.
		if (TextUtils.isEmpty(SharedDateBase.getAccessToken(activity).getToken())) {
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onWeiboException(WeiboException e) {
					Toast.makeText(activity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
					dismissDialog(0);
				}
				
				@Override
				public void onComplete(Bundle bundle) {
					String token = bundle.getString("access_token");
					String expires_in = bundle.getString("expires_in");
					String remind_in = bundle.getString("remind_in");
					long uid = Long.parseLong(bundle.getString("uid"));
					Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
					// When the session is not valid, nothing is stored or posted, but the profile
					// request below still runs.
					if (accessToken.isSessionValid()) {
						SharedDateBase.putAccessToken(activity, accessToken);
						// The token is saved twice, once as the whole token object and once as
						// separate string fields.
						SharedDateBase.putToken("token", token);
						SharedDateBase.putExpires("expires", expires_in);
						SharedDateBase.putRemind("remind", remind_in);
						SharedDateBase.putUid("uid", String.valueOf(uid));
						StatusesAPI api = new StatusesAPI(accessToken);
						// An empty path means a text-only status; otherwise the file at path is
						// uploaded with the text.
						if (TextUtils.isEmpty(path)) {
							if(!TextUtils.isEmpty(accessToken.getToken())){
								api.update(text, "", "", listener);
							}
						}else {
							api.upload(text, path, "o", "o", listener);
						}
					}
					// The profile response goes to jsonToString, and failures of this request are
					// ignored.
					UsersAPI usersAPI = new UsersAPI(accessToken);
					usersAPI.show(uid, new RequestListener() {
						
						@Override
						public void onIOException(IOException e) {
							
						}
						
						@Override
						public void onError(WeiboException e) {
							
						}
						
						@Override
						public void onComplete4binary(ByteArrayOutputStream outputStream) {
							
						}
						
						@Override
						public void onComplete(String response) {
							jsonToString(response);
						}
					});
				}
				
				
				
				@Override
				public void onCancel() {
					Toast.makeText(activity, "取消验证", Toast.LENGTH_LONG).show();
					dismissDialog(0);
				}

				// All getString calls run before any save, so if one field is missing the
				// JSONException is swallowed and nothing is saved. Gender codes m, f and n become
				// Chinese labels, and any other value is stored as is.
				private void jsonToString(String rlt) {
					try {
						JSONTokener jsonParser = new JSONTokener(rlt);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						
						//返回的用户昵称
						String sinaName = person.getString("screen_name");
						
						//返回的weiboID
						String sinaId = person.getString("id");
						
						//Url
						String profile_image_url = person.getString("profile_image_url");
						
						//sex
						String sex = person.getString("gender");
						
						if(sex.equals("m")){
							sex="男";
						}else if(sex.equals("f")){
							sex="女";
						}else if(sex.equals("n")){
							sex="未知";
						}
						
						SharedDateBase.saveStrDB("sinaname", sinaName);
						SharedDateBase.saveStrDB("sex", sex);
						SharedDateBase.saveStrDB("url", profile_image_url);
						SharedDateBase.saveStrDB("sinaid", sinaId);
						
						//保存新浪微博返回的大头像
						Session.setAttribute("userbighead", profile_image_url);
						
					} catch (JSONException e) {
					}
				}
			});
		}else {
			// Uses the stored token directly; path selects update or upload as in the
			// authorization branch.
			StatusesAPI api = new StatusesAPI(SharedDateBase.getAccessToken(activity));
			if (TextUtils.isEmpty(path)) {
				api.update(text, "", "", listener);
			}else {
				api.upload(text, path, "o", "o", listener);
			}
		}
		
	}
}
