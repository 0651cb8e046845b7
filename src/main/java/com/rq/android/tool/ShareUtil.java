/*
 * Sends user content to three social services. It posts text, with an optional image, to Tencent
 * Weibo. It follows a Sina Weibo user and sends a WeChat text message. Each method builds its API
 * client fresh on every call from credentials held in App or SharedDateBase.
 */
package com.rq.android.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.OAuthV2AuthorizeWebView;
import com.sdk.android.tencent.OAuthV2;
import com.sdk.android.tencent.TAPI;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class ShareUtil {
	
	public static void shareQq(Activity act,String msg,String imagePath,int requestCode){
		
		App app=(App)act.getApplication();
		OAuthV2 oAuth =new OAuthV2(app.redirectUri);
		oAuth.setClientId(app.clientId);
		oAuth.setClientSecret(app.clientSecret);
		
		String appkey = SharedDateBase.getUid("appkey");
		String access_token = SharedDateBase.getUid("accestoken");
		String ip = SharedDateBase.getUid("ip");
		String openid = SharedDateBase.getUid("openid");
		String oauth_version = SharedDateBase.getUid("version");
		String scope = SharedDateBase.getUid("scope");
		
		// If any of the six saved OAuth values is empty, no post is made. The authorization web
		// view is started instead, and its result comes back to act with requestCode.
		if(TextUtils.isEmpty(appkey)||TextUtils.isEmpty(access_token)||TextUtils.isEmpty(ip)||
				TextUtils.isEmpty(openid)||TextUtils.isEmpty(oauth_version)||TextUtils.isEmpty(scope)){
			
			Intent intent = new Intent(act,OAuthV2AuthorizeWebView.class);
			intent.putExtra("oauth", oAuth);
			act.startActivityForResult(intent, requestCode);
			return;
		}
			
		TAPI tAPI = new TAPI("2.a");
		oAuth.setAccessToken(access_token);
		oAuth.setClientIP(ip);
		oAuth.setOpenid(openid);
		oAuth.setOauthVersion(oauth_version);
		oAuth.setScope(scope);
		
		// Failures are only printed. The connection is still shut down and the activity still
		// finished afterwards.
		try {
			if(TextUtils.isEmpty(imagePath)){
				tAPI.add(oAuth,"json",msg,"127.0.0.1");
			}else{
				tAPI.addPic(oAuth, "json", msg, "127.0.0.1", imagePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tAPI.shutdownConnection();
		
		// The calling activity closes whether or not the post succeeded.
		act.finish();
	}
	
	public static void attention(Context context,long uid,String name,RequestListener listener){
		FriendshipsAPI api = new FriendshipsAPI(SharedDateBase.getAccessToken(context));
		api.create(uid, name, listener);
	}

	public static void sendToWX(Activity act,String msg,int scene) {
		App app=(App)act.getApplication();
		// The shared app.api is replaced and re-registered on every send.
		app.api = WXAPIFactory.createWXAPI(act, "YOUR_WX_APP_ID", false);
		app.api.registerApp("YOUR_WX_APP_ID");
		
		WXTextObject textObj=new WXTextObject();
		textObj.text=msg;
		
		WXMediaMessage mediaMessage=new WXMediaMessage();
		mediaMessage.mediaObject=textObj;
		mediaMessage.description=textObj.text;
		
		SendMessageToWX.Req request=new SendMessageToWX.Req();
		// Example: msg "hi" at millis 1000 gives transaction "hi1000".
		request.transaction=buildTransaction(msg);
		request.message=mediaMessage;
		request.scene=scene;
		app.api.sendReq(request);
	}
	
	public static String buildTransaction(String type) {
		// A null type yields just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
