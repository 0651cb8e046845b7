package com.rq.android.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.net.HttpBreakPoint;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.net.base.InvitationConnector;

import java.io.File;

public class PopAlertDialog {

	/**
	 * Called back by NetworkingPop when its wait is given up, with (null, -1).
	 */
	public interface AlertCallBack {
		void execute(Object obj, int which);
	}

	/**
	 * Shows msg with an OK button on the given screen (on its tab host when it is a tab child).
	 * Callers often pass the application context or a missing parent, which cannot hold a
	 * dialog: msg is then shown as a toast.
	 */
	public static void popIsOKDialog(Context context, String msg) {
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			while (act.getParent() != null) {
				act = act.getParent();
			}
			if (!act.isFinishing()) {
				new AlertDialog.Builder(act).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
				return;
			}
		}
		Toast.makeText(context != null ? context : App.context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Downloads the new version from Session "apkurl" (the 1117 reply) to
	 * getRootDir()+upgradeFileName with HttpBreakPoint, showing the progress on activity, and then
	 * hands the file to the system installer as apkInstallURI (its type).
	 * Cancelling stops the download; HttpBreakPoint keeps the position and resumes from it on the
	 * next call unless the file was deleted.
	 */
	public static void updateAPK(final Context context, Activity activity, boolean cancelable) {
		String url = (String) Session.getAttribute("apkurl");
		final String path = LocalInfo.getRootDir() + InvitationConnector.upgradeFileName;
		final HttpBreakPoint download = new HttpBreakPoint(url, path);
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("正在下载新版本");
		progress.setCancelable(cancelable);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HttpBreakPoint.stop = true;
			}
		});
		progress.show();
		// The progress of HttpBreakPoint is in its static startPos (bytes written) and endPos
		// (file length, known once connected).
		HttpBreakPoint.endPos = 0;
		final Thread thread = new Thread(download);
		thread.start();
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (HttpBreakPoint.endPos > 0) {
					progress.setMax((int) (HttpBreakPoint.endPos / 1024));
					progress.setProgress((int) (HttpBreakPoint.startPos / 1024));
				}
				if (thread.isAlive()) {
					handler.postDelayed(this, 300);
					return;
				}
				if (progress.isShowing()) {
					progress.dismiss();
				}
				File apk = new File(path);
				if (download.downloadStatus == 0 && !HttpBreakPoint.stop && apk.length() > 0) {
					// 交给系统安装
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), InvitationConnector.apkInstallURI);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else if (!HttpBreakPoint.stop) {
					Toast.makeText(context, "下载失败,请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
