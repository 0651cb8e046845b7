/*
 * Lets the user set a new password. A button click validates the two entry fields, then sends the
 * new password for the current user through NetworkingPop with message code 1112, and the handler
 * built in initHandler reacts to the reply. The layout is set before super.onCreate, and the views
 * are looked up before init and initHandler because both use them. A reply with status 0 shows a
 * toast and closes the screen, while code 0 shows a network error dialog.
 */
package com.rq.invitation.wedding.controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.SetUserPasswordVo;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends PublicActivity{
	private EditText input,inputAgin;
	private Button button;
	@Override
	public void onCreate() {
		setContentView(R.layout.changepassword);
		super.onCreate();
		input=(EditText) findViewById(R.id.change_password_edt);
		button=(Button) findViewById(R.id.change_password_btn);
		inputAgin = (EditText) findViewById(R.id.change_password_agin_edt);
		init();
		initHandler();
	}

	public void init() {
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v==button){

					if(checkChange())
					{
						change();
					}
					
				
				}
				
			}
		};
		button.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("修改密码");
	}

	public void initHandler() {
		// Replaces any handler the base class set, so NetworkingPop, which is given mHandler in
		// change, reports to this one.
		mHandler=null;
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0)
				{
					PopAlertDialog.popIsOKDialog(getApplicationContext(), NetworkingPop.netError());
				
				}else if(msg.what==1112){
					 // The reply is read from the shared NetworkingPop.tools object, not from the
					 // message; any non-zero status leaves the screen open with no message shown.
					 byte  status= NetworkingPop.tools.setUserPasswordVo.resStatus;

			            if (status==0)
			            {
			            	PopToastShort("修改成功");
				           ChangePasswordActivity.this.finish();
			            }

				}
			};
		};
	
	}
	/**
	 * 修改密码
	 */
	public void change()
	{
		SetUserPasswordVo setUserPasswordVo=new SetUserPasswordVo();
		// userid comes from the base class and must hold a decimal integer, or parseInt throws
		// before any request is sent.
		setUserPasswordVo.reqUserId=Integer.parseInt(userid);
		setUserPasswordVo.reqNewPasswd=input.getText().toString();
		new NetworkingPop(ChangePasswordActivity.this, mHandler, 1112,
				setUserPasswordVo,false);
	}
	/**
	 * 校验输入的密码
	 */
	public boolean checkChange(){
		boolean flag= false;
		String inputWord=""+input.getText();
		String inputWordAgin=""+inputAgin.getText();
		if(inputWord.length()==0||inputWordAgin.length()==0){
			PopToastShort("新密码不能为空！");
			input.requestFocus();
			// Both fields request focus in turn; the second call wins, so focus lands on the
			// confirmation field.
			inputAgin.requestFocus();
	
		}else if(!inputWord.equals(inputWordAgin)){
			PopToastShort("前后输入密码不一致！");
			input.requestFocus();
			inputAgin.requestFocus();
		}else if(inputWord.length()<6||inputWord.length()>12||inputWordAgin.length()<6||inputWordAgin.length()>12){
			PopToastShort("请输入6-12位数字和字母组成的密码！");
			input.requestFocus();
			inputAgin.requestFocus();
		}else{
			flag= true;
		}
		return flag;
	}

}
