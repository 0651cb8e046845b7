/*
 * Base activity for map screens, with the same title-bar helpers as the fragment base class plus a
 * MapView whose lifecycle follows the activity's. onCreate registers the exit receiver, reads
 * userid from Session, and calls the onCreate() hook. Here that hook starts the map engine if
 * needed and configures the map view found in the layout. onResume, onPause and onDestroy forward
 * to that view when it exists. Progress dialogs let a subclass react to Back through the onCancel
 * field, and background jobs run on new threads through BackgroundJob.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.view.WaitProgressDailog;
import com.rq.invitation.wedding.infc.BackgroundJob;

public class BaseMapActivity extends AbsMapActivity {

	private ViewGroup mainLayout;
	protected Context context;
	private TextView titleName;
	private TextView subTitleName;
	private Button leftImg;
	private Button rightImg;
	private ImageView centreImg;
	protected ProgressDialog mProgressdialog;
	protected Dialog dialog;
	protected ContentResolver mContentResolver;
	protected Handler mHandler;
	protected String userid = null;
	protected MapView mMapView;
	/**
	 * Run when Back is pressed while a showProgress dialog is up; when null, nothing runs.
	 */
	protected Runnable onCancel;

	/**
	 * 图片加载器
	 */
	protected AsyncImageLoader imageLoader;

	public void registerExit() {
		// 注册退出消息监听器
		registerReceiver(exitReceiver,
				new IntentFilter("rq_wedding_action_exit"));

	}

	// 取消注册退出消息监听器
	public void unregisterExit() {
		// Throws if exitReceiver is not registered; it pairs with the registerExit call in
		// onCreate.
		unregisterReceiver(exitReceiver);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the onCreate() hook, so the window feature is set before any content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerExit();
		mContentResolver = getContentResolver();
		context = getBaseContext();
		imageLoader = AsyncImageLoader.getAsyncImageLoader();

		// String concatenation turns a missing attribute into the text "null", while a stored
		// Integer 7 becomes "7".
		userid = "" + Session.getAttribute("userid");

		onCreate();
	}

	@Override
	protected void onResume() {
		// mMapView is only set by onCreate(), so each lifecycle forward checks it for null.
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
	}

	/**
	 * 初始化地图控件
	 */
	@Override
	public void onCreate() {
		// The map engine is initialized only while app.mBMapMan is still null.
		if (app.mBMapMan == null) {
			app.initMapEngine();
		}
		// The layout containing location_bmapView must already be set; otherwise findViewById
		// returns null and the next line throws.
		mMapView = (MapView) findViewById(R.id.location_bmapView);
		mMapView.setLongClickable(true);
		mMapView.getController().enableClick(true);
		// The map starts at zoom level 14, with clicks enabled and the built-in zoom buttons
		// hidden.
		mMapView.getController().setZoom(14);
		mMapView.setBuiltInZoomControls(false);
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the exit receiver is removed and before super.onDestroy
		// runs.
		if (mMapView != null)
			mMapView.destroy();
		unregisterExit();
		super.onDestroy();
	}

	/**
	 * 初始化头部控件
	 */
	protected void initTopBar() {
		mainLayout = (ViewGroup) findViewById(R.id.title_main_layout);
		titleName = (TextView) findViewById(R.id.title_name);
		subTitleName = (TextView) findViewById(R.id.title_sub_name);
		leftImg = (Button) findViewById(R.id.title_leftImg);
		rightImg = (Button) findViewById(R.id.title_rightImg);
		centreImg = (ImageView) findViewById(R.id.title_centreImg);
	}

	/**
	 * 设置主标题是否可视
	 * 
	 * @param f
	 */
	protected void setMainTitleNameVisibilty(boolean f) {
		if (titleName != null) {
			titleName.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置副标题是否可视
	 * 
	 * @param f
	 */
	protected void setSubTitleNameVisibilty(boolean f) {
		if (subTitleName != null) {
			// INVISIBLE here, so a hidden subtitle keeps its layout space.
			subTitleName.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置头部中间图片是否可视
	 * 
	 * @param f
	 */
	protected void setCentreImagVisibilty(boolean f) {
		if (centreImg != null) {
			centreImg.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置头部中间图片是否可视
	 * 
	 * @param f
	 */
	protected void setCentreImgVisibility(boolean f) {
		// Same effect as setCentreImagVisibilty.
		if (centreImg != null) {
			centreImg.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置头部中间图片背景
	 * 
	 * @param resid
	 */
	protected void setCentreImgBgRes(int resid) {
		if (centreImg != null) {
			centreImg.setBackgroundResource(resid);
		}
	}

	/**
	 * 设置头部左边按钮是否可视
	 * 
	 * @param f
	 */
	protected void setLeftTitleVisibility(boolean f) {
		if (leftImg != null) {
			leftImg.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置头部右边按钮是否可视
	 * 
	 * @param f
	 */
	protected void setRightTitleVisibility(boolean f) {
		if (rightImg != null) {
			rightImg.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置主标题文字
	 * 
	 * @param s
	 */
	protected void setMainTitleName(String s) {
		if (titleName != null && s != null) {
			titleName.setText(s);
		}
	}

	/**
	 * 设置副标题文字
	 * 
	 * @param s
	 */
	protected void setSubTitleName(String s) {
		if (subTitleName != null && s != null){
			subTitleName.setText(s);
		}
	}

	/**
	 * 设置头部父类布局背景
	 * 
	 * @param resid
	 */
	protected void setMainLayoutBgRes(int resid) {
		if (mainLayout != null) {
			mainLayout.setBackgroundResource(resid);
		}
	}

	/**
	 * 设置头部父类布局背景色
	 * 
	 * @param color
	 */
	protected void setMainLayoutBgColor(int color) {
		if (mainLayout != null) {
			mainLayout.setBackgroundColor(color);
		}
	}

	/**
	 * 设置左边按钮文字
	 * 
	 * @param text
	 */
	protected void setLeftTitleText(String text) {
		if (leftImg != null) {
			leftImg.setText(text);
		}
	}

	/**
	 * 设置右边按钮文字
	 * 
	 * @param text
	 */
	protected void setRightTitleText(String text) {
		if (rightImg != null) {
			rightImg.setText(text);
		}
	}

	/**
	 * 设置右边按钮背景
	 * 
	 * @param resid
	 */
	protected void setRightBtnBg(int resid) {
		if (rightImg != null) {
			rightImg.setBackgroundResource(resid);
		}
	}

	/**
	 * 设置左边按钮的点击事件
	 * 
	 * @param listener
	 */
	protected void setLeftBtnFunction(View.OnClickListener listener) {
		if (leftImg != null && listener != null) {
			leftImg.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右边按钮的点击事件
	 * 
	 * @param listener
	 */
	protected void setRightBtnFunction(View.OnClickListener listener) {
		if (rightImg != null && listener != null) {
			rightImg.setOnClickListener(listener);
		}
	}

	/**
	 * 显示进度框
	 * 
	 * @param message
	 */
	protected void showProgress(String message) {
		// A previous dialog is dismissed only while it is still showing; the field is then
		// replaced by a new dialog built on this activity.
		if (mProgressdialog != null && mProgressdialog.isShowing()) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(BaseMapActivity.this);
		mProgressdialog.setMessage(message);
		mProgressdialog.setIndeterminate(true);// 设置滚动条到不明确的状态
		mProgressdialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		// The key action is checked, so onCancel runs only on the release of Back.
		// Returning false leaves the key unconsumed, and the dialog stays open because it is
		// not cancelable.
		mProgressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (onCancel != null) {
						onCancel.run();
					}
				}
				return false;
			}

		});
		mProgressdialog.show();
	}

	/**
	 * 显示进度框
	 */
	protected void showProgress() {
		mProgressdialog = new ProgressDialog(BaseMapActivity.this);
		mProgressdialog.setMessage("正在处理");

		mProgressdialog.setIndeterminate(true);// 设置滚动条到不明确的状态
		mProgressdialog.setCancelable(false);// 设置是否可以通过点击Back键取消

		mProgressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// The key action is not checked here, so onCancel runs for each Back key event the
				// dialog receives, press and release alike.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (onCancel != null) {
						onCancel.run();
					}
				}
				return false;
			}
		});

		mProgressdialog.show();
	}

	/**
	 * 停止网络等待进度框
	 */
	protected void stopProgress() {
		// cancel only runs while the dialog is showing.
		if (mProgressdialog != null && mProgressdialog.isShowing()) {
			mProgressdialog.cancel();
		}
	}

	/**
	 * 显示进度转圈框
	 */
	protected void showProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		// Shown before the window content is replaced, for the same reason as in the fragment base
		// class: AlertDialog lays out its own views on first show.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(new WaitProgressDailog(this));

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0;
		window.setAttributes(lp);
	}

	/**
	 * 停止进度转圈框
	 */
	protected void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 无网络连接提示框
	 */
	public void noNetworkDialog() {
		// The positive button opens the system wireless settings screen; the negative one just
		// closes the dialog.
		new AlertDialog.Builder(BaseMapActivity.this).setTitle("提示").setMessage("无网络连接！请检查网络设置，打开移动网络。").setPositiveButton("设置网络",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						BaseMapActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();

	}

	protected void doInBg(Runnable job, Runnable result) {
		// Same as the fragment base class, except that this thread is not marked daemon; its
		// uncaught exceptions go to App.uncaughtExceptionHandler.
		Thread t = new Thread(new BackgroundJob(null, job, result, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.start();
	}

	protected void showProgressDialog(String msg, final Runnable job, Runnable result) {

		// The dialog is shown on the calling thread and handed to BackgroundJob with job and
		// result.
		ProgressDialog progress = ProgressDialog.show(BaseMapActivity.this, null, msg);

		Thread t = new Thread(new BackgroundJob(progress, job, result, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.start();
	}
	
	
	/**
	 * Exists from construction and is registered in onCreate; an "rq_wedding_action_exit"
	 * broadcast finishes this activity.
	 */
	BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
