/*
 * BaseAdapter base that supplies subclasses with the loaders, the session's user id, toast helpers
 * and image sizing based on screen height.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.rq.android.database.DatabaseLoader;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.Session;

public abstract class MyBaseAapter extends BaseAdapter {
	protected DatabaseLoader dbLoader;
	protected AsyncImageLoader imageLoader;
	protected int userid;
	protected Toast toast;

	public MyBaseAapter() {
		dbLoader = DatabaseLoader.getDatebaseLoader();
		imageLoader = AsyncImageLoader.getAsyncImageLoader();
		// The session holds the id as a boxed Integer, and when it is missing userid becomes 0.
		Integer userId = (Integer) Session.getAttribute("userid");

		if (userId == null) {
			userid = 0;
		} else {
			userid = userId;
		}
	}

	protected void PopToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	protected void PopToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	protected void PopToastShortRapid(Context context, String msg) {
		PopToastRapid(context, msg, false);
	}

	protected void PopToastLongRapid(Context context, String msg) {
		PopToastRapid(context, msg, true);
	}

	/**
	 * Rapid toasts reuse one Toast, so a new message replaces the showing text instead of queuing,
	 * and the first call's context and length stay in effect.
	 */
	private void PopToastRapid(Context context, String msg, boolean isLong) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.setText(msg);
			toast.show();
		}

	}

	public static DisplayMetrics getDM(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * Both sizes come from the screen height: at 1920 px, div1 4 and div2 3 give 480 high and 640
	 * wide, and a zero divisor throws ArithmeticException.
	 */
	public void setImage(ImageView im, Activity context, int div1, int div2) {

		ViewGroup.LayoutParams vLayoutParams = im.getLayoutParams();
		int pHeight = getDM(context).heightPixels;

		vLayoutParams.height = pHeight / div1;
		vLayoutParams.width = pHeight / div2;

		im.setLayoutParams(vLayoutParams);
	};
}
