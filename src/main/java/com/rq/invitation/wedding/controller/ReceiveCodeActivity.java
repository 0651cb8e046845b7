/*
 * Takes an invitation code and phone number, checks their lengths and opens the matching wedding
 * invitation. A request with code 1222 goes out, and the handler reads its reply from
 * NetworkingPop.tools, keeps the invitation id and small cover in receInvitation, then requests
 * the inviter's user info with code 1104. That reply stores the head image in the session and
 * starts InviBrowseActivity, so it relies on receInvitation having been filled by the 1222 step.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.GetInviListInfoByCode;
import com.rq.invitation.wedding.net.protocol.GetUserInfoVo;
import com.rq.invitation.wedding.net.rep.Invitation;

public class ReceiveCodeActivity extends PublicActivity {

	public final static String TAG = "ReceiveCodeActivity";

	private EditText code, mobile;

	private Button sureBtn;

	private TextView loginText;

	public boolean isGuest = true;

	public Invitation receInvitation;

	public boolean isChecked;

	@Override
	public void onCreate() {
		setContentView(R.layout.auth_invi_code);
		super.onCreate();
		initHandler();
		init();
	}

	@Override
	protected void onResume() {
		showNotif();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Dialogs, requests and the browse screen also go through getParent(), the activity
		// hosting this one.
		getParent().onBackPressed();
	}

	public void init() {
		isOpenMessageIcon = true;

		sureBtn = (Button) findViewById(R.id.auth_code_sure);
		code = (EditText) findViewById(R.id.auth_code_edit);
		mobile = (EditText) findViewById(R.id.auth_phone_edit);
		loginText = (TextView) findViewById(R.id.code_login);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == sureBtn) {
					if (checkCode())
						getInvByCode();
				} else if (v == loginText) {
					checkLogin();
				}
			}
		};

		loginText.setOnClickListener(listener);
		sureBtn.setOnClickListener(listener);
		setLeftBtnFunction(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isGuestWithoutName()) {
					Session.setAttribute("currentflag", SETTING_CODE);
					startActivity(new Intent(ReceiveCodeActivity.this,
							LoginActivity.class));
				} else {
					startActivity(new Intent(ReceiveCodeActivity.this,
							SettingActivity.class));
				}
			}
		});
		setMainTitleName("好友婚礼");
		setCentreImagVisibilty(false);
		setRightTitleVisibility(false);
		setLeftImg(R.drawable.main_title_selector);
		setLeftTitleText("设置");
	}

	public void getInvByCode() {
		GetInviListInfoByCode inlbc = new GetInviListInfoByCode();
		// Both inputs are joined by a colon, e.g. code 12345678 and phone 13800000000 give
		// 12345678:13800000000.
		inlbc.reqInvCode = code.getText() + ":" + mobile.getText();
		String name = SharedDateBase.loadStrFromDB("username");
		// Without a stored username the request is sent as user 0.
		if (TextUtils.isEmpty(name))
			inlbc.reqUserId = 0;
		else
			inlbc.reqUserId = Integer.parseInt(userid);
		new NetworkingPop(getParent(), mHandler, 1222, inlbc, true);
	}

	public void initHandler() {
		mHandler = null;
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A what of 0 means the request failed; other values echo the request code passed
				// to NetworkingPop.
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(getParent(),
							NetworkingPop.netError());
				} else if (msg.what == 1222) {
					int userid = NetworkingPop.tools.getInviListInfoByCode.resUserId;
					// A zero user id means the code and phone did not match. A match still needs
					// an invitation with a positive id, otherwise the stored inviter id is
					// cleared.
					if (userid == 0) {
						PopToastShort("您的输入有误，请重试");
					} else {
						if (NetworkingPop.tools.getInviListInfoByCode.resInvitation != null
								&& NetworkingPop.tools.getInviListInfoByCode.resInvitation.invitationId > 0) {
							Session.setAttribute("invationuserid", userid);
							// 保存婚礼数据
							receInvitation = new Invitation();
							receInvitation.invitationId = NetworkingPop.tools.getInviListInfoByCode.resInvitation.invitationId;
							receInvitation.smallCover = NetworkingPop.tools.getInviListInfoByCode.resInvitation.smallCover;
							// 获取头像
							GetUserInfoVo gui = new GetUserInfoVo();
							gui.reqUserId = userid;
							new NetworkingPop(getParent(), mHandler, 1104,
									gui, false);
						} else {
							Session.setAttribute("invationuserid", null);
							PopToastShort("抱歉，该邀请函不存在~");
						}
					}
				} else if (msg.what == 1104) {
					Session.setAttribute("invitationhead",
							NetworkingPop.tools.getUserInfoVo.resHead);
					Intent intent = new Intent(getParent(),
							InviBrowseActivity.class);
					intent.putExtra("extra_invitation", receInvitation);
					intent.putExtra("extra_mode", 2);
					getParent().startActivity(intent);
				}
			}

		};
	}

	/**
	 * Checks run in order, and the first failure shows its toast, moves focus and returns false.
	 * Only lengths are checked: the code must be exactly 8 characters and the phone 11 to 13, so a
	 * 7-character code fails while a 12-character phone passes.
	 */
	public boolean checkCode() {
		String codeText = code.getText().toString();
		String mobileText = mobile.getText().toString();
		if(mobileText.length()==0 && codeText.length()==0) {
			PopToastShort("请输入婚礼邀请码和手机号码");
			// Focus ends on the code field.
			mobile.requestFocus();
			code.requestFocus();
		} else if(codeText.length()==0) {
			PopToastShort("请输入邀请码！");
			code.requestFocus();
		} else if(mobileText.length()==0) {
			PopToastShort("请输入手机号！");
			mobile.requestFocus();
		} else if(codeText.length()>8 || codeText.length()<8) {
			PopToastShort("邀请码为8位数字！");
			code.requestFocus();
		} else if(mobileText.length()>13 || mobileText.length()<11) {
			PopToastShort("手机号为11为数字！");
			mobile.requestFocus();
		} else 
			return true;
		return false;
	}

	/**
	 * Guests are sent to log in first; signed-in users go to phone verification with isbind set to
	 * 0.
	 */
	public void checkLogin() {
		if (Util.isGuest()) {
			guest();
		} else {
			Session.setAttribute("isbind", 0);
			startActivity(new Intent(getParent(), VerifyPhoneActivity.class));
		}
	}

	public void guest() {
		PopToastShortRapid("登录以后才能绑定手机哦~");
		Session.setAttribute("currentflag", VERPHONE_CODE);
		startActivity(new Intent(this, LoginActivity.class));
	}

}
