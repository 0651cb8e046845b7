/*
 * Gives tab-hosting activities shared setup and a shared progress dialog. onCreate hides the title
 * bar, registers a receiver that finishes the activity on the "rq_wedding_action_exit" broadcast,
 * and caches the resolver, session value and image loader before calling the no-argument onCreate
 * hook. showProgress, showWaitDialog, stopProgress and onDestroy all work through the single
 * mProgressdialog field. showProgressDialog instead creates its own dialog and hands it to a
 * BackgroundJob on a new thread. onDestroy dismisses the dialog and removes the exit receiver,
 * pairing with the registration in onCreate.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.view.WaitProgressDailog;
import com.rq.invitation.wedding.infc.BackgroundJob;

public abstract class BaseTabActivity extends AbsBaseTabActivity {
	protected Context context;
	protected ContentResolver mContentResolver;
	protected Handler mHandler;
	protected ProgressDialog mProgressdialog;
	public static final int ISUP = 1;
	protected AsyncImageLoader imageLoader;
	// verified phone number kept in the session
	protected String string;

	/**
	 * Paired with unregisterExit in onDestroy; every live instance that registered finishes when
	 * this action is broadcast.
	 */
	public void registerExit() {
		registerReceiver(exitReceiver, new IntentFilter("rq_wedding_action_exit"));
	}

	public void unregisterExit() {
		unregisterReceiver(exitReceiver);
	}

	BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast finishes the activity; the intent's contents are not read.
			BaseTabActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerExit();
		mContentResolver = getContentResolver();
		string = (String) Session.getAttribute("verifyphone");

		context = this;
		imageLoader = AsyncImageLoader.getAsyncImageLoader();
		// The hook runs last, so overrides can already use context, mContentResolver, string and
		// imageLoader.
		onCreate();
	}

	protected void showProgress() {
		// Each call closes any previous dialog before replacing mProgressdialog, so stopProgress or
		// onDestroy close the one on screen.
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(this);
		mProgressdialog.setMessage("Please wait while loading...");
		mProgressdialog.setIndeterminate(true);
		mProgressdialog.setCancelable(false);
		mProgressdialog.show();
	}

	protected void showProgress(String message) {
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(this);
		mProgressdialog.setMessage(message);
		mProgressdialog.setIndeterminate(true);
		mProgressdialog.setCancelable(false);
		mProgressdialog.show();
	}

	public void showWaitDialog(boolean isWaitDailog, String pMsg) {
		if (isWaitDailog) {
			mProgressdialog = new ProgressDialog(this);
			mProgressdialog.setMessage(pMsg);
			mProgressdialog.setView(new WaitProgressDailog(context));
			mProgressdialog.show();
			mProgressdialog.setCancelable(true);
			mProgressdialog.setCanceledOnTouchOutside(false);
		} else {
			if (mProgressdialog != null) {
				mProgressdialog.dismiss();
			}
			if (pMsg != null) {
				PopToastLong(pMsg);
			}
		}
	}

	/**
	 * Attaches only to the dialog held right now; a later show call creates a new dialog without
	 * this listener, so call this after showWaitDialog(true, ...).
	 */
	public void setOnCancelListner(DialogInterface.OnCancelListener onCancelListner) {
		if (mProgressdialog != null) {
			mProgressdialog.setOnCancelListener(onCancelListner);
		}
	}

	protected void stopProgress() {
		if (mProgressdialog != null && mProgressdialog.isShowing()) {
			mProgressdialog.dismiss();
		}
	}

	protected void showProgressDialog(String msg, Runnable job, Runnable result) {
		// This dialog is local, so stopProgress and onDestroy never touch it; BackgroundJob
		// receives it along with both Runnables and mHandler.
		ProgressDialog progress = ProgressDialog.show(context, null, msg);
		Thread t = new Thread(new BackgroundJob(progress, job, result, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.start();
	}

	@Override
	protected void onDestroy() {
		if (mProgressdialog != null) {
			// If dismiss throws, the field stays set and only a warning is logged; unregistering
			// still runs afterwards.
			try {
				mProgressdialog.dismiss();
				mProgressdialog = null;
			} catch (Exception ex) {
				Log.w("main", "progress\u53d6\u6d88\u5931\u8d25");
			}
		}
		unregisterExit();
		super.onDestroy();
	}

}
