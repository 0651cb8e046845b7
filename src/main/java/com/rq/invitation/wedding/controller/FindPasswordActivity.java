/*
 * Password-recovery screen: the user enters an email, checkEmail validates it, and getPassword
 * sends a GetUserPasswordVo through NetworkingPop, whose reply reaches mHandler. A resStatus of 0
 * sets result code 1 with an intent for LoginActivity and closes the screen; other outcomes show a
 * message in the curtain text view or an alert.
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
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.controller.view.CurtainTextView;
import com.rq.invitation.wedding.net.protocol.GetUserPasswordVo;

public class FindPasswordActivity extends PublicActivity {

	private Button findPassword;
	private EditText email;
	private CurtainTextView textView;
	@Override
	public void onCreate() {
		setContentView(R.layout.findpassword);
		super.onCreate();
		findPassword = (Button) findViewById(R.id.find_password_btn);
		email = (EditText) findViewById(R.id.find_password_edt);
		textView =(CurtainTextView) findViewById(R.id.find_password_toast);
		findPassword.setOnClickListener(new findPassword());
		// Background alpha 60 out of 255 leaves the message view mostly transparent.
		textView.getBackground().setAlpha(60);
		init();
		initHandler();
	}
	public void init() {
		setRightTitleVisibility(false);
		setMainTitleNameVisibilty(false);
	}
	public void initHandler() {
		mHandler = null;
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// what 0 is the network-failure reply; 1111 matches the code given to
				// NetworkingPop in getPassword.
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(FindPasswordActivity.this, NetworkingPop.netError());
				} else if (msg.what == 1111) {
					// The status is read from the shared NetworkingPop.tools object, not from the
					// message.
					byte status = NetworkingPop.tools.getUserPassword.resStatus;
					if (status == 0) {
						Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);
						setResult(1, intent);
						finish();
					} else {
						textView.DisplayAnimation();
						textView.setText("邮箱输入错误,请重新输入");
					}
				}
			};
		};
	}
	public void getPassword() {
		GetUserPasswordVo getUserPasswordVo = new GetUserPasswordVo();
		getUserPasswordVo.reqEmail = email.getText().toString();
		new NetworkingPop(this, mHandler, 1111, getUserPasswordVo, true, "密码获取...");
	}
	
	class findPassword implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (checkEmail()) {
				getPassword();
			}
		}
		
	}
	/**
	 * Empty input and malformed input get separate messages; both refocus the field and return
	 * false, which stops the request.
	 */
	public boolean checkEmail() {
		String content = email.getText().toString();
		if (content.length() == 0) {
			textView.DisplayAnimation();
			textView.setText("请输入邮箱!");
			email.requestFocus();
			return false;
		} else if (!Util.isEmail(content)) {
			textView.DisplayAnimation();
			textView.setText("邮箱输入错误,请重新输入");
			email.requestFocus();
			return false;
		}
		return true;
	}
	
	
	
	
	
}
