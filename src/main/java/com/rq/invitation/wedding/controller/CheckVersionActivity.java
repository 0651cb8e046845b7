/*
 * Asks the server whether a newer app build exists, then either opens NewVersionActivity or
 * reports that the app is current. A click on the button shows a progress dialog that is given two
 * runnables: one sleeps two seconds and the other calls getIsUp, which sends the request with
 * config version 0 through Util.getTools. On success the reply's version text is saved to
 * SharedDateBase, and the package URL and size go to Session for the next screen. On failure the
 * handler built in initHandler shows a retry toast.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.GetUserCpversionIsupVo;

// 版本检查
public class CheckVersionActivity extends PublicActivity {

	private Button button;
	private int startVersion;
	private TextView version;

	@Override
	public void onCreate() {
		setContentView(R.layout.checkversion);
		super.onCreate();
		startVersion = 0;
		version = (TextView) findViewById(R.id.check_version_src);
		button = (Button) findViewById(R.id.check_version_btn);
		// This placeholder handler is replaced by initHandler on the next line.
		mHandler = new Handler();
		initHandler();
		init();
	}

	public void init() {

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == button) {
					showProgressDialog("查询中", new Runnable() {
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}, new Runnable() {
						public void run() {
							getIsUp();
						}
					});
				}

			}

		};

		version.setText(LocalInfo.getVersion());
		button.setOnClickListener(listener);
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
		setMainTitleName("检查更新");
	}

	// 1001,网络请求失败
	public void initHandler() {
		mHandler = null;
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					PopToastShortRapid("网络加载失败,请检查网络,重新尝试");
				} else if (msg.what == CheckVersionActivity.SEND_FINISH_ERROR) {
					PopToastShortRapid("网络加载失败,请检查网络,重新尝试");

				}
			};
		};

	}

	public static final int SEND_FINISH_ERROR = 1001;

	/**
	 * 请求 服务器 版本
	 */
	public void getIsUp() {
		GetUserCpversionIsupVo getUserCpversionIsupVo = new GetUserCpversionIsupVo();

		// startVersion is set to 0 in onCreate and never changed, so the request carries config
		// version 0.
		getUserCpversionIsupVo.reqConfigVersion = (byte) startVersion;
		Util.getTools().getUserCpversionIsup(getUserCpversionIsupVo);
		// A result code of 0 for request 1117 means the call failed; SEND_FINISH_ERROR routes the
		// failure to the handler, which shows the same toast as a network error.
		if (Util.getTools().getMsgWhat(1117) == 0) {
			mHandler.sendEmptyMessage(SEND_FINISH_ERROR);
		} else {

			SharedDateBase.saveStrDB("rescpversion",
					getUserCpversionIsupVo.resCpversion);
			SharedDateBase.saveStrDB("resversioninfo",
					getUserCpversionIsupVo.resVersioninfo);
			
			Session.setAttribute("apkurl", getUserCpversionIsupVo.resPackurl);
			Session.setAttribute("apksize", getUserCpversionIsupVo.resPackSize);

			// Only a flag of exactly 1 opens the update screen; any other value is treated as up
			// to date.
			if (getUserCpversionIsupVo.resIsup == 0x01)
			{
				Intent it = new Intent(CheckVersionActivity.this,
						NewVersionActivity.class);

				startActivity(it);

			} else {
				PopToastShort("结婚啦已是最新版本");
			}

		}
	}
}
