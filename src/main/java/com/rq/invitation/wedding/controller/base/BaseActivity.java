/*
 * Shared base for the app's screens. On creation it copies the stored user identity into Session,
 * registers an exit broadcast and a new-message broadcast, and then calls the subclass hook
 * onCreate(). Once a layout is set, it looks up a common title bar, and the null-guarded setters
 * below change that bar. It also offers progress dialogs, a popup menu, confirmation dialogs and
 * background threads, attaching each dialog to the parent activity when the screen is hosted in
 * one. When a top-level screen restarts after the app went to the background, it lays a start-page
 * cover over it for two seconds and ignores back meanwhile.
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
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.Session;
import com.rq.android.tool.ThreadManager;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.MyInvPayActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.WaitProgressDailog;
import com.rq.invitation.wedding.infc.BackgroundJob;
import com.sina.weibo.sdk.auth.WeiboAuth;

public abstract class BaseActivity extends AbsBaseActivity {

	private static final String CONSUMER_KEY="YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL="http://www.wedding-app.example";
	
	protected Context context;
	protected ContentResolver mContentResolver;
	protected Handler mHandler;
	
	protected Dialog dialog;
	
	protected WeiboAuth mWeiboAuth;
	
	/**
	 * Set while the start-page cover is attached; onBackPressed ignores back presses while it is
	 * true, and removing the cover clears it.
	 */
	protected volatile boolean isShowLogo = false;
	/**
	 * 异步加载图片
	 */
	protected AsyncImageLoader imageLoader;
	/**
	 * 数据库加载
	 */
	protected DatabaseLoader dbLoader;
	/**
	 * 进度条对话框
	 */
	protected ProgressDialog mProgressdialog;
	/**
	 * 用户名和用户ID
	 */
	protected String userid = null;
	protected String mobile = null;
	protected String userName = null;
	protected String halfName = null;

	/**
	 * Request codes with distinct values 1 to 5; they are not final, so a subclass can reassign
	 * them.
	 */
	protected int MYINV_CODE = 1;
	protected int RECELIST_CODE = 2;
	protected int VERPHONE_CODE = 3;
	protected int SETTING_CODE = 4;
	protected int LOGIN_CODE = 5;

	/**
	 * mCurrent and tb are read from Session once in onCreate and are not refreshed by any code
	 * here.
	 */
	protected Integer mCurrent;
	protected TabHost tb;
	protected BroadcastReceiver receiver;
	/**
	 * Defaults to false; showNotif updates the badge only when it is true.
	 */
	protected boolean isOpenMessageIcon ;
	public final static String MESSAGE_BROAD = "meessage_broad";

	/* 主界面添加同用元素 ***/
	private ViewGroup mainLayout;

	private TextView titleName; // 主标题
	private TextView subTitleName; // 副标题
	private Button leftImg; // 左上角功能键
	private Button rightImg; // 右上角功能键
	private Button rightImg1; // 右上角功能键1
	private Button rightImg2; // 右上角功能键2
	private Button rightImg3; // 右上角功能键3
	private ImageView centreImg; // 中间图片
	private Button messageIcon; // 新消息提示
	/**
	 * Finishes this activity on any "rq_wedding_action_exit" broadcast, so one broadcast closes
	 * every BaseActivity still registered.
	 */
	BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	/**
	 * Called from onCreate and paired with unregisterExit in onDestroy; unregistering a receiver
	 * that is not registered makes Android throw IllegalArgumentException, so the two must stay
	 * balanced.
	 */
	public void registerExit(){
		registerReceiver(exitReceiver, new IntentFilter("rq_wedding_action_exit"));
	}
	public void unregisterExit(){
		unregisterReceiver(exitReceiver);
	}
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTopBar();
	}
	/**
	 * 生命周期
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android rejects window features requested after content is added, so this must precede
		// any setContentView, including one made in the onCreate() hook called at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerExit();
		mContentResolver = getContentResolver();
		context = getBaseContext();
		mWeiboAuth = new WeiboAuth(this, CONSUMER_KEY, REDIRECT_URL, "");
		imageLoader = AsyncImageLoader.getAsyncImageLoader();
		dbLoader = DatabaseLoader.getDatebaseLoader();
		// Profile values are copied into Session only when non-empty, so an empty stored value
		// never overwrites a Session entry set elsewhere.
		Integer id = SharedDateBase.loadFromDB("userid");
		mCurrent = (Integer) Session.getAttribute("currentflag");
		tb = (TabHost) Session.getAttribute("th");
		mobile = SharedDateBase.loadStrFromDB("mobile");
		userName = SharedDateBase.loadStrFromDB("username");
		halfName = SharedDateBase.loadStrFromDB("halfname");
		if (!TextUtils.isEmpty(userName)) {
			Session.setAttribute("username", userName);
		}
		if (!TextUtils.isEmpty(halfName)) {
			Session.setAttribute("halfname", halfName);
		}
		if (!TextUtils.isEmpty(mobile)) {
			Session.setAttribute("mobile", mobile);
		}
		// With no stored id, userid becomes "0" and Session "userid" is left untouched; with an id
		// such as 42, userid becomes "42" and the Integer goes into Session, which showNotif
		// reads.
		if (id == null) {
			int uid = 0;
			userid = "" + uid;
		} else {
			userid = "" + id;
			Session.setAttribute("userid", id);
		}
		// Rechecks the badge whenever a MESSAGE_BROAD broadcast arrives.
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
		// Runs before the subclass hook onCreate(); if the layout is only set in that hook,
		// messageIcon is still null here and this call changes nothing visible, leaving later
		// broadcasts to update the badge.
		showNotif();
		onCreate();
	}

	/**
	 * 主界面初始化
	 */
	protected void initTopBar() {
		// Any of these ids missing from the layout leaves its field null, and every setter below
		// then does nothing rather than failing.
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
	 * 根据需求隐藏和显示主标题
	 */
	protected void setMainTitleNameVisibilty(boolean f) {
		// INVISIBLE keeps the title's space in the bar, whereas the subtitle setter uses GONE and
		// collapses it.
		if (titleName != null) {
			titleName.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	/**
	 * 根据需求隐藏和显示副标题
	 * 
	 * @param f
	 */
	protected void setSubTitleNameVisibilty(boolean f) {
		if (subTitleName != null) {
			subTitleName.setVisibility(f ? View.VISIBLE: View.GONE);
		}
	}

	/**
	 * 根据需求隐藏和显示中心图片
	 * 
	 * @param f
	 */
	protected void setCentreImagVisibilty(boolean f) {
		if (centreImg != null) {
			centreImg.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	/**
	 * 设置中心图片的背景
	 * 
	 * @param resid
	 */
	protected void setCentreImgBgRes(int resid) {
		if (centreImg != null) {
			centreImg.setBackgroundResource(resid);
		}
	}

	/**
	 * 根据需求隐藏和显示左边的按钮
	 * 
	 * @param f
	 */
	protected void setLeftTitleVisibility(boolean f) {
		if (leftImg != null) {
			leftImg.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	/**
	 * 根据资源ID设置左边功能键的背景
	 */
	protected void setLeftImg(int resid) {
		if (leftImg != null) {
			leftImg.setBackgroundResource(resid);
		}
	}

	/**
	 * 根据需求隐藏和显示右边的按钮
	 * 
	 * @param f
	 */
	protected void setRightTitleVisibility(boolean f) {
		if (rightImg != null) {
			rightImg.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	protected void setRightTitle1Visibility(boolean f) {
		if (rightImg1 != null) {
			rightImg1.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	protected void setRightTitle2Visibility(boolean f) {
		if (rightImg2 != null) {
			rightImg2.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	protected void setRightTitle3Visibility(boolean f) {
		if (rightImg3 != null) {
			rightImg3.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	/**
	 * 设置主标题和副标题的文字
	 */
	protected void setMainTitleName(String s) {
		// A null string is ignored and the previous text stays; an empty string clears it.
		if ((titleName != null) && (s != null)) {
			titleName.setText(s);
		}
	}

	protected void setSubTitleName(String s) {
		if ((subTitleName != null) && (s != null)) {
			subTitleName.setText(s);
		}
	}

	/**
	 * 设置背景的颜色或者图片
	 */
	protected void setMainLayoutBgRes(int resid) {
		if (mainLayout != null) {
			mainLayout.setBackgroundResource(resid);
		}
	}

	protected void setMainLayoutBgColor(int color) {
		if (mainLayout != null) {
			mainLayout.setBackgroundColor(color);

		}
	}

	/**
	 * 设置功能键的文字内容
	 */
	protected void setLeftTitleText(String text) {
		if (leftImg != null) {
			leftImg.setText(text);
		}
	}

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
	 * 设置功能键的图片资源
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
	 * 设置功能键的操作功能
	 */
	protected void setLeftBtnFunction(View.OnClickListener listener) {
		// The same listener also goes on the new-message badge, so tapping the badge acts like the
		// left button.
		if ((leftImg != null) && (listener != null)) {
			leftImg.setOnClickListener(listener);
		}
		if ((messageIcon != null) && (listener != null)) {
			messageIcon.setOnClickListener(listener);
		}
	}

	protected void setRightBtnFunction(View.OnClickListener listener) {
		if ((rightImg != null) && (listener != null)) {
			rightImg.setOnClickListener(listener);
		}
	}

	protected void setRightBtn1Function(View.OnClickListener listener) {
		if ((rightImg1 != null) && (listener != null)) {
			rightImg1.setOnClickListener(listener);
		}
	}

	protected void setRightBtn2Function(View.OnClickListener listener) {
		if ((rightImg2 != null) && (listener != null)) {
			rightImg2.setOnClickListener(listener);
		}
	}

	protected void setRightBtn3Function(View.OnClickListener listener) {
		if ((rightImg3 != null) && (listener != null)) {
			rightImg3.setOnClickListener(listener);
		}
	}

	/**
	 * 新消息提示
	 */
	protected void showNotif() {
		// Guests without a name, and a Session user id that is null or 0, leave the badge as it
		// is.
		if (!Util.isGuestWithoutName()) {
			Integer id = (Integer) Session.getAttribute("userid");
			if ((id != null) && (id != 0)) {
				int msgcount = SharedDateBase.loadIntByUserId("" + id, "message");
				int notifcount = SharedDateBase.loadIntByUserId("" + id, "notif");
				// Sums the per-user stored "message" and "notif" counts: 3 and 2 show the badge
				// with "5", while 0 and 0 hide it and set its text to "0".
				int newcount = msgcount + notifcount;
				if (isOpenMessageIcon) {
					setNewMessageVisi(newcount > 0);
					setNewMessageText(newcount + "");
				}
			}
		}
	}

	protected void setNewMessageVisi(boolean f) {
		if (messageIcon != null) {
			messageIcon.setVisibility(f ? View.VISIBLE: View.INVISIBLE);
		}
	}

	protected void setNewMessageText(String s) {
		if (messageIcon != null) {
			messageIcon.setText(TextUtils.isEmpty(s) ? "" : s);
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param message
	 */
	protected void showProgress(String message) {
		// Inside a host activity such as a TabHost child, the dialog must attach to the host's
		// window, so the parent is used when present.
		Activity act = getParent();
		if(act == null){
			act = this;
		}
		// Each call closes any previous dialog before making a new one and overwriting the field,
		// so stopProgress cancels the one on screen.
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(act);
		mProgressdialog.setMessage(message);
		mProgressdialog.setIndeterminate(true);
		mProgressdialog.setCancelable(false);
		mProgressdialog.show();
	}

	/**
	 * 显示进度条默认提醒“正在处理”
	 */
	protected void showProgress() {
		// Same steps as showProgress(String), with a fixed default message.
		Activity act = getParent();
		if(act == null){
			act = this;
		}
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(act);
		mProgressdialog.setMessage("正在处理");
		mProgressdialog.setIndeterminate(true);
		mProgressdialog.setCancelable(false);
		mProgressdialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	protected void stopProgress() {
		// cancel runs only when the dialog is showing; the field keeps the old object until the
		// next showProgress dismisses and replaces it.
		if ((mProgressdialog != null) && mProgressdialog.isShowing()) {
			mProgressdialog.cancel();
		}
	}

	/**
	 * Separate from mProgressdialog: this pair uses the dialog field, and stopProgressDialog nulls
	 * it so a second stop does nothing.
	 */
	protected void showProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
		Activity act = getParent();
		if(act == null){
			act = this;
		}
		dialog = new AlertDialog.Builder(act).create();
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown and would replace an earlier one; dimAmount 0 leaves the screen behind
		// undimmed.
		Window window = dialog.getWindow();
		window.setContentView(new WaitProgressDailog(this));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0f;
		window.setAttributes(lp);
	}

	protected void stopProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * The popup menu and the arguments it was built from, kept so showMenu can rebuild it if
	 * mMenuView is reset to null.
	 */
	protected MenuView mMenuView;
	private int[] imgRes;
	private String[] strs;
	private MenuView.OnMenuItemClickListener listener;
	private int mColumns;
	/**
	 * 初始化弹出菜单，只在菜单尚未创建时生效
	 * 
	 * @param icons
	 * @param texts
	 * @param listener
	 * @param columns
	 */
	protected void setMenu(int[] icons, final String[] texts, MenuView.OnMenuItemClickListener listener, final int columns){
		Activity act = getParent();
		if(act == null){
			act = this;
		}
		// Only the first call configures the menu; later calls with other icons, texts or columns
		// are ignored while mMenuView exists.
		if(mMenuView == null){
			mMenuView = new MenuView(act, columns);
			mMenuView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mMenuView.setImageRes(icons);
			mMenuView.setText(texts);
			mMenuView.setOnMenuItemClickListener(listener);
			mMenuView.setAnimStyle(R.style.popup_in_out);
			mMenuView.setBackgroundResource(R.drawable.share_bg);
			imgRes = icons;
			strs = texts;
			this.listener = listener;
			mColumns = columns;
		}
	}
	protected void showMenu(){
		if(mMenuView == null){
			setMenu(imgRes, strs, listener,mColumns);
		}
		mMenuView.show();
	}
	
	/**
	 * Both listeners go straight to the builder; as with any AlertDialog, a button tap also closes
	 * the dialog.
	 */
	public void CreateMyDialog(String title, String msg, String okTitle,
			String noTitle, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener noListener) {
		Activity act = getParent();
		if(act == null){
			act = this;
		}
		// 显示对话框
		new AlertDialog.Builder(act).setTitle(title).setMessage(msg).setPositiveButton(okTitle, okListener)
				.setNegativeButton(noTitle,noListener).show();
	}
	/**
	 * 子线程中做后台工作，避免ANR问题
	 * @param job
	 * @param executeJob
	 */
	protected void doInBg(Runnable job, Runnable executeJob){
		// A daemon thread, so it does not keep the process alive; BackgroundJob gets no dialog
		// here, only the two runnables and mHandler, and uncaught exceptions go to the app-wide
		// handler.
		Thread t = new Thread(new BackgroundJob(null, job, executeJob, mHandler));
		t.setDaemon(true);
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.start();
	}
	
	/**
	 * 子线程中做后台工作，避免ANR问题
	 * @param msg
	 * @param job
	 * @param executeJob
	 */
	protected void showProgressDialog(String msg, Runnable job, Runnable executeJob){
		Activity act = getParent();
		if(act == null){
			act = this;
		}
		// Unlike doInBg, this thread is not a daemon, and the progress dialog already on screen is
		// handed to BackgroundJob along with the runnables and mHandler.
		ProgressDialog progress = ProgressDialog.show(act, null, msg);
		Thread t = new Thread(new BackgroundJob(progress, job, executeJob, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.start();
	}
	
	public boolean checkIsPay(){
		// True only when Session "ispay" holds a Short equal to 0, and false when it is missing;
		// the value must be stored as a Short for the cast to succeed.
		Short usv = (Short) Session.getAttribute("ispay");
		return usv!=null && usv==0;
	}
	protected String noPayString;
	public void showNopay(){
		showNopay(null);
	}
	public void showNopay(String sendPhoName){
		// A null or empty argument falls back to noPayString when that field is set.
		if(TextUtils.isEmpty(sendPhoName) && noPayString!=null){
			sendPhoName = noPayString;
		}
		// The buy button starts MyInvPayActivity through getParentActivity, so an embedded screen
		// launches it from its host; cancel only dismisses.
		CreateMyDialog("提示" , "付费用户可享受结婚啦功能包，包括猜宝宝、宾客排桌、付费模板等功能。", "购买", "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getParentActivity().startActivity(new Intent(BaseActivity.this, MyInvPayActivity.class));
			}
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 加载方法
	 * 
	 */
	public void onloadFunc() {

	}
	
	/**
	 * 应用转入后台时做标记，重新回到前台时显示启动画面
	 */
	@Override
	protected void onUserLeaveHint() {
		// Marks the app as having gone to the background, but not in landscape, so no cover
		// appears after returning to a landscape screen.
		if(Util.isBackground(context) && Util.getOrientation(context)!=Configuration.ORIENTATION_LANDSCAPE){
			App.context.isBack = true;
		}
		super.onUserLeaveHint();
	}
	/**
	 * Returns the host activity when embedded, otherwise this; the dialog helpers above repeat the
	 * same fallback inline.
	 */
	public Activity getParentActivity(){
		Activity activity = this.getParent();
		if (activity == null) {
			activity = this;
		}
		return activity;
	}
	@Override
	public void onBackPressed() {
		// While the cover is showing, back presses are swallowed instead of closing the screen.
		if(!isShowLogo){
		   super.onBackPressed();
		}
	}
	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate and are released here; Android reports a
		// leaked receiver for any left registered when the activity is destroyed.
		unregisterExit();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		// Only a top-level activity shows the cover, and isBack is cleared first so one restart
		// uses up the flag.
		if(App.context.isBack && getParent()==null ){
			App.context.isBack = false;
			showAniView();
		}
		super.onRestart();
	}
	public void showAniView(){
		
		// The cover view is created once and kept on App.context, so the start-page bitmap is
		// decoded only on first use.
		if(App.context.coverImageView == null){
			App.context.coverImageView = new ImageView(App.context);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start_page);
			App.context.coverImageView.setBackgroundDrawable(ImageUtil.bitmapToDrawable(bitmap));
		}
		// A cover still attached from an earlier call is left alone, so overlapping restarts do
		// not add it twice.
		if(App.context.coverImageView.getParent() == null){
			isShowLogo = true;
			// Full-screen and opaque, but not focusable or touchable, so the overlay takes no
			// input itself; back is blocked through isShowLogo instead.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.OPAQUE);
			getWindowManager().addView(App.context.coverImageView, lp);
			
			// The sleep runs on a pooled thread, so the UI thread is not blocked; the overlay is
			// then removed on the UI thread that added it. Clearing isShowLogo re-enables back.
			ThreadManager.execute(new Runnable() {
				public void run() {
					SystemClock.sleep(2000);
					runOnUiThread(new Runnable() {
						public void run() {
							getWindowManager().removeView(App.context.coverImageView);
							isShowLogo = false;
						}
					});
				}
			});
		}
	}

}
