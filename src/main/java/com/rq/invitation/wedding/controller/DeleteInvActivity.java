/*
 * Asks for a verification code and sends a request to delete the user's invitation. A button click
 * runs checkDelete, then delete sends a SetDeleteInfoVo through NetworkingPop with message code
 * 1215 and mHandler. The handler shows a network error for message 0. For 1215 it reads the
 * response status, toasts, and on success sets the "func_del_own_invi" session flag and finishes.
 */
package com.rq.invitation.wedding.controller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.SetDeleteInfoVo;

public class DeleteInvActivity extends PublicActivity {
	private  Button button;
	private  EditText input;
	@Override
	public void onCreate() {
		setContentView(R.layout.delete_inv);
		super.onCreate();
		input = (EditText) findViewById(R.id.delete_inv_edt);
		button = (Button) findViewById(R.id.delete_inv_btn);
		init();
		initHandler();
	}
	public void init(){
		View.OnClickListener listener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v==button) {
					if(checkDelete()){
						delete();
					}
				}
			}
		};
		button.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("删除请柬");
	}
	public void initHandler(){
		mHandler=null;
		// This handler is the one delete passes to NetworkingPop, so it must be set before the
		// first click.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(getApplicationContext(), NetworkingPop.netError());
				}else{
					switch (msg.what) {
					case 1215: {
						// The status comes from the shared NetworkingPop.tools response object: 0
						// means success, and any other value is reported as a wrong code.
						byte status = NetworkingPop.tools.setDeleteInfoVo.resStatus;
						if(status == 0){
							PopToastShort("操作成功");
							Session.setAttribute("func_del_own_invi", true);
							finish();
							break;
						}else
							PopToastShort("验证码错误，请重新输入!");
							break;
					}
					}
				}
			}
		};
	}
	public void delete(){
		SetDeleteInfoVo setDeleteInfoVo = new SetDeleteInfoVo();
		// userid is parsed as an int here, so a non-numeric value throws.
		setDeleteInfoVo.reqUserId = Integer.parseInt(userid);
		setDeleteInfoVo.reqCode = input.getText().toString();
		new NetworkingPop(this, mHandler, 1215, setDeleteInfoVo, true, "删除中,请稍后");
	}
	/**
	 * Only length is checked: empty input and more than 6 characters are rejected. For example
	 * "1234567" fails, but "12" and non-digit text pass.
	 */
	public boolean checkDelete(){
		boolean state=true;
		String name = (input.getText() + "");
		if (name.length() == 0 ) {
			PopToastShort("请输入验证码！");
			state = false;
			input.requestFocus();
		} else if (name.length() > 6) {
			PopToastShort("验证码为6位数字！");
			state = false;
			input.requestFocus();
		}
		return state;
	}
}
