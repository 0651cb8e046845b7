/*
 * BaseActivity subclass whose onCreate makes the left title button finish the activity, and which
 * offers a wait dialog and a fixed PROGRESS dialog. showWaitDialog(false) and setOnCancelListner
 * work on the dialog built by the latest showWaitDialog(true) call.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;

import com.rq.invitation.wedding.controller.view.WaitProgressDailog;

public class PublicActivity extends BaseActivity {
	public static final int PROGRESS = 0;

	@Override
	public void onCreate() {
		Left();

	}

	/**
	 * 左键
	 */
	protected void Left() {
		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private ProgressDialog waitDialog;

	/**
	 * 等待显示
	 * 
	 * @param flag
	 * @param msg
	 */
	public void showWaitDialog(boolean flag, String msg) {
		// Each true call builds a new dialog and overwrites the reference, so false dismisses only
		// the newest one and then toasts msg if it is non-null.
		if (flag) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(msg);
			waitDialog.setView(new WaitProgressDailog(context));
			waitDialog.show();
			// 点击空白处无法取消
			waitDialog.setCancelable(true);
			// The back key can still cancel it.
			waitDialog.setCanceledOnTouchOutside(false);
		} else {
			waitDialog.dismiss();
			if (msg != null) {
				PopToastLong(msg);
			}
		}
	}

	/**
	 * 滇加获取数据停止
	 * 
	 * @param cancelListener
	 */
	public void setOnCancelListner(DialogInterface.OnCancelListener cancelListener) {
		// The listener is attached only if a wait dialog has already been shown.
		if (waitDialog != null) {
			waitDialog.setOnCancelListener(cancelListener);
		}
	}

	public static DisplayMetrics getDM(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only the PROGRESS id returns a dialog, a non-cancelable indeterminate one, and any other
		// id returns null.
		switch (id) {
		case PROGRESS:
			dialog = new ProgressDialog(this);
			// 设置风格为圆形进度条
			((ProgressDialog) dialog).setIndeterminate(true);
			dialog.setCancelable(false);
			((ProgressDialog) dialog).setMessage("请求中,请稍等...");
			break;
		}
		return dialog;
	}

}
