/*
 * Screen where the user types a mobile number; pressing the button sets the session attribute
 * isbind to 0 and opens VerifyPhoneAginActivity, passing the typed text in a Bundle under
 * bindmobile, which goes into the intent extra "key".
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rq.android.tool.Session;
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
				// The shared listener acts only for button. The typed mobile goes to the next
				// screen, and "isbind" is set, as VerifyPhoneActivity hands them on.
				if (v==button) {
					Session.setAttribute("isbind", 0);
					Bundle bundle = new Bundle();
					// The text is sent as typed with no check, so an empty field passes an empty
					// string.
					bundle.putSerializable("bindmobile", input.getText().toString());
					ExitAppActivity.this.startActivity(new Intent(ExitAppActivity.this, VerifyPhoneAginActivity.class).putExtra("key", bundle));
				}
			}
		};
		
		button.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("验证手机");
	}

}
