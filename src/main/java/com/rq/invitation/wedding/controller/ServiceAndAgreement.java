package com.rq.invitation.wedding.controller;

import com.rq.invitation.wedding.controller.base.PublicActivity;

/**
 * 服务条款
 */
public class ServiceAndAgreement extends PublicActivity {

	@Override
	public void onCreate() {
		setContentView(R.layout.serviceandagreement);
		super.onCreate();
		setMainTitleName("服务条款");
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
	}
}
