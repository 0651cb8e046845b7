/*
 * Password retrieval by email: the button checks that the email field is not empty, then sends
 * request 1111 with the email through NetworkingPop and the handler from initHandler. On status 0
 * the screen hands result 1 to its caller and closes. Any other status, like an empty field, is
 * reported in the CurtainTextView by running its animation and setting a message.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.CurtainTextView;
import com.rq.invitation.wedding.net.protocol.GetUserPasswordVo;

/* 找回密码*/
public class WriteActivity extends PublicActivity{

	private Button findPassword;
	private EditText email;
	private CurtainTextView textView;
	public final static String TAG = "WriteActivity";
	
	@Override
	public void onCreate() {
		setContentView(R.layout.findpassword);
		super.onCreate();
		findPassword = (Button) findViewById(R.id.find_password_btn);
		email = (EditText) findViewById(R.id.find_password_edt);
		textView = (CurtainTextView) findViewById(R.id.find_password_toast);
		findPassword.setOnClickListener(new findPassword());
		// An alpha of 60 out of 255 leaves the message strip's background mostly transparent.
		textView.getBackground().setAlpha(60);
		init();
		initHandler();
		
	}
	
	/**
	 * Click listener for the retrieve button. It sends the request only when checkEmail passes.
	 */
	class findPassword implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(checkEmail()){
				getPassword();
			}
		}
	}
	
	public void init(){
		setRightTitleVisibility(false);
		setMainTitleNameVisibilty(false);
	}
	
	public void initHandler(){
		mHandler = null;
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Message 0 is treated as a network failure. 1111 matches the request code used in
				// getPassword.
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(WriteActivity.this, NetworkingPop.netError());
				}else if(msg.what == 1111){
					byte status = NetworkingPop.tools.getUserPassword.resStatus;
					if(status == 0){
						PopToastShort("取回成功");
						Intent intent =new Intent(WriteActivity.this,LoginActivity.class);
						// Result code 1, with an intent naming LoginActivity, goes to whichever
						// activity started this one for a result.
						WriteActivity.this.setResult(1, intent);
						finish();
					}else{
						textView.DisplayAnimation();
						textView.setText("邮箱输入错误,请重新输入");
					}
				}
			}
		};
		
	}
	
	public void getPassword(){
		GetUserPasswordVo vo = new GetUserPasswordVo();
			vo.reqEmail = email.getText().toString();
		new NetworkingPop(this, mHandler, 1111, vo, true, "密码获取...");
	}
	
	public boolean checkEmail(){
		// Only emptiness is checked, so any non-empty text, even one with no @, is sent to the
		// server.
		String emailStr = email.getText().toString();
		if(emailStr.length()==0){
			textView.DisplayAnimation();
			textView.setText("请输入邮箱!");
			email.requestFocus();
			return false;
		}else
			return true;
	}
}
