/*
 * Shows the about screen with the app version from LocalInfo, titled 关于软件, with the right title
 * button and centre image hidden.
 */
package com.rq.invitation.wedding.controller;

import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.base.PublicActivity;

/**
 * 关于软件
 */
public class AboutSoftActivity extends PublicActivity {

	@Override
	public void onCreate() {
		setContentView(R.layout.aboutsoft);
		super.onCreate();
		((TextView) findViewById(R.id.about_version)).setText("version " + LocalInfo.getVersion());
		setMainTitleName("关于软件");
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
	}
}
