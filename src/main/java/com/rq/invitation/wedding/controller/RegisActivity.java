/*
 * Registers an account by email and password. The next button validates input with checkLoginInfo
 * and, if it passes, sends a GetUserRegisterVo through NetworkingPop with code 1103. On status 0
 * the handler saves the new user id, hands email and password in a bundle to RegisAginActivity and
 * sets session values. The agreement checkbox drives isCheck and the button background.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.GetUserRegisterVo;
import com.rq.invitation.wedding.net.rep.UpFile;

public class RegisActivity extends PublicActivity{
	private EditText userEditText,passwordEditText,passwordAgin;
	private Button button;
	private TextView textView;
	private CheckBox checkBox;
	private boolean isCheck;
	@Override
	public void onCreate() {
		setContentView(R.layout.regis_phone);
		super.onCreate();
		button = (Button)findViewById(R.id.regis_next_btn);
		userEditText = (EditText)findViewById(R.id.regis_user_edt);
		passwordEditText = (EditText)findViewById(R.id.regis_password_edt);
		passwordAgin = (EditText)findViewById(R.id.regis_password_agin);
		checkBox = (CheckBox)findViewById(R.id.agree_check);
		textView = (TextView)findViewById(R.id.agree_src);
		initHandler();
		init();
	}
	
	public void init(){
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One listener serves both views, told apart by identity.
				if (v == button) {
					if (checkLoginInfo()) {
						regis();
					}
				}else if (v == textView) {
					Intent intent = new Intent(RegisActivity.this,ServiceAndAgreement.class);
					startActivity(intent);
				}
			}
		};
		
		userEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		button.setOnClickListener(listener);
		textView.setOnClickListener(listener);
		checkBox.setOnCheckedChangeListener(new IsCheck());
		// The listener is attached first so that this change updates isCheck and the button
		// background.
		checkBox.setChecked(true);
		setRightTitleVisibility(false);
		setMainTitleNameVisibilty(false);
	}
	public void initHandler(){
		mHandler=null;
		mHandler=new Handler(){	
			@Override
			public void handleMessage(Message msg) {
			if(msg.what==0){
				PopAlertDialog.popIsOKDialog(RegisActivity.this, NetworkingPop.netError());	
			}
			else if(msg.what==1103 ){
				GetUserRegisterVo registerVo=NetworkingPop.tools.getUserRegisterVo;
			// Status 0 is success; any other status is reported as an existing account.
			byte status = registerVo.resStatus;
				if(status==0){
				Intent intent=new Intent(RegisActivity.this,RegisAginActivity.class);
				Bundle bundle=new Bundle();
				// The user id is saved before the next screen starts.
				SharedDateBase.saveDB("userid",NetworkingPop.tools.getUserRegisterVo.resUserId);
				bundle.putSerializable("emailname", userEditText.getText().toString());
				bundle.putSerializable("emailpassword", passwordEditText.getText().toString());
				intent.putExtra("key", bundle);
				Session.setAttribute("isthrid", 2);
				// This activity instance is stored in Session under "activity", keeping a
				// reference for whatever reads that key.
				Session.setAttribute("activity", RegisActivity.this);
				startActivity(intent);//注册成功跳转
				}else{
					PopToastShort("账户已存在，注册失败!");
				}
			}
		};
		};
	}
	
	public void regis(){
		GetUserRegisterVo registerVo=new GetUserRegisterVo();
		registerVo.reqEmail=userEditText.getText().toString();
		registerVo.reqPassword=passwordEditText.getText().toString();
		// Only email and password come from input; name, mobile and code go empty, sex as -1 with
		// an empty UpFile.
		registerVo.reqUserName="";
		registerVo.reqSex=-1;
		registerVo.reqUpFile=new UpFile();
		registerVo.reqMobile="";
		registerVo.reqCode = "";
		new NetworkingPop(this,mHandler,1103,registerVo,true,"注册中....");
	}
	
	public boolean checkLoginInfo(){
		boolean isValid=false;
		// Concatenating with "" turns each Editable into a String.
		String username = "" + userEditText.getText();
		String pwd = "" + passwordEditText.getText();
		String pwd_again = "" + passwordAgin.getText();

		// Checks run in order (email present, password length 6 to 12 inclusive, passwords equal,
		// email format, agreement), and the first failure toasts and returns false; a 5-character
		// password like "abc12" stops at the length check.
		if (username.length() == 0) {
			PopToastShort("请输入邮箱！");
			userEditText.requestFocus();
			return isValid;
		}else if (pwd.length() < 6 || pwd.length() > 12) {
		PopToastShort("请输入6-12密码！");
		passwordEditText.requestFocus();
		return isValid;
	}else if(!pwd.equals(pwd_again)){
			PopToastShort("两次输入密码不一致！");
			passwordEditText.requestFocus();
			// Focus ends on the confirmation field because the second requestFocus wins.
			passwordAgin.requestFocus();
			return isValid;
		}else if (!Util.isEmail(username)) {
			PopToastShort("输入邮箱不合法！请重新输入！");
			userEditText.requestFocus();
			return isValid;
		}
		else if (!isCheck) {
			// This branch leaves isValid false, so the final return rejects the input.
			PopToastShort("请确认已阅读结婚啦服务条款！");
		}else{
			isValid=true;
		}
		return isValid;
	}
	class IsCheck implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// isCheck feeds the agreement check; the background changes but the button stays
			// clickable when unchecked.
			RegisActivity.this.isCheck=isChecked;
			if (!isChecked) {
				button.setBackgroundResource(R.drawable.login_phone_unselector);
			}else{
				button.setBackgroundResource(R.drawable.login_phone_selector);
			}

		}
		
	}
	@Override
	protected void onResume() {
		// The regisboy and regisgirl session keys are cleared each time this screen resumes.
		Session.clear("regisboy");
		Session.clear("regisgirl");
		super.onResume();
	}
}
