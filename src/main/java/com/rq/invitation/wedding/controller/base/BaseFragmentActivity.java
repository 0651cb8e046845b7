/*
 * Base activity that the app's screens extend to share a title bar, progress dialogs, a popup
 * menu, background jobs and user state. onCreate reads the stored user id, mobile, user name and
 * half name, and copies the non-empty values into Session. It then registers an exit receiver and
 * a message receiver, shows the unread count, and calls the no-argument onCreate() hook.
 * setContentView looks up the title-bar views once the layout is inflated, and each title setter
 * does nothing while its view is null. Dialogs are built on the parent activity when there is one,
 * and onDestroy unregisters both receivers that onCreate registered.
 */
package com.rq.invitation.wedding.controller.base;

import android.app.Activity;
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rq.android.database.DatabaseLoader;
import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.WaitProgressDailog;
import com.rq.invitation.wedding.infc.BackgroundJob;

/**
 * Fragment抽象类，实现一些普通的方法
 */
public abstract class BaseFragmentActivity extends AbsBaseFragmentActivity {

	/**
	 * Title-bar views, all found by id in initTopBar; each stays null if the current layout lacks
	 * that id.
	 */
	private ViewGroup mainLayout;
	protected Context context;
	private TextView titleName;
	private TextView subTitleName;
	private Button leftImg;
	private Button rightImg;
	private Button rightImg1;
	private Button rightImg2;
	private Button rightImg3;
	private ImageView centreImg;
	private Button messageIcon;

	protected Dialog dialog;
	protected ContentResolver mContentResolver;
	protected MenuView mMenuView;
	protected Handler mHandler;
	/**
	 * Broadcast action that makes a registered activity refresh its unread-message badge through
	 * showNotif.
	 */
	public static final String MESSAGE_BROAD = "meessage_broad";
	protected BroadcastReceiver receiver;
	protected ProgressDialog mProgressdialog;
	protected int MYINV_CODE = 1;
	protected int RECELIST_CODE = 2;
	protected int VERPHONE_CODE = 3;
	protected int SETTING_CODE = 4;
	protected int LOGIN_CODE = 5;
	
	/**
	 * 图片加载器
	 */
	protected AsyncImageLoader imageLoader;
	protected DatabaseLoader dbLoader;
	// 是否开启消息提醒
	protected boolean isOpenMessageIcon;
	protected TabHost tb;
	protected Integer mCurrent;
	/**
	 * Filled in onCreate from stored values; userid is the text form of the stored id, or "0" when
	 * none is stored.
	 */
	protected String userid = null, mobile = null, userName = null,halfName =null ;

	
	// 注册当前退出的消息监听器
		public void registerExit() {
			// 注册退出消息监听器
			registerReceiver(exitReceiver, new IntentFilter("rq_wedding_action_exit"));
		
		}

		// 取消注册退出消息监听器
		public void unregisterExit() {
			// Android throws IllegalArgumentException if exitReceiver is not registered, so this
			// must pair with one earlier registerExit call.
			unregisterReceiver(exitReceiver);
		}

	@Override
	public void setContentView(int layoutResID) {
		// super must inflate the layout first so that the findViewById calls in initTopBar can
		// find the title views.
		super.setContentView(layoutResID);
		initTopBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this comes
		// before the onCreate() hook call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerExit();
		mContentResolver = getContentResolver();
		context = getBaseContext();
		imageLoader = AsyncImageLoader.getAsyncImageLoader();
		dbLoader = DatabaseLoader.getDatebaseLoader();

		// Stored user id as an Integer, or null when none has been saved.
		Integer id = SharedDateBase.loadFromDB("userid");
		// Current tab flag and TabHost shared through Session; either is null if it was never set.
		mCurrent = (Integer) Session.getAttribute("currentflag");
		tb = (TabHost) Session.getAttribute("th");
		// 从数据库中读取用户信息，写入session
		mobile = SharedDateBase.loadStrFromDB("mobile");
		userName = SharedDateBase.loadStrFromDB("username");
		halfName = SharedDateBase.loadStrFromDB("halfname");
		// Only non-empty values go into Session, so an empty stored value leaves any existing
		// session entry untouched.
		if (!TextUtils.isEmpty(userName)) {
			Session.setAttribute("username", userName);
		}
		if (!TextUtils.isEmpty(halfName)) {
			Session.setAttribute("halfname", halfName);
		}
		if (!TextUtils.isEmpty(mobile)) {
			Session.setAttribute("mobile", mobile);
		}
		// Example: a stored id of 42 gives userid "42" and Session "userid" = 42; with no stored
		// id, userid is "0" and Session is left as is.
		if (id == null) {
			id = 0;
			this.userid = "0";
		} else {
			this.userid = id + "";
			Session.setAttribute("userid", id);
		}

		// 接收消息提示
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (MESSAGE_BROAD.equals(action)) {
					showNotif();
				}
			}
		};

		registerReceiver(receiver, new IntentFilter(MESSAGE_BROAD));
		// Shows the current count once at start, because the receiver only reacts to later
		// broadcasts.
		showNotif();
		// Subclass setup hook, called after the user state and receivers above are ready.
		onCreate();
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
		rightImg1 = (Button) findViewById(R.id.title_rightImg1);
		rightImg2 = (Button) findViewById(R.id.title_rightImg2);
		rightImg3 = (Button) findViewById(R.id.title_rightImg3);
		centreImg = (ImageView) findViewById(R.id.title_centreImg);
		messageIcon = (Button) findViewById(R.id.title_new_message);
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
			// GONE here, unlike the other visibility setters, so a hidden subtitle gives up its
			// layout space.
			subTitleName.setVisibility(f ? View.VISIBLE : View.GONE);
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
	 * 设置头部左边按钮图片
	 */
	protected void setLeftImg(int resid) {
		if (leftImg != null) {
			leftImg.setBackgroundResource(resid);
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

	protected void setRightTitle1Visibility(boolean f) {
		if (rightImg1 != null) {
			rightImg1.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected void setRightTitle2Visibility(boolean f) {
		if (rightImg2 != null) {
			rightImg2.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected void setRightTitle3Visibility(boolean f) {
		if (rightImg3 != null) {
			rightImg3.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置主标题文字
	 * 
	 * @param s
	 */
	protected void setMainTitleName(String s) {
		// A null text is ignored and the current title is kept.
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
		if (subTitleName != null && s != null) {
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

	protected void setRightTitle1Text(String text) {
		if (rightImg1 != null) {
			rightImg1.setText(text);
		}
	}

	protected void setRightTitle2Text(String text) {
		if (rightImg2 != null) {
			rightImg2.setText(text);
		}
	}

	protected void setRightTitle3Text(String text) {
		if (rightImg3 != null) {
			rightImg3.setText(text);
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

	protected void setRightBtn1Bg(int resid) {
		if (rightImg1 != null) {
			rightImg1.setBackgroundResource(resid);
		}
	}

	protected void setRightBtn2Bg(int resid) {
		if (rightImg2 != null) {
			rightImg2.setBackgroundResource(resid);
		}
	}

	protected void setRightBtn3Bg(int resid) {
		if (rightImg3 != null) {
			rightImg3.setBackgroundResource(resid);
		}
	}

	/**
	 * 设置左边按钮的点击事件
	 * 
	 * @param listener
	 */
	protected void setLeftBtnFunction(View.OnClickListener listener) {
		// A null listener is ignored and any earlier one stays in place; the same listener also
		// goes on the new-message icon, so tapping the badge acts like the left button.
		if (leftImg != null && listener != null) {
			leftImg.setOnClickListener(listener);
		}
		if (messageIcon != null && listener != null) {
			messageIcon.setOnClickListener(listener);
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

	protected void setRightBtn1Function(View.OnClickListener listener) {
		if (rightImg1 != null && listener != null) {
			rightImg1.setOnClickListener(listener);
		}
	}

	protected void setRightBtn2Function(View.OnClickListener listener) {
		if (rightImg2 != null && listener != null) {
			rightImg2.setOnClickListener(listener);
		}
	}

	protected void setRightBtn3Function(View.OnClickListener listener) {
		if (rightImg3 != null && listener != null) {
			rightImg3.setOnClickListener(listener);
		}
	}

	/**
	 * 显示消息提醒
	 */
	protected void showNotif() {
		// 如果当前不是游客模式则需要显示消息提醒
		if (!Util.isGuestWithoutName()) {
			// The badge count is the sum of the user's stored message and notif counts; for
			// example, 3 messages and 2 notifications show "5", while a total of 0 hides the
			// badge.
			Integer s = SharedDateBase.loadFromDB("userid");
			int c = SharedDateBase.loadIntByUserId(s + "", "message");
			c += SharedDateBase.loadIntByUserId(s + "", "notif");
			// isOpenMessageIcon starts false, so the badge is left untouched until it is set to
			// true.
			if (isOpenMessageIcon) {
				setNewMessageVisi(c > 0);
				setNewMessageText(c + "");
			}
		}
	}

	/**
	 * 设置新消息按钮可视
	 * 
	 * @param f
	 */
	protected void setNewMessageVisi(boolean f) {
		if (messageIcon != null) {
			messageIcon.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 设置新消息按钮文字
	 * 
	 * @param s
	 */
	protected void setNewMessageText(String s) {
		if (messageIcon != null) {
			// Null or empty text shows as an empty badge.
			messageIcon.setText(TextUtils.isEmpty(s) ? "" : s);
		}
	}

	/**
	 * 显示进度框
	 * 
	 * @param message
	 */
	protected void showProgress(String message) {
		// When this activity is embedded in another, the dialog is built on the parent activity;
		// otherwise it is built on this one.
		Activity a = this.getParent();
		if (a == null) {
			a = this;
		}

		// Each call closes any previous dialog before building a new one and replacing the field,
		// so stopProgress closes the one on screen.
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(a);
		mProgressdialog.setMessage(message);
		mProgressdialog.setIndeterminate(true);// 设置滚动条到不明确的状态
		mProgressdialog.setCancelable(false);
		mProgressdialog.show();
	}

	/**
	 * 显示进度框
	 */
	protected void showProgress() {
		// Same steps as showProgress(String), with a fixed message.
		Activity a = this.getParent();
		if (a == null) {
			a = this;
		}
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(a);
		mProgressdialog.setMessage("正在处理");
		mProgressdialog.setIndeterminate(true);// 设置滚动条到不明确的状态
		mProgressdialog.setCancelable(false);
		mProgressdialog.show();
	}

	/**
	 * 停止网络等待进度框
	 */
	protected void stopProgress() {
		// cancel runs only while the dialog is showing; the field is kept, so the next
		// showProgress dismisses it before replacing it.
		if (mProgressdialog != null && mProgressdialog.isShowing()) {
			mProgressdialog.cancel();
		}
	}

	/**
	 * 显示进度转圈框
	 */
	protected void showProgressDialog() {
		// Any earlier spinner is dismissed, so the field holds only one.
		if (dialog != null) {
			dialog.dismiss();
		}
		Activity a = this.getParent();
		if (a == null) {
			a = this;
		}

		dialog = new AlertDialog.Builder(a).create();
		dialog.setCancelable(false);
		// show() comes before the window content is set, because AlertDialog installs its own
		// layout when first shown and would replace a view set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(new WaitProgressDailog(this));

		WindowManager.LayoutParams lp = window.getAttributes();
		// A dim amount of 0 leaves the screen behind the spinner undimmed.
		lp.dimAmount = 0;
		window.setAttributes(lp);
	}

	/**
	 * 停止进度转圈框
	 */
	protected void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the field makes a second stop call a no-op.
			dialog = null;
		}
	}

	/**
	 * Arguments of the first setMenu call, kept so showMenu can rebuild the menu when mMenuView is
	 * null.
	 */
	private int[] imgRes;
	private String[] strs;
	private MenuView.OnMenuItemClickListener listener;
	private int mColumns;

	/**
	 * 设置分享列表
	 * 
	 * @param imgRes
	 *            (图标资源)
	 * @param strs
	 *            （标题）
	 * @param listener
	 *            (点击事件回调)
	 * @param columns
	 *            (列数)
	 */
	protected void setMenu(int[] imgRes, String[] strs, MenuView.OnMenuItemClickListener listener, int columns) {
		Activity a = this.getParent();
		if (a == null) {
			a = this;
		}

		// Only the first call builds the menu; later calls change nothing while mMenuView exists,
		// even with other icons or texts.
		if (mMenuView == null) {
			mMenuView = new MenuView(a, columns);
			mMenuView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mMenuView.setImageRes(imgRes);
			mMenuView.setText(strs);
			mMenuView.setOnMenuItemClickListener(listener);
			mMenuView.setAnimStyle(R.style.popup_in_out); // 设置动画
			mMenuView.setBackgroundResource(R.drawable.share_bg); // 设置背景
			this.imgRes = imgRes;
			this.strs = strs;
			this.listener = listener;
			mColumns = columns;
		}
	}

	/**
	 * 显示分享列表
	 */
	protected void showMenu() {
		// Rebuilds from the cached arguments when the menu has been cleared.
		if (mMenuView == null) {
			this.setMenu(imgRes, strs, listener, mColumns);
		}
		mMenuView.show();
	}
	/**
	 * 创建带两个按钮的提示框
	 * 
	 * @param Title
	 * @param Message
	 * @param okBtnText
	 * @param cancelBtnText
	 * @param okClickListener
	 * @param cancelClickListener
	 */
	public void CreateMyDialog(String Title, String Message, String okBtnText, String cancelBtnText,
			DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener) {
		Activity a = this.getParent();
		if (a == null) {
			a = this;
		}

		// A null button listener is allowed; Android then just closes the dialog when that button
		// is pressed.
		new AlertDialog.Builder(a).setTitle(Title).setMessage(Message).setPositiveButton(okBtnText,
				okClickListener).setNegativeButton(cancelBtnText, cancelClickListener).show();

	}

	protected void doInBg(Runnable job, Runnable result) {
		// Runs job through BackgroundJob with no dialog, passing result and mHandler; the thread
		// is a daemon and its uncaught exceptions go to App.uncaughtExceptionHandler.
		Thread t = new Thread(new BackgroundJob(null, job, result, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.setDaemon(true);
		t.start();
	}

	protected void showProgressDialog(String msg, final Runnable job, Runnable result) {
		Activity a = this.getParent();
		if (a == null) {
			a = this;
		}
		// The dialog is shown on the calling thread before the worker starts, and it is handed to
		// BackgroundJob together with job and result.
		ProgressDialog progress = ProgressDialog.show(a, null, msg);

		Thread t = new Thread(new BackgroundJob(progress, job, result, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * 初始化并加载数据
	 */
	public void onloadFunc() {
	}

	public BaseFragmentActivity() {
		super();
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are removed before super.onDestroy; each
		// unregister throws if its matching register did not run.
		unregisterExit();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * Created with the instance, so it exists before onCreate registers it; each activity of this
	 * type that is still registered finishes on the "rq_wedding_action_exit" broadcast.
	 */
	BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
