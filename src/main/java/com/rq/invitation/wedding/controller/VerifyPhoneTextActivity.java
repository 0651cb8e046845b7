/*
 * Third step: shows the bound number, or for isbind 2 registers ReceiveListActivity as the current
 * Session tag. The number shown comes from the Session mobile entry when isbind is 1, or from the
 * intent extra when it is 0. Going back clears the third Session entry and the stored mobile value
 * before the normal back handling.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.PublicActivity;

/* 验证手机第三部*/
public class VerifyPhoneTextActivity extends PublicActivity {

	private TextView bindText;
	private Button cancelButton;
	public final static String TAG = "VerifyPhoneTextActivity";

	@Override
	public void onCreate() {
		setContentView(R.layout.verifyphonetext);
		super.onCreate();
		cancelButton = (Button) findViewById(R.id.verify_cancel_bind);
		bindText = (TextView) findViewById(R.id.bind_phone_edt);
		// isbind must already be set in Session, for example to 0 by step one; a missing value
		// unboxes null and throws. Values other than 0, 1 and 2 leave the text as the layout
		// defines it.
		int isBind = (Integer) Session.getAttribute("isbind");
		if (isBind == 1)
			bindText.setText("" + Session.getAttribute("mobile"));
		else if (isBind == 0)
			bindText.setText("" + getIntent().getBundleExtra("key").getSerializable("bindmobile"));
		else if (isBind == 2) {
			Intent intent = new Intent(this, ReceiveListActivity.class);
			Session.setCurrentTag("ReceiveListActivity", intent);
		}
		init();
	}

	public void init() {
		// Read once here, so the cancel button acts only if verifyphone was regis when the screen
		// was built. Otherwise a click does nothing.
		final String verifyFrom = (String) Session.getAttribute("verifyphone");
		android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == cancelButton) {
					if ("regis".equals(verifyFrom)) {
						startActivity(new Intent(VerifyPhoneTextActivity.this, VerifyPhoneActivity.class));
						finish();
					}
				}
			}
		};
		cancelButton.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("验证手机");
	}

	@Override
	public void onBackPressed() {
		// Both entries are cleared before super.onBackPressed, so they are already gone when the
		// previous screen resumes.
		Session.clear("third");
		SharedDateBase.clear("mobile");
		super.onBackPressed();
	}

}
