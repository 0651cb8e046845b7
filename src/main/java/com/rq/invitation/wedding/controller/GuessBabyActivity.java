/*
 * Lets the user guess a baby's gender for an invitation and send it with an optional note. The
 * intent supplies the invitation id, a mode and a preselected gender; the three layouts share one
 * listener that records gender and shows the matching check mark. sendResult posts a PutPlugInfoVo
 * with plug type 1 through NetworkingPop, and mHandler closes the screen with RESULT_OK when the
 * 1218 reply has status 0.
 */
package com.rq.invitation.wedding.controller;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.net.protocol.PutPlugInfoVo;

public class  GuessBabyActivity extends BaseActivity{
	View boyLayout, girlLayout,twinLayout,boyCheck, girlCheck,twinCheck;
	int invitationId;
	int mode;
	/**
	 * -1 means no choice, 1 boy, 0 girl, 2 twins; the same value is sent as reqAnswer.
	 */
	int gender;
	EditText comment;
	
	@Override
	public void onCreate() {
		setContentView(R.layout.guess_baby);
		invitationId = getIntent().getIntExtra("extra_invitationid", 0);
		// Mode 1 blocks comment text and mode 2 sends as the session's invitation user; other
		// values send as userid.
		mode = getIntent().getIntExtra("extra_mode", 0);
		gender = getIntent().getIntExtra("extra_gender", -1);
		boyCheck = findViewById(R.id.guess_baby_boy_check);
		twinCheck = findViewById(R.id.guess_baby_twin_check);
		girlCheck = findViewById(R.id.guess_baby_girl_check);
		boyLayout =findViewById(R.id.guess_baby_boy_layout);
		twinLayout = findViewById(R.id.guess_baby_twin_layout);
		girlLayout = findViewById(R.id.guess_baby_girl_layout);
		boyLayout.setOnClickListener(onLayoutClickListener);
		twinLayout.setOnClickListener(onLayoutClickListener);
		girlLayout.setOnClickListener(onLayoutClickListener);
		comment = (EditText) findViewById(R.id.guess_baby_comment);
		comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// In mode 1 any typed text is cleared at once; the clear fires this callback again
				// with length 0, which ends it.
				if (s.length() > 0 && mode == 1) {
					s.clear();
					PopToastShortRapid("去认识的朋友那里写点什么吧~");
				}
			}
		});
		setMainTitleName("猜宝宝");
		setCentreImagVisibilty(false);
		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightTitleText("发送");
		setRightBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResult();
			}
		});
		initHandler();
		initViews();
	}

	/**
	 * performClick runs the shared listener, so a preset gender both sets the field and shows its
	 * check mark; -1 or any other value leaves nothing selected.
	 */
	public void initViews() {
		switch (gender) {
		case 1:
			boyLayout.performClick();
			break;
		case 0:
			girlLayout.performClick();
			break;
		case 2:
			twinLayout.performClick();
		default:
			break;
		}
	}

	public void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PopToastShortRapid("发送失败");
					break;
				// 1218 is the code given to NetworkingPop in sendResult; the status is read from
				// NetworkingPop.tools.
				case 1218:
					if (NetworkingPop.tools.putPlugInfoVo.resStatus == 0) {
						PopToastShortRapid("结果已发送，希望你猜对了宝宝喔");
						setResult(RESULT_OK);
						finish();
					}else {
						PopToastShortRapid("发送失败");
					}
					break;
					

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	View.OnClickListener onLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v ==boyLayout) {
				gender = 1;
				boyCheck.setVisibility(View.VISIBLE);
				girlCheck.setVisibility(View.GONE);
				twinCheck.setVisibility(View.GONE);
			}else if(v ==girlLayout){
				gender =  0;
				boyCheck.setVisibility(View.GONE);
				twinCheck.setVisibility(View.GONE);
				girlCheck.setVisibility(View.VISIBLE);
				
			}else if(v == twinLayout){
				gender =  2;
				boyCheck.setVisibility(View.GONE);
				girlCheck.setVisibility(View.GONE);
				twinCheck.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	public void sendResult() {
		if (gender == -1) {
			PopToastShortRapid("要选择性别哦");
		} else {
			PutPlugInfoVo cmdMess = new PutPlugInfoVo();
			if (mode == 2) {
				// In mode 2 the guess is sent under the invitation user from Session instead of
				// the logged-in user.
				cmdMess.reqUserId =  Session.getInviUserId();
			} else {
				cmdMess.reqUserId = Integer.parseInt(userid);
			}
			cmdMess.reqPlugType = 1;
			cmdMess.reqInvitationId = invitationId; 
			// An empty comment is sent as an empty string.
			cmdMess.reqNotes = TextUtils.isEmpty(comment.getText()) ? "" : comment.getText().toString();
			cmdMess.reqAnswer = gender; 
			new NetworkingPop(GuessBabyActivity.this, mHandler, 1218,cmdMess, true);
		}
	}
	
	
}
