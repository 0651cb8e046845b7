/*
 * Hosts the app's three tabbed screens and runs a version and config check at start. onCreate
 * calls initLoad, which either opens an intro screen when the stored client version differs from
 * the running one, or shows a timed cover overlay and starts login; onActivityResult resumes that
 * same path once the intro returns OK. startLogin builds the Handler and runs getCpversionIsUp on
 * a daemon thread, which writes server results to SharedDateBase and Session and then posts a
 * message. The Handler reads those stored flags on the UI thread to choose an upgrade dialog.
 * initTab shares the TabHost and radio buttons through Session and wires each button to switch
 * tabs.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.android.tool.ThreadManager;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.base.BaseTabActivity;
import com.rq.invitation.wedding.net.base.InvitationConnector;
import com.rq.invitation.wedding.net.protocol.GetUserCpversionIsupVo;

/**
 * 欢迎界面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseTabActivity {

	public static final String TAG = "MainActivity";
	public static final int LOBBY_LIST = 0;
	public static final int RECEIVE_LIST = 1;
	public static final int SEND_LIST = 2;
	TabHost mTabHost;
	private int startVersion = 0;
	Thread mThread;
	public static final int SEND_FINISH_ERROR = 999;
	public static final int SEND_FINISH_LOAD = 1000;
	public static final int REQUEST_SETTING = 0;
	private RadioButton radioButton0, radioButton1, radioButton2;
	public static final int REQUEST_SHOW_INTRODUCE = 1001;

	/**
	 * Each server-start broadcast re-sends the same show-fore broadcast that onCreate sends once.
	 */
	BroadcastReceiver startReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendBroadcast(new Intent("rq_wedding_action_show_fore"));
		}
	};

	@Override
	public void onCreate() {
		setContentView(R.layout.main);
		mTabHost = getTabHost();
		App.context.addActivity(this);
		// 接收服务启动广播
		registerReceiver(startReceiver, new IntentFilter(
				"rq_wedding_action_server_start"));
		sendBroadcast(new Intent("rq_wedding_action_show_fore"));
		initLoad();
		initTab();
	}
	
	@Override
	protected void onDestroy() {
		// The delayed removal in showAniView may already have detached the shared cover view, so
		// removeView is only called while it still has a parent.
		if (App.context.coverImageView != null) {
			if (App.context.coverImageView.getParent() != null) {
				this.getWindowManager().removeView(App.context.coverImageView);
			}
			App.context.coverImageView = null;
		}
		unregisterReceiver(startReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Clears the tab position that the button click handlers store under "currentflag".
		Session.clear("currentflag");
		super.onResume();
	}

	public void initTab() {
		// Other screens can reach the TabHost and the three buttons through these Session keys.
		Session.setAttribute("th", mTabHost);
		radioButton0 = (RadioButton) findViewById(R.id.radio_button0);
		radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
		radioButton0.setBackgroundResource(R.drawable.icon_lobby_on);
		Session.setAttribute("main_btn0", radioButton0);
		Session.setAttribute("main_btn1", radioButton1);
		Session.setAttribute("main_btn2", radioButton2);
		// 每个Tab为一个activity
		Intent guideIntent = new Intent(MainActivity.this,
				LobbyInvActivity.class);
		// Each tab tag must match the string its click handler passes to setCurrentTabByTag.
		TabHost.TabSpec lobby_spec = mTabHost.newTabSpec("LobbyInvActivity");
		lobby_spec.setIndicator("");
		lobby_spec.setContent(guideIntent);
		mTabHost.addTab(lobby_spec);
		// 我的请柬
		Intent mySendIntent = new Intent(MainActivity.this,
				LoginMyInviActivity.class);
		TabHost.TabSpec my_spec = mTabHost.newTabSpec("LoginMyInviActivity");
		my_spec.setIndicator("");
		my_spec.setContent(mySendIntent);
		mTabHost.addTab(my_spec);
		// 我收到的
		Intent receiverIntent = new Intent(MainActivity.this,
				ReceiveInvActivity.class);
		TabHost.TabSpec user_spec = mTabHost.newTabSpec("ReceiveInvActivity");
		user_spec.setIndicator("");
		user_spec.setContent(receiverIntent);
		mTabHost.addTab(user_spec);

		// 请柬大厅
		radioButton0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录当前位置
				Session.setAttribute("currentflag", 0);
				mTabHost.setCurrentTabByTag("LobbyInvActivity");
				// setBackgroundStyle resets all three buttons to their unselected drawables, so it
				// must run before the selected drawable is set, or it would overwrite it.
				setBackgroundStyle();
				radioButton0.setBackgroundResource(R.drawable.icon_lobby_on);
				radioButton0.setTextColor(Color.argb(255, 214, 50, 159));
				radioButton1.setTextColor(Color.argb(255, 156, 156, 156));
				radioButton2.setTextColor(Color.argb(255, 156, 156, 156));
			}
		});
		// 我的请柬
		radioButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录当前位置
				Session.setAttribute("currentflag", 2);
				mTabHost.setCurrentTabByTag("LoginMyInviActivity");
				setBackgroundStyle();
				radioButton1.setBackgroundResource(R.drawable.icon_send_on);
				radioButton1.setTextColor(Color.argb(255, 214, 50, 159));
				radioButton2.setTextColor(Color.argb(255, 156, 156, 156));
				radioButton0.setTextColor(Color.argb(255, 156, 156, 156));
				// The cast holds only because setCurrentTabByTag just made this tab's activity
				// current.
				LoginMyInviActivity lmia = (LoginMyInviActivity) getCurrentActivity();
				// The flag is cleared before checkLogin, so later clicks skip the check until
				// something sets it again.
				if (lmia.isChecked) {
					lmia.isChecked = false;
					lmia.checkLogin();
				}
			}
		});
		// 我收到的
		radioButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录当前位置
				Session.setAttribute("currentflag", 1);
				mTabHost.setCurrentTabByTag("ReceiveInvActivity");
				// The receive tab reloads its data on every click, guarded by the type check.
				Activity ac = getCurrentActivity();
				if (ac instanceof ReceiveInvActivity) {
					((ReceiveInvActivity) ac).onloadFunc();
				}
				setBackgroundStyle();
				radioButton2.setBackgroundResource(R.drawable.icon_receive_on);
				radioButton0.setTextColor(Color.argb(255, 156, 156, 156));
				radioButton1.setTextColor(Color.argb(255, 156, 156, 156));
				radioButton2.setTextColor(Color.argb(255, 214, 50, 159));
			}
		});
	}

	/**
	 * 改变背景样式
	 */
	public void setBackgroundStyle() {
		findViewById(R.id.radio_button0).setBackgroundResource(
				R.drawable.main_lobby);
		findViewById(R.id.radio_button1).setBackgroundResource(
				R.drawable.main_send);
		findViewById(R.id.radio_button2).setBackgroundResource(
				R.drawable.main_receive);
	}

	public void initHandler() {
		// The Handler is rebuilt on every startLogin, so messages from the new thread go to a
		// fresh instance.
		mHandler = null;
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// What 0 shows the failure text as a toast, while SEND_FINISH_ERROR passes the
				// same text to showWaitDialog with false.
				if (msg.what == 0) {
					MainActivity.this
							.PopToastShortRapid("\u7f51\u7edc\u52a0\u8f7d\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc,\u91cd\u65b0\u5c1d\u8bd5");
				} else if (msg.what == SEND_FINISH_LOAD) {
					// An upgrade is offered only when "resisup" is 1; then "uptype" 1 picks the
					// forced dialog, and any other value picks the optional one.
					if (SharedDateBase.loadFromDB("resisup") == 1) {
						if (SharedDateBase.loadFromDB("uptype") == 1) {
							isUpType();
						} else {
							isUp();
						}
					}
				} else if (msg.what == SEND_FINISH_ERROR) {
					showWaitDialog(false, "\u7f51\u7edc\u52a0\u8f7d\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc,\u91cd\u65b0\u5c1d\u8bd5");
				}
			}
		};
	}

	/**
	 * Runs on mThread, off the UI thread; its results reach the UI only through messages posted to
	 * mHandler.
	 */
	public void getCpversionIsUp() {
		GetUserCpversionIsupVo vo = new GetUserCpversionIsupVo();
		// The byte cast keeps only the low 8 bits, so a stored 200 would be sent as -56.
		startVersion = SharedDateBase.loadFromDB("resConfigIsUp");
		vo.reqConfigVersion = (byte) startVersion;
		Util.getTools().getUserCpversionIsup(vo);
		Session.setAttribute("apkurl", vo.resPackurl);// 下载客户端地址
		Session.setAttribute("apksize", vo.resPackSize); // 客户端大小
		Session.setAttribute("tag", vo.resTaglist); // 相册初始
		// Keys are case-sensitive, so "resconfigisup" here and "resConfigIsUp" read above are
		// separate entries.
		SharedDateBase.saveDB("resisup", vo.resIsup); // 初始结果
		SharedDateBase.saveDB("resconfigisup", vo.resConfigIsUp); // 版本控制是否升级
		SharedDateBase.saveDB("startVersion", startVersion); // 版本控制
		SharedDateBase.saveDB("uptype", vo.resUpType);// 是否强制升级
		SharedDateBase.saveStrDB("price", vo.resPrice);// 请柬的价钱
		// Storing the running version here makes initLoad skip the intro screen on later launches.
		SharedDateBase.saveStrDB("cpversion", LocalInfo.getVersion());
		SharedDateBase.saveStrDB("rescpversion", vo.resCpversion);
		SharedDateBase.saveStrDB("resversioninfo", vo.resVersioninfo);

		// A result of 0 for code 1117 is treated as a failed request.
		if (Util.getTools().getMsgWhat(1117) == 0) {
			mHandler.sendEmptyMessage(SEND_FINISH_ERROR);
		} else if (!Thread.interrupted()) {
			// Example: stored 3 and server 4 saves 4 under "resConfigIsUp", so the next request
			// sends 4; equal values store nothing more. Both branches post SEND_FINISH_LOAD.
			if (SharedDateBase.loadFromDB("startVersion") == vo.resConfigIsUp) {
				mHandler.sendEmptyMessage(SEND_FINISH_LOAD);
			} else { // 需要升级
				SharedDateBase.saveStrDB("price", vo.resPrice); // 请柬的价钱
				Session.setAttribute("tag", vo.resTaglist); // 相册初始
				startVersion = vo.resConfigIsUp;
				SharedDateBase.saveDB("resConfigIsUp", vo.resConfigIsUp); // 版本控制是否升级
				mHandler.sendEmptyMessage(SEND_FINISH_LOAD);
			}
		}
	}

	/**
	 * Optional upgrade: the positive button deletes any earlier download file and then calls
	 * updateAPK with true, while the negative button only closes the dialog.
	 */
	private void isUp() {
		AlertDialog dlg = new AlertDialog.Builder(MainActivity.this)
				.setTitle("\u7ed3\u5a5a\u5566\u5347\u7ea7\u63d0\u9192")
				.setMessage(
						SharedDateBase
								.loadStrFromDB("resversioninfo"))
				.setPositiveButton("\u7acb\u5373\u66f4\u65b0",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FileUtil.deleteFile(LocalInfo.getRootDir()
										+ InvitationConnector.upgradeFileName);
								PopAlertDialog.updateAPK(MainActivity.this,
										MainActivity.this, true);
								dialog.cancel();
							}
						})
				.setNegativeButton(
						"\u4ee5\u540e\u518d\u8bf4",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		dlg.show();
	}

	/**
	 * Forced upgrade: the dialog cannot be cancelled and has only the update button, so the user
	 * can leave it only by starting updateAPK with false.
	 */
	private void isUpType() {
		android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(
				MainActivity.this)
				.setTitle("\u7ed3\u5a5a\u5566\u5347\u7ea7\u63d0\u9192")
				.setCancelable(false)
				.setMessage(
						SharedDateBase
								.loadStrFromDB("resversioninfo"))
				.setPositiveButton("\u7acb\u5373\u66f4\u65b0",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FileUtil.deleteFile(LocalInfo.getRootDir()
										+ InvitationConnector.upgradeFileName);
								PopAlertDialog.updateAPK(MainActivity.this,
										MainActivity.this, false);
								dialog.cancel();
							}
						});
		dlg.show();
	}

	/**
	 * With no network, only a toast is shown and login never starts during this launch.
	 */
	public void initLoad() {
		// 检查当前网络是否可用;
		if (!Util.isNetworkAvailable(context)) {
			PopToastLong("\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e");
		} else {
			String cpversion = LocalInfo.getVersion();
			// A version mismatch means the stored "cpversion" is not yet the running version, so
			// the intro screen runs and its result goes to onActivityResult.
			if (!SharedDateBase.loadStrFromDB("cpversion").equals(cpversion)) {
				startActivityForResult(new Intent(this,
						LoginMainActivity.class), REQUEST_SHOW_INTRODUCE);
			} else {
				// 开始登录
				showAniView(3000);
				startLogin();
			}
		}
	}

	public void startLogin() {
		InvitationConnector.init();
		initHandler();
		// Any dialog cancelled through this listener is simply dismissed.
		setOnCancelListner(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				getCpversionIsUp();
			}
		});
		// As a daemon, the check thread does not keep the process alive.
		mThread.setDaemon(true);
		mThread.start();
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * Adds the shared cover view as a full-screen overlay that takes no focus or touch, then
	 * removes it on the UI thread after time ms (3000 on a normal start, 2000 after the intro).
	 * Calls made while it is attached do nothing, so it is never added twice and never gets a
	 * second removal timer.
	 */
	public void showAniView(final long time) {

		App.context.getCoverView();
		if (App.context.coverImageView.getParent() == null) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.OPAQUE);
			getWindowManager().addView(App.context.coverImageView, lp);
			ThreadManager.execute(new Runnable() {

				@Override
				public void run() {
					SystemClock.sleep(time);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// onDestroy may have removed and nulled the view during the sleep, so
							// both are checked again.
							if (App.context.coverImageView != null
									&& App.context.coverImageView.getParent() != null) {
								MainActivity.this.getWindowManager()
										.removeView(
												App.context.coverImageView);
							}
						}
					});
				}
			});
		}
	}

	@Override
	protected void onUserLeaveHint() {
		// isBack is only set to true here; this activity never resets it.
		if (Util.isBackground(context)) {
			App.context.isBack = true;
		}
		super.onUserLeaveHint();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result from the intro screen leaves login unstarted.
		if (requestCode == REQUEST_SHOW_INTRODUCE
				&& resultCode == Activity.RESULT_OK) {
			showAniView(2000);
			startLogin();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
