/*
 * Lets the user enter, save and later change a partner's name. The screen has two modes, tracked
 * by isDelete. In edit mode the input box is shown. In display mode the saved name is shown and
 * the button reads "修改". A valid click switches to display mode and calls commit, which sends
 * request 1106 through NetworkingPop. The handler then stores the name in SharedDateBase and
 * Session on success, or returns to edit mode through showEditMode on failure or network error.
 */
package com.rq.invitation.wedding.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.SetUserHalfVo;

public class MyOtherActivity extends PublicActivity{
	private EditText input;
	private Button button;
	/**
	 * True means display mode: the saved name is visible and the next valid click goes back to
	 * edit mode.
	 */
	private boolean isDelete;
	private TextView nameTextView,disTextView;
	
	@Override
	public void onCreate() {
		this.setContentView(R.layout.myother);
		super.onCreate();
		input=(EditText) this.findViewById(R.id.myother_name_edt);
		button=(Button)findViewById(R.id.myother_input_btn);
		nameTextView=(TextView)this.findViewById(R.id.myother_name_text);
		disTextView=(TextView)this.findViewById(R.id.myother_name_dis);
		init();
		this.initHandler();
	}
	public void init(){
		// A name already held in Session starts the screen in display mode, while the hidden input
		// stays empty.
		if(!TextUtils.isEmpty((String)Session.getAttribute("halfname"))&&!isDelete){
			isDelete=true;
			button.setText("修改");
			disTextView.setVisibility(View.VISIBLE);
			input.setVisibility(View.INVISIBLE);
			nameTextView.setVisibility(View.VISIBLE);
			nameTextView.setText(""+Session.getAttribute("halfname"));
		}
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v==button){
					// This check runs before either branch, so switching back to edit mode also
					// needs the input text to pass Util.checkNameChese.
					if(Util.checkNameChese(input.getText().toString())){
						if(!isDelete){
							//保存 
							if(checkOther()){
								isDelete=true;
								button.setText("修改");
								disTextView.setVisibility(View.VISIBLE);
								input.setVisibility(View.INVISIBLE);
								nameTextView.setVisibility(View.VISIBLE);
								nameTextView.setText(""+input.getText());
								commit();
							}	
						}else{
							//删除
							isDelete=false;
							button.setText("保存");
							disTextView.setVisibility(View.INVISIBLE);
							input.setVisibility(View.VISIBLE);
							input.setText("");
							nameTextView.setVisibility(View.INVISIBLE);
						}						
					}
					else{
						PopToastShort("请输入8位内的中文姓名");
					}
				}
			}
		};
		button.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("我的另一半");	
	}
	public void initHandler() {
		mHandler=null;
		// what 0 is a network error; 1106 is the request code passed in commit.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					PopAlertDialog.popIsOKDialog(getApplicationContext(),
							NetworkingPop.netError());
					showEditMode();
				}  else if (msg.what == 1106) {
					// The status is read from the shared NetworkingPop.tools object, not from msg;
					// 0 means saved.
					byte result = NetworkingPop.tools.setUserHalfVo.resStatus;
					if(result == (byte)0) {  //保存成功
						// The input is hidden in display mode, so its text is still the name that
						// was sent.
						SharedDateBase.saveStrDB("halfname", input
							.getText()+"");
						Session.setAttribute("halfname", input
								.getText()+"");
						Session.setAttribute("changedhalf", "");
					} else {
						PopToastShort("保存失败!");
						showEditMode();
					}
				}
			}
		};
	}
	private void showEditMode() {
		isDelete=false;
		button.setText("保存");
		disTextView.setVisibility(View.INVISIBLE);
		input.setVisibility(View.VISIBLE);
		nameTextView.setVisibility(View.INVISIBLE);
	}
	public void commit() {
		SetUserHalfVo reqBody = new SetUserHalfVo();
		// userid must be a decimal integer, or parseInt throws NumberFormatException.
		reqBody.reqUserId = Integer.parseInt(userid);
		reqBody.reqUserName = input.getText().toString();
		new NetworkingPop(MyOtherActivity.this, mHandler,
				1106, reqBody, true, "保存中,请稍后");
	}
	/**
	 * 判断输入
	 */
	public boolean checkOther(){
		boolean b=false;
		String username=input.getText()+"";
		// Length counts chars: "张三" has length 2 and passes, while a nine-character name is
		// rejected.
		if(username.length()==0){
			PopToastShort("请输入对方姓名！");
			input.requestFocus();			
		}
		else if(username.length()>8){
			PopToastShort("请输入8位内的中文姓名！");
			input.requestFocus();
		}else {
			b=true;
		}
		return b;
	}
}
