package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.invitation.wedding.controller.base.PublicActivity;

public class ExitAppActivity extends PublicActivity {
	private EditText input;
	private Button button;
	
	@Override
	public void onCreate() {
		  setContentView(R.layout.verifyphone);
		  super.onCreate();
		  input = (EditText)findViewById(R.id.regis_name_edt);
		  button = (Button)findViewById(R.id.regis_input);

		  init();
		 
	}
	
	public void init(){
		View.OnClickListener listener=new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The shared listener acts only for button. The text in input is never read, so
				// the next screen starts without it.
				if (v==button) {
					ExitAppActivity.this.startActivity(new Intent(ExitAppActivity.this, VerifyPhoneAginActivity.class));
				}
			}
		};
		
		button.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("验证手机");
	}

}
