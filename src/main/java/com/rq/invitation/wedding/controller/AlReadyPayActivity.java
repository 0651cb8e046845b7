/*
 * Shows the 已购买 screen with the price stored under "price" in SharedDateBase, with the right title
 * button and centre image hidden.
 */
package com.rq.invitation.wedding.controller;

import android.text.TextUtils;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.controller.base.PublicActivity;

/**
 * 已购买
 */
public class AlReadyPayActivity extends PublicActivity {

	@Override
	public void onCreate() {
		setContentView(R.layout.alreadypay);
		super.onCreate();
		// A null or empty stored price is shown as empty text.
		String p = SharedDateBase.loadStrFromDB("price");
		((TextView) findViewById(R.id.produce_already_money)).setText(TextUtils.isEmpty(p) ? "" : p);
		setMainTitleName("已购买");
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
	}
}
