package com.rq.invitation.wedding;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.mapapi.BMapManager;
import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.service.InviteService;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application object. The code reaches it through the static context, set in onCreate
 * before any screen or service starts.
 */
public class App extends Application {

	private static final String TAG = "App";
	private static final String MAP_KEY = "YOUR_BAIDU_MAP_KEY";

	public static App context;
	public static String packageName;

	/**
	 * Set on the background threads of the base screens: a failing job is logged instead of
	 * ending the app.
	 */
	public static Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		}
	};

	/**
	 * The kind of time-stream item touched last, with its position in index.
	 */
	public enum TimeThreadType {
		COMMENT, PIC;
		public int index;
	}

	public TimeThreadType timeThreadType;

	// 启动画面，盖在窗口上
	public ImageView coverImageView;
	// 是否从后台回来
	public boolean isBack;
	// 上次按返回键的时间
	public long backTime;
	/**
	 * Screens that exit() finishes; MainActivity adds itself first, and the tab groups read it back
	 * from position 0.
	 */
	public List<Activity> mList = new ArrayList<Activity>();

	public BMapManager mBMapMan;

	// 腾讯微博 OAuth2
	public String redirectUri = "http://www.wedding-app.example";
	public String clientId = "YOUR_TENCENT_WEIBO_APP_KEY";
	public String clientSecret = "YOUR_TENCENT_WEIBO_APP_SECRET";
	// 微信, set by ShareUtil.sendToWX
	public IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		packageName = getPackageName();
		SharedDateBase.init();
		LocalInfo.imageCache = new HashMap<String, SoftReference<Bitmap>>();
		// 图片目录: downloaded templates and covers are kept there, and nothing else creates it
		FileUtil.creatSDDir(LocalInfo.PICTURE);
		// 后台服务: polls new messages and notices; nothing else starts it.
		startService(new Intent(this, InviteService.class));
	}

	public ImageView getCoverView() {
		if (coverImageView == null) {
			coverImageView = new ImageView(this);
			coverImageView.setBackgroundResource(R.drawable.start_page);
		}
		return coverImageView;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * 退出: finishes the listed screens and tells every other open screen (and the service's
	 * foreground notice) through the exit broadcast.
	 */
	public void exit() {
		for (Activity activity : mList) {
			activity.finish();
		}
		mList.clear();
		sendBroadcast(new Intent("rq_wedding_action_exit"));
	}

	/**
	 * Starts the map engine once; the map screens call it before using MKSearch.
	 */
	public void initMapEngine() {
		if (mBMapMan != null) {
			return;
		}
		mBMapMan = new BMapManager(this);
		mBMapMan.init(MAP_KEY, null);
		mBMapMan.start();
	}
}
