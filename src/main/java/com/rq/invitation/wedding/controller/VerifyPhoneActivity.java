/*
 * First step of binding a phone number: it checks the typed number, asks the server for a
 * verification code with request 1107, and on success opens the second step with that number.
 * verifyPhone sends the request through NetworkingPop with the handler built in initHandler.
 * onCreate calls init and then initHandler before returning, so the handler exists before any
 * click can send. The handler reads the reply status from NetworkingPop.tools.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.GetRegisterCodeVo;

/* 验证手机第一部*/
public class VerifyPhoneActivity extends PublicActivity {

	private EditText input;
	private Button button;

	@Override
	public void onCreate() {
		setContentView(R.layout.verifyphone);
		super.onCreate();
		input = (EditText) findViewById(R.id.regis_name_edt);
		button = (Button) findViewById(R.id.regis_input);
		init();
		initHandler();
	}

	public void init() {
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v==button){
					if(checkVerifyPhone()){
						verifyPhone();
					}
				}
			}
		};
		button.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("验证手机");
	}

	public void initHandler() {
		mHandler = null;
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 0 is treated as a network failure. 1107 matches the request code passed
				// in verifyPhone.
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(getApplicationContext(), NetworkingPop.netError());
				} else if (msg.what == 1107) {
					byte status = NetworkingPop.tools.getRegisterCodeVo.resStatus;
					// Status 0 sets isbind to 0, which the third step reads to take the number
					// from the intent. It then forwards the typed number under bindmobile inside
					// the key bundle. Status 2 means the user already has a bound phone, so the
					// screen just closes. Any other status leaves the screen open with no message.
					if (status == 0) {
						PopToastShort("发送成功");
						Session.setAttribute("isbind", 0);
						Intent intent = new Intent(VerifyPhoneActivity.this,VerifyPhoneAginActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bindmobile", input.getText().toString());
						intent.putExtra("key", bundle);
						startActivity(intent);
						finish();
					}else if(status == 2){
						PopToastShort("用户已绑定手机");
						finish();
					}
				}
			}
		};
	}

	
	public void verifyPhone(){
		GetRegisterCodeVo vo = new GetRegisterCodeVo();
		vo.reqMobile = input.getText().toString();
		vo.reqType = 1;
		new NetworkingPop(this, mHandler, 1107, vo, true, "验证码发送中,请稍后");
	}
	
	/**
	 * Accepts lengths 11 to 13 inclusive, so a 12-character entry passes. Only the length is
	 * checked, not whether the characters are digits. Each rejection shows the same toast and
	 * moves focus to the field.
	 */
	public boolean checkVerifyPhone() {
		String inputStr = "" + input.getText();
		if (inputStr.length() == 0) {
			PopToastShort("手机号为11为数字！");
			input.requestFocus();
			return false;
		} else if (inputStr.length() < 11) {
			PopToastShort("手机号为11为数字！");
			input.requestFocus();
			return false;
		} else if (inputStr.length() > 13) {
			PopToastShort("手机号为11为数字！");
			input.requestFocus();
			return false;
		} else
			return true;
	}
}
