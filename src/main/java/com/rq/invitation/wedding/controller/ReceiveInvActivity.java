/*
 * Hosts the received-invitations screen as a single child activity, chosen by whether the session
 * holds a valid mobile number. On each resume an invalid number shows the code-entry child, and a
 * valid one shows the list child; the root child is swapped only when it is the wrong one. Back
 * from the browse screen at the root returns to code entry. onloadFunc forwards to the root child.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Intent;

import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.base.BaseActivityGroup;

public class ReceiveInvActivity extends BaseActivityGroup{

	public static final String TAG = "ReceiveInvActivity";

	@Override
	public void onCreate() {
		// mode is set before the content view is built.
		mode = 2;
		setContentView(R.layout.my_receivi);
		setMainTitleName("收到邀请");
		setCentreImagVisibilty(false);
	}

	@Override
	public void onBackPressed() {
		// With more than one child, back is left to the base class.
		if (mIdList.size() > 1) {
			super.onBackPressed();
		} else {
			// With a single child, get(0) is the only id on screen.
			if ("InviBrowseActivity".equalsIgnoreCase(mIdList.get(0))) {
				changeChildActivity(null, "ReceiveCodeActivity", ReceiveCodeActivity.class);
			} else
				super.onBackPressed();
		}
	}

	public void onloadFunc() {
		if (mIdList.size() != 0){
			Activity activity = getLocalActivityManager().getActivity(mIdList.get(0));
			
			// Only BaseActivity children receive the forwarded call.
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).onloadFunc();
			} 
		}
	}

	@Override
	protected void onResume() {
		String mobile = (String) Session.getAttribute("mobile");
		if (!Util.isPhoneNumberValid(mobile)) {
			if (mIdList.size() == 0) {
				startChildActivity("ReceiveCodeActivity", new Intent(this, ReceiveCodeActivity.class));
			} else {
				if ("ReceiveListActivity".equalsIgnoreCase(mIdList.get(0))) {
					changeChildActivity(null, "ReceiveCodeActivity", ReceiveCodeActivity.class);
				}
			}
		} else {
			if (mIdList.size() == 0) {
				startChildActivity("ReceiveListActivity", new Intent(this, ReceiveListActivity.class));
			} else {
				if ("ReceiveCodeActivity".equalsIgnoreCase(mIdList.get(0))) {
					changeChildActivity(null, "ReceiveListActivity", ReceiveListActivity.class);
				}
			}
		}
		
		// The child is chosen before super.onResume runs.
		super.onResume();
	}
}
