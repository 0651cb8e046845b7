/*
 * Base class for the app's activity groups: it loads the stored user data, manages a shared title
 * bar, and offers dialogs, a popup menu, switching between child activities, a two-press back exit
 * and background jobs. onCreate(Bundle) hides the window title, registers the exit receiver,
 * caches the resolver and loaders, copies the stored user fields into Session, and calls the
 * no-argument onCreate() last. The overridden setContentView looks up the title bar views after
 * every layout is set. That is why each title bar setter first checks its view for null.
 * Background jobs run on daemon threads with mHandler and an optional progress dialog.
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
import android.widget.TextView;

import com.rq.android.database.DatabaseLoader;
import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.MainActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.WaitProgressDailog;
import com.rq.invitation.wedding.infc.BackgroundJob;
import com.rq.invitation.wedding.net.rep.Invitation;

/**
 * 描述:所有Activity继承这个活动类,用来作为公用的基类，公用的方法在这边实现
 */

public abstract class BaseActivityGroup extends AbsBaseActivityGroup {

	/**
	 * Action string that receiver matches; a broadcast with this action refreshes the unread badge
	 * through showNotif.
	 */
	public static final String MESSAGE_BROAD = "meessage_broad";
	

	/**
	 * 用户的id
	 */
	protected String userid = null;
	
	protected String mobile = null;
	protected String userName = null;
	protected String halfName = null;

	protected int mode;
	/**
	 * Dialog used by showProgress and stopProgress, kept apart from mBgProgress so a foreground
	 * progress call does not replace a background job's dialog.
	 */
	protected ProgressDialog mProgressdialog;
	protected ProgressDialog mBgProgress;
	protected ContentResolver mContentResolver;
	protected Context context;


	/**
	 * 是否打开小红点
	 */
	protected boolean isOpenMessageIcon;

	/**
	 * Badge button found by initTopBar; it stays null until a layout with title_new_message is
	 * set, and the badge setters then do nothing.
	 */
	private Button messageIcon;
	
	private ViewGroup mainLayout;

	private TextView titleName;
	
	private TextView subTitleName;
	
	private Button leftImg;
	
	private Button rightImg;
	
	private ImageView centreImg;
	
	/**
	 * 图像读取器
	 */

	protected AsyncImageLoader imageLoader;

	protected DatabaseLoader dbLoader;
	/** 耗时操作的等待框 */
	protected Dialog dialog;
	
	protected MenuView mMenuView;
	
	/**
	 * 广播接收器
	 */
	protected BroadcastReceiver receiver;
	
	/**
	 * Handed to every BackgroundJob together with the job and result runnables.
	 */
	protected Handler mHandler;

	/**
	 * imgRes, strs, listener and mColumns keep the arguments of the last setMenu call so showMenu
	 * can rebuild the menu when mMenuView is null.
	 */
	private int[] imgRes;

	private String[] strs;

	private MenuView.OnMenuItemClickListener listener;

	private int mColumns;
	
	protected Invitation invitation;
	
	/**
	 * Paired with unregisterExit: onCreate registers and onDestroy unregisters. Any broadcast of
	 * this action finishes every instance that is still registered.
	 */
	public void registerExit(){
		registerReceiver(exitReceiver, new IntentFilter("rq_wedding_action_exit"));	
	}
	
	public void unregisterExit(){
		unregisterReceiver(exitReceiver);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The lookup runs after super so findViewById searches the layout that was just set.
		super.setContentView(layoutResID);
		initTopBar();
	}
	
	@Override
	protected void onDestroy() {
		unregisterExit();
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		registerExit();
		
		this.mContentResolver =  this.getContentResolver();
		// Base context, later used as the Intent context in changeChildActivity.
		this.context = this.getBaseContext();
		this.imageLoader = AsyncImageLoader.getAsyncImageLoader();
		this.dbLoader = DatabaseLoader.getDatebaseLoader();
		
		// A null id means no user is stored; userid becomes "0" and Session gets no userid. A
		// stored 15 gives userid "15" and Session "userid" = 15.
		Integer id = SharedDateBase.loadFromDB("userid");
		mobile = SharedDateBase.loadStrFromDB("mobile");
		userName = SharedDateBase.loadStrFromDB("username");
		halfName = SharedDateBase.loadStrFromDB("halfname");
		
		// Null or empty stored strings are not written to Session.
		if(!TextUtils.isEmpty(userName)){
			Session.setAttribute("username", userName);
		}
		
		if(!TextUtils.isEmpty(halfName)){
			Session.setAttribute("halfname", halfName);
		}
		
		if(!TextUtils.isEmpty(mobile)){
			Session.setAttribute("mobile", mobile);
		}
		
		if (id == null) {
			id = 0;
			this.userid = "0";
		} else {
			this.userid = "" + id;
			Session.setAttribute("userid", id);
		}
		
		// Reacts only to MESSAGE_BROAD and ignores every other action.
		this.receiver =  new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(MESSAGE_BROAD.equals(action)){
					showNotif();
				}
			}
			
		};
		// Called after all user fields are loaded so subclass setup can read userid, mobile and
		// the names.
		onCreate();
	}

	@Override
	protected void onRestart() {
		
		// The flag is cleared before use so the animation runs once each time isBack is set.
		// App.context.mList must be non-empty and hold a MainActivity first, or the cast throws.
		if(App.context.isBack){
			App.context.isBack = false;
			
			Activity activity = App.context.mList.get(0);
			((MainActivity)activity).showAniView(2000l);
		}
		
		super.onRestart();
	}

	
	//--------------------------------------------------------消息通知-----------------------------------------------------------------
	
	
	protected void showNotif(){
		// Guests without a name never get a badge.
		if(Util.isGuestWithoutName()){
			return;
		}
		Integer s = SharedDateBase.loadFromDB("userid");
		
		// Both counters are read under the current user id key. For example 2 messages plus 3
		// notices shows "5", and a total of 0 hides the badge. The badge only changes when
		// isOpenMessageIcon is true.
		int message = SharedDateBase.loadIntByUserId("" + s, "message");
		int notif = SharedDateBase.loadIntByUserId("" + s, "notif");
		
		int length = message + notif;
		if(this.isOpenMessageIcon){
			setNewMessageVisi(length > 0);
			setNewMessageText(String.valueOf(length));
		}
	}
	
	protected void setNewMessageVisi(boolean f){
		// INVISIBLE rather than GONE keeps the title bar layout from shifting when the badge
		// hides.
		if(this.messageIcon != null) this.messageIcon.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
	}
	
	protected void setNewMessageText(String s){
		if(this.messageIcon != null) this.messageIcon.setText(TextUtils.isEmpty(s) ? "" : s);
	}
	
	public Invitation getInvitation() {
		return invitation;
	}

	public void setInvitation(Invitation invitation) {
		this.invitation = invitation;
	}

	public int getMode(){
		return this.mode;
	}
	
	//--------------------------------------------------------每页顶部工具条-----------------------------------------------------------------
	/**
	 * 初始化顶部工具条
	 */
	protected void initTopBar() {
		// The lookup repeats on every setContentView, and ids missing from the new layout leave
		// null fields.
		this.mainLayout = (ViewGroup) this.findViewById(R.id.title_main_layout);
	
		this.titleName = (TextView) this.findViewById(R.id.title_name);
		this.subTitleName = (TextView) this.findViewById(R.id.title_sub_name);
		this.leftImg = (Button) this.findViewById(R.id.title_leftImg);
		this.rightImg = (Button) this.findViewById(R.id.title_rightImg);
		this.centreImg = (ImageView) this.findViewById(R.id.title_centreImg);
		this.messageIcon = (Button) this.findViewById(R.id.title_new_message);
		
	}
	
	/**
	 * 设置标题可视性
	 */
	protected void setMainTitleNameVisibilty(boolean f){
		if(this.titleName != null){
			this.titleName.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	protected void setSubTitleNameVisibilty(boolean f){
		if(this.subTitleName != null){
			this.subTitleName.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	protected void setCentreImagVisibilty(boolean f){
		if(this.centreImg != null){
			this.centreImg.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	protected void setCentreImgBgRes(int resid){
		if(this.centreImg != null){
			this.centreImg.setBackgroundResource(resid);
		}
	}
	
	protected void setLeftTitleVisibility(boolean f){
		if(this.leftImg != null){
			this.leftImg.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	protected void setLeftImg(int resid){
		if(this.leftImg != null){
			this.leftImg.setBackgroundResource(resid);
		}
	}
	
	protected void setRightTitleVisibility(boolean f){
		if(this.rightImg != null){
			this.rightImg.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * 设置标题的名字
	 */
	protected void setMainTitleName(String s){
		// A null string is ignored, so the current title stays.
		if(this.titleName != null && s != null){
			this.titleName.setText(s);
		}
	}
	
	protected void setSubTitleName(String s){
		if(this.subTitleName != null && s != null){
			this.subTitleName.setText(s);
		}
	}
	
	protected void setMainLayoutBgRes( int id){
		if(this.mainLayout!= null){
			this.mainLayout.setBackgroundResource(id);
		}
	}
	
	protected void setMainLayoutBgColor(int id){
		if(this.mainLayout!= null){
			// The argument is applied as a color value, not a resource id.
			this.mainLayout.setBackgroundColor(id);
		}
	}
	
	protected void setLeftTitleText(String s){
		if(this.leftImg != null){
			this.leftImg.setText(s);
		}
	}
	
	protected void setRightTitleText(String s){
		if(this.rightImg != null){
			this.rightImg.setText(s);
		}
	}
	
	protected void setRightBtnBg(int id){
		if(this.rightImg != null){
			this.rightImg.setBackgroundResource(id);
		}
	}
	
	/**
	 * 绑定事件
	 * @param l
	 */
	protected void setLeftBtnFunction(View.OnClickListener l){
		// A null listener is ignored, so this cannot clear a listener that is already set.
		if(this.leftImg != null && l != null){
			this.leftImg.setOnClickListener(l);
		}
	}
	
	/**
	 * 绑定事件
	 * @param l
	 */
	protected void setRightBtnFunction(View.OnClickListener l){
		if(this.rightImg != null && l != null){
			this.rightImg.setOnClickListener(l);
		}
	}
	//--------------------------------------------------------弹出框-----------------------------------------------------------------
	
	/**
	 * 
	 * 弹出进度条
	 */
	protected void showProgress(String str){
		// Any earlier dialog is dismissed first so only one mProgressdialog is on screen. It
		// cannot be cancelled by the user; only stopProgress closes it.
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
		mProgressdialog = new ProgressDialog(BaseActivityGroup.this);
		mProgressdialog.setMessage(str);
		mProgressdialog.setIndeterminate(true);
		mProgressdialog.setCancelable(false);
		mProgressdialog.show();
	}
	
	/**
	 * Same as showProgress(String) with a fixed message.
	 */
	protected void showProgress(){
		if (this.mProgressdialog != null) {
			this.mProgressdialog.dismiss();
		}
		this.mProgressdialog = new ProgressDialog(BaseActivityGroup.this);
		this.mProgressdialog.setMessage("正在处理");
		this.mProgressdialog.setIndeterminate(true);
		this.mProgressdialog.setCancelable(false);
		this.mProgressdialog.show();
	}
	
	/**
	 * 
	 * 停止进度条
	 */
	protected void stopProgress(){
		if (mProgressdialog != null && mProgressdialog.isShowing()) {
			mProgressdialog.cancel();
		}
	}

	/**
	 * 显示等待框
	 */
	protected void showProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The dialog must be shown before its window content is replaced with WaitProgressDailog.
		// A dimAmount of 0 leaves the screen behind it undimmed.
		dialog = new AlertDialog.Builder(BaseActivityGroup.this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window win = dialog.getWindow();
		win.setContentView(new WaitProgressDailog(BaseActivityGroup.this));
		WindowManager.LayoutParams layoutParams = win.getAttributes();
		layoutParams.dimAmount = 0.0f;
		win.setAttributes(layoutParams);
	}
	
	/**
	 * 停止等待框
	 */
	protected void stopProgressDialog() {
		// The field is set to null so a later call does not dismiss a stale dialog.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	//--------------------------------------------------------菜单-----------------------------------------------------------------
	
	
	protected void setMenu(int[] imgres,String[] str,MenuView.OnMenuItemClickListener l,int column){
		// Each call builds a new MenuView and saves the arguments for showMenu.
		mMenuView = new MenuView(this,column);
		mMenuView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  
		mMenuView.setImageRes(imgres);
		mMenuView.setText(str);
		mMenuView.setOnMenuItemClickListener(l);
		mMenuView.setAnimStyle(R.style.popup_in_out);
		//设置菜单栏背景  
		mMenuView.setBackgroundResource(R.drawable.share_bg);
		
		this.imgRes = imgres;
		this.strs = str;
		this.listener = l;
		mColumns = column;
	}
	
	protected void showMenu(){
		// A menu is rebuilt from the saved arguments only when none exists yet.
		if(mMenuView == null){
			this.setMenu(imgRes, strs,listener,mColumns);
		}
		mMenuView.show();
	}
	
	
	//--------------------------------------------------------页面切换方法-----------------------------------------------------------------	

	
	/**
	 * 切换子activity
	 * @param tag 对应子activity的tag
	 * @param targetClass 要跳转的Class类
	 */
	public void changeChildActivity(Activity from,String tag,Class<?> targetClass) {
		// The new child is started under tag before from is finished, so the group always has a
		// current child. The second overload passes null as the finished child.
		Intent intent = new Intent(context, targetClass);
		startChildActivity(tag, intent);
		finishFromChild(from, 0);
	}
	
	/**
	 * 跳转到子Activity的方法
	 * @param tag
	 * @param intent
	 */
	public void changeChildActivity(String tag,Intent intent) {
		startChildActivity(tag, intent);
		finishFromChild(null, 0);
	}
	
	//------------------------------------------------------------程序的相关处理---------------------------------------------------------------------
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the current child, which must be an AbsBaseActivity, and super is not
		// called.
		AbsBaseActivity activity = (AbsBaseActivity) getCurrentActivity();
		if (activity != null) {
			activity.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 点击返回后执行
	 */
	@Override
	public void onBackPressed() {
		// With more than one child id, back goes to the previous child. At the root, two presses
		// within 2000 ms exit. For example, a press at 10000 stores 10000, and a press at 11500
		// (diff 1500) exits. A press at 12500 (diff 2500) shows the toast again and stores the new
		// time.
		if(mIdList.size() > 1){
			super.onBackPressed();
		}else{
			if(App.context.backTime == 0){
				PopToastLongRapid("再按一次返回键将关闭程序");
			}else{
				long time = System.currentTimeMillis();
				if((time - App.context.backTime) < 2000){
					App.context.exit();
				}else{
					PopToastLongRapid("再按一次返回键将关闭程序");
				}
			}
			// The timestamp is updated after every root press, so each press starts a new 2000 ms
			// window.
			App.context.backTime = System.currentTimeMillis();
		}		
	}
	
	/**
	 * 创建自己的Dialog
	 * 
	 * @param title
	 *            ：标题
	 * @param message
	 *            ：信息
	 * @param okBtnText
	 *            ：确定按钮的文字
	 * @param cancelBtnText
	 *            ：取消按钮的文字
	 * @param okClickListener
	 *            ：确定的监听
	 * @param cancelClickListener
	 *            ：取消的监听
	 */
	public void CreateMyDialog(String title, String message, String okBtnText, String cancelBtnText, DialogInterface.OnClickListener okClickListener,
			DialogInterface.OnClickListener cancelClickListener) {

		// The dialog is built and shown at once; nothing is kept for dismissing it later.
		new AlertDialog.Builder(BaseActivityGroup.this).setTitle(title).setMessage(message)
				.setPositiveButton(okBtnText, okClickListener).setNegativeButton(cancelBtnText, cancelClickListener).show();
	}

	//------------------------------------------------------------线程的相关处理---------------------------------------------------------------------
	
	/**
	 * 后台任务处理(不带弹出框)
	 * @param job 处理后台任务
	 * @param result 处理UI的更新
	 */
	protected void doInBg(final Runnable job,final Runnable result){
		// No dialog is passed. As a daemon, the thread does not keep the process alive, and
		// uncaught exceptions go to App.uncaughtExceptionHandler.
		Thread t = new Thread(new BackgroundJob(null, job, result, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * 后台任务处理(带弹出框)
	 * @param msg 弹出框的文字
	 * @param job 处理后台任务
	 * @param result 处理UI的更新
	 */
	protected void showProgressDialog(String msg,final Runnable job,final Runnable result){
		// The dialog is shown on the calling thread before the worker starts, then passed to
		// BackgroundJob along with job, result and mHandler.
		if (mBgProgress != null) {
			mBgProgress.dismiss();
		}
		
        mBgProgress = new ProgressDialog(BaseActivityGroup.this);
        mBgProgress.setMessage(msg);
        mBgProgress.setIndeterminate(true);
        mBgProgress.setCancelable(false);
        mBgProgress.show();
		
		Thread t = new Thread(new BackgroundJob(mBgProgress, job, result, mHandler));
		t.setUncaughtExceptionHandler(App.uncaughtExceptionHandler);
		t.setDaemon(true);
		t.start();
	}
	
	/**
	 * This is created with the instance so registerExit in onCreate always has a receiver. It
	 * finishes only this activity group.
	 */
	BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
