/*
 * Shows the stored price, and the pay button sends the order through NetworkingPop, whose reply
 * arrives at mHandler under its request number. A 1405 reply with status 0 leads to a 1104
 * request, so the paid state always comes from that second reply. When that reply says paid, the
 * screen opens AlReadyPayActivity and closes itself. A message with what 0 reports a network
 * error.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.PublicActivity;
import com.rq.invitation.wedding.net.protocol.GetUserInfoVo;
import com.rq.invitation.wedding.net.protocol.PutUserOrderV2Vo;

/**
 * 购买功能包。价格是启动时 1117 存下的 "price"。确认支付后向服务器下单（1405）；
 * 是否已付费只以服务器的 1104 回复（resIsPay）为准，存入 Session "ispay"。
 */
public class MyInvPayActivity extends PublicActivity {

	private TextView price;
	private Button payBtn;

	@Override
	public void onCreate() {
		setContentView(R.layout.alixpay);
		super.onCreate();
		price = (TextView) findViewById(R.id.produce_money);
		payBtn = (Button) findViewById(R.id.sure_pay_btn);
		String p = SharedDateBase.loadStrFromDB("price");
		// A null or empty stored price leaves the label blank.
		price.setText(TextUtils.isEmpty(p) ? "" : p);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putOrder();
			}
		});
		// putOrder hands mHandler to NetworkingPop, so the handler must be assigned here, before
		// the first click can send a request.
		initHandler();
		setMainTitleName("购买");
		setRightTitleVisibility(false);
		setCentreImagVisibilty(false);
	}

	public void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// The application context cannot hold a dialog, so popIsOKDialog shows the
					// error as a long toast.
					PopAlertDialog.popIsOKDialog(getApplicationContext(), NetworkingPop.netError());
				} else if (msg.what == 1405) {
					// 0 表示订单已支付，再向服务器取付费状态；其他为未支付
					if (NetworkingPop.tools.putUserOrderV2Vo.resStatus == 0) {
						getUserInfo();
					} else {
						PopToastShort("支付未完成,请稍后再试");
					}
				} else if (msg.what == 1104) {
					GetUserInfoVo vo = NetworkingPop.tools.getUserInfoVo;
					Session.setAttribute("ispay", vo.resIsPay);
					// Session gets the value before the check, so an unpaid reply also overwrites
					// an earlier "ispay".
					if (vo.resIsPay == 0) {
						PopToastShort("购买成功");
						startActivity(new Intent(MyInvPayActivity.this, AlReadyPayActivity.class));
						finish();
					} else {
						PopToastShort("支付未完成,请稍后再试");
					}
				}
			}
		};
	}

	/**
	 * 下单
	 */
	public void putOrder() {
		PutUserOrderV2Vo vo = new PutUserOrderV2Vo();
		// Integer.parseInt throws NumberFormatException when userid is null or not a number.
		vo.reqUserId = Integer.parseInt(userid);
		new NetworkingPop(MyInvPayActivity.this, mHandler, 1405, vo, true, "正在提交订单,请稍候...");
	}

	public void getUserInfo() {
		GetUserInfoVo vo = new GetUserInfoVo();
		vo.reqUserId = Integer.parseInt(userid);
		new NetworkingPop(MyInvPayActivity.this, mHandler, 1104, vo, false);
	}
}
