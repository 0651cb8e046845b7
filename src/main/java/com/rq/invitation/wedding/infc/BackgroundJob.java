package com.rq.invitation.wedding.infc;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs job on the thread it is started on, then on the handler's thread dismisses the dialog (if
 * any) and runs ui. If job throws, the dialog is still dismissed but ui does not run; the
 * exception then goes to the thread's uncaught handler. A null handler means the main thread.
 */
public class BackgroundJob implements Runnable {

	private Dialog dialog;
	private Runnable job;
	private Runnable ui;
	private Handler handler;

	public BackgroundJob(Dialog dialog, Runnable job, Runnable ui, Handler handler) {
		this.dialog = dialog;
		this.job = job;
		this.ui = ui;
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {
		boolean done = false;
		try {
			job.run();
			done = true;
		} finally {
			final boolean runUi = done;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (runUi && ui != null) {
						ui.run();
					}
				}
			});
		}
	}
}
