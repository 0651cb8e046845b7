/*
 * Second step of binding: the user enters the code sent to the number from step one, which is
 * shown in an editable field, and can ask for a resend or cancel. Verify sends request 1114 with
 * the code, the field's number and the user id stored in SharedDateBase. Resend sends request 1107
 * again. One handler takes every reply. A successful bind stores user ids in Session and then
 * posts SEND_GET_THIRD_HEAD to the same handler, which opens the third step.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.GetRegisterCodeVo;
import com.rq.invitation.wedding.net.protocol.UserMobileBindVo;

/* 验证手机第二部*/
public class VerifyPhoneAginActivity extends PublicActivity {

	private Button verify, verifyAgin, cancel;
	private EditText input, mobileEditText;
	private String mobile;
	/**
	 * Message code the handler posts to itself after a successful bind. It must differ from 0,
	 * 1107 and 1114, which the same handler uses for network replies.
	 */
	public final static int SEND_GET_THIRD_HEAD = 1003;

	@Override
	public void onCreate() {
		setContentView(R.layout.verifyphoneagin);
		super.onCreate();
		verify = (Button) findViewById(R.id.verify_btn);
		verifyAgin = (Button) findViewById(R.id.verify_agin_btn);
		cancel = (Button) findViewById(R.id.verify_cancel_btn);
		input = (EditText) findViewById(R.id.verify_password_edt);
		mobileEditText = (EditText) findViewById(R.id.verify_mobile_edt);
		Intent intent = getIntent();
		// Requires the key bundle with bindmobile set, as step one provides. Without it
		// getBundleExtra returns null and this line throws.
		mobile = (String) intent.getBundleExtra("key").getSerializable("bindmobile");
		init();
		initHandler();
	}

	public void init() {
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == verify) {
					if (checkVerifyPhoneAgin()) {
						verifyPhoneAgin();
					}
				} else if (v == verifyAgin) {
					verifyPhone();
				} else if (v == cancel) {
					finish();
				}
			}
		};
		mobileEditText.setText(mobile);
		verify.setOnClickListener(listener);
		verifyAgin.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
		setMainTitleName("验证手机");
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
	}

	public void initHandler() {
		mHandler = null;
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(getApplicationContext(), NetworkingPop.netError());
				} else if (msg.what == 1114) {
					// On status 0 the server's user id is stored as both userid and
					// invationuserid, and the current userbighead is copied to invitationhead
					// before moving on.
					byte status = NetworkingPop.tools.userMobileBind.resStatus;
					if (status == 0) {
						Session.setAttribute("userid",NetworkingPop.tools.userMobileBind.resUserId);
						Session.setAttribute("invationuserid", NetworkingPop.tools.userMobileBind.resUserId);
						Session.setAttribute("invitationhead", Session.getAttribute("userbighead"));
						// Navigation is posted as a separate message instead of done inline, so it
						// runs on a later handler pass, after the Session writes.
						mHandler.sendEmptyMessage(SEND_GET_THIRD_HEAD);
					} else
						PopToastShort("验证码输入错误，请重试");
				}else if(msg.what == 1107){
					byte status = NetworkingPop.tools.getRegisterCodeVo. resStatus;
					if(status == 0){
						PopToastShort("发送成功,请稍等.");
					}else
						PopToastShort("发送失败...");
				}else if (msg.what == SEND_GET_THIRD_HEAD){
					Intent intent = new Intent(VerifyPhoneAginActivity.this,VerifyPhoneTextActivity.class);
					Bundle bundle = new Bundle();
					// The number is read from the field at this point, so any edit made on this
					// screen is what the third step and the Session mobile entry receive.
					bundle.putSerializable("bindmobile", mobileEditText.getText().toString());
					Session.setAttribute("mobile", mobileEditText.getText().toString());
					intent.putExtra("key", bundle);
					startActivity(intent);
					finish();
				}
			}
		};
	}

	public void verifyPhoneAgin() {
		UserMobileBindVo vo = new UserMobileBindVo();
		vo.reqCode = input.getText().toString();
		vo.reqMobile = mobileEditText.getText().toString();
		// The user id is taken from the SharedDateBase value, not from Session.
		vo.reqUserId = SharedDateBase.loadFromDB("userid");
		new NetworkingPop(this, mHandler, 1114, vo, true, "验证中,请稍后");
	}

	public void verifyPhone() {
		GetRegisterCodeVo vo = new GetRegisterCodeVo();
		vo.reqMobile = mobileEditText.getText().toString();
		vo.reqType = 1;
		new NetworkingPop(this, mHandler, 1107, vo, true, "验证码重发送中,请稍后");
	}

	/**
	 * Accepts a code of 1 to 6 characters (a 7-character code is rejected) and a non-empty number.
	 * The empty-number branch does not return, so it falls through to the final return false.
	 */
	public boolean checkVerifyPhoneAgin() {
		String InputStr = "" + input.getText();
		String mobile = "" + mobileEditText.getText();
		if (InputStr.length() == 0) {
			PopToastShort("验证码不能为空！");
			input.requestFocus();
			return false;
		} else if (InputStr.length() > 6) {
			PopToastShort("验证码为6位数字！");
			input.requestFocus();
			return false;
		} else if (mobile.length() == 0) {
			PopToastShort("手机号不能为空!");
			mobileEditText.requestFocus();
		} else
			return true;
		return false;
	}
}
