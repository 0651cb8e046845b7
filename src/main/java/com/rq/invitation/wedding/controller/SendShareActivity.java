/*
 * Last screen of sending an invitation: the weixin button passes the "extra_weburl" extra to
 * ShareUtil.sendToWX, and the enter button closes with RESULT_OK.
 */
package com.rq.invitation.wedding.controller;

import android.view.View;

import com.rq.android.tool.ShareUtil;
import com.rq.invitation.wedding.controller.base.BaseActivity;

public class SendShareActivity extends BaseActivity{
	View weixin,enter;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.send_share_layout);
		setCentreImagVisibilty(false);
		setLeftTitleVisibility(false);
		setMainTitleName("发送邀请");
		
		weixin = findViewById(R.id.send_share_weixin);
		enter = findViewById(R.id.send_share_enter);

		enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at click time; null if the extra is absent.
				String weburl = getIntent().getStringExtra("extra_weburl");
				ShareUtil.sendToWX(SendShareActivity.this, weburl, 0);
			}
		});

		
	}

	/**
	 * Empty body, so the back key does nothing and only the enter button closes the screen.
	 */
	@Override
	public void onBackPressed() {

	}
}
