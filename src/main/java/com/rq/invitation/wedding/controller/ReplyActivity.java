/*
 * Collects a guest's reply to an invitation (attend or decline, head count, a comment, and an
 * optional reminder date and time), sends it to the server and reacts to the result. onCreate
 * wires the views and seeds the reminder fields from DateUtil; the date and time pickers write
 * back into mYear through mMinute, which getReminderTime and setAlarm both read. The confirm
 * button dispatches on choice to agreeFunc or refuseFunc. Each builds a SetInvitationReplyVo and
 * hands it to NetworkingPop with mHandler and code 1214. The handler reads the response from
 * NetworkingPop.tools and, on success with an agree result, schedules the alarm before finishing.
 */
package com.rq.invitation.wedding.controller;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rq.android.tool.DateUtil;
import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.net.protocol.SetInvitationReplyVo;
import com.rq.invitation.wedding.service.ReminderAlarm;

import java.util.Calendar;

/**
 * 回复
 */
public class ReplyActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to take the comment returned by the comment
	 * screen.
	 */
	public static final int REQEUST_COMMENT = 0;
	/**
	 * Dialog ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog.
	 */
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;

	String date;
	String time;
	String comment;
	/**
	 * Stays -1 until a yes or no button is pressed (0 agree, 1 refuse); while it is -1 the confirm
	 * button only shows a toast.
	 */
	int choice = -1;
	/**
	 * Toggled by the ring switch. It is sent as reqCallState 1 or 0 and decides whether setAlarm
	 * schedules anything.
	 */
	boolean isSetAlarm = false;
	private TextView mAlarmDateText;
	private TextView mAlarmTimeText;
	private ImageButton mAddBtn;
	private ImageButton mMinusBtn;
	private TextView mJoins;
	private ImageView mYesCheck;
	private ImageView mNoCheck;
	private Button mYes;
	private Button mNo;
	private EditText mComment;
	/**
	 * Month is stored zero-based, as the date picker reports it, so the displayed and sent strings
	 * add 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	int inviId;

	/**
	 * Starts at 1 in onCreate, cannot drop below 1, and is sent only with an agree reply.
	 */
	private int number; // 加入人数
	Handler mHandler;

	/**
	 * Must run before any request, because NetworkingPop is given mHandler; onCreate calls it
	 * first.
	 */
	public void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PopToastShort("网络出错");
					break;
				case 1214:// 回复请帖
					// The reply result is read from the shared NetworkingPop.tools object, not
					// from the message.
					SetInvitationReplyVo responseVo = NetworkingPop.tools.setInvitationReplyVo;
					// A nonzero status returns without finishing, so the user stays on the screen
					// and can send again.
					if (responseVo.resStatus != 0) {
						PopToastShort("回复失败");
						return;
					}
					PopToastShort("回复成功");
					// 0 is the agree result set in agreeFunc; setAlarm itself does nothing unless
					// the switch is on.
					if (responseVo.reqReplyResult == 0) {
						// 同意 
						setAlarm();
					}
					
					finish();
					break;
				}
			}

		};
	}

	// 事件监听
	private View.OnClickListener onAddClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// There is no upper bound on the head count.
			number++;
			mJoins.setText(number + "人");
		}
	};

	// 事件监听
	private View.OnClickListener onMinusClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Clamps at 1; for example, pressing minus at 1 goes to 0 and is reset to 1.
			number--;
			if (number <= 1) {
				number = 1;
			}
			mJoins.setText(number + "人");
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id returns null.
		AlertDialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, false);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		}
	}

	// updates the time we display in the TextView
	private void updateTimeDisplay() {
		// Zero-pads both parts; hour 9 and minute 5 display as 09:05:00.
		String hourStr = pad(mHour);
		String minuStr = pad(mMinute);
		mAlarmTimeText
				.setText(Html.fromHtml("<u>" + hourStr + ":" + minuStr + ":00"
						+ "</u>"));
	}

	// updates the date in the TextView
	private void updateDateDisplay() {
		// Month and day are not padded; mMonth 0 and mDay 7 render the month and day parts as 1-7.
		mAlarmDateText.setText(Html.fromHtml("<u>" + mYear + "-" + (mMonth + 1)
				+ "-" + mDay + "</u>"));
	}

	private String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		return "0" + String.valueOf(c);
	}

	/**
	 * 拒绝参加的请求操作
	 * 
	 * @param replyContent
	 */
	public void refuseFunc(String replyContent) {
		SetInvitationReplyVo requestVo = new SetInvitationReplyVo();
		requestVo.reqUserId = Session.getInviUserId();
		// 1 marks a refusal. The reason is taken from the edit field, with empty text sent as "".
		requestVo.reqReplyResult = 1;
		requestVo.reqInvitationId = inviId;
		requestVo.reqDenialReasons = TextUtils.isEmpty(mComment.getText()) ? ""
				: mComment.getText().toString();
		requestVo.reqReplyTime = DateUtil.getSystemTime();
		// The reminder time is sent even when the switch is off; reqCallState tells which case
		// applies.
		requestVo.reqCallTime = getReminderTime();
		requestVo.reqCallState = (byte) (isSetAlarm ? 1 : 0);
		new NetworkingPop(ReplyActivity.this, mHandler,
				1214, requestVo, true, "正在处理");
	}

	/**
	 * 同意回复
	 * 
	 * @param replyContent
	 */
	public void agreeFunc(String replyContent) {
		SetInvitationReplyVo requestVo = new SetInvitationReplyVo();
		requestVo.reqUserId = Session.getInviUserId();
		requestVo.reqReplyResult = 0;
		requestVo.reqDenialReasons = TextUtils.isEmpty(mComment.getText()) ? ""
				: mComment.getText().toString();
		requestVo.reqInvitationId = inviId;
		requestVo.reqReplyTime = DateUtil.getSystemTime();
		requestVo.reqCallTime = getReminderTime();
		requestVo.reqCallState = (byte) (isSetAlarm ? 1 : 0);
		// Only the agree request carries the head count.
		requestVo.reqAddNumber = number;
		new NetworkingPop(ReplyActivity.this, mHandler,
				1214, requestVo, true, "正在处理");
	}

	public void setAlarm() {
		if (isSetAlarm) {
			Intent intent = new Intent(ReplyActivity.this, ReminderAlarm.class);
			// The request code and intent are fixed, so a later reminder replaces an earlier one
			// for the same receiver.
			PendingIntent sender = PendingIntent.getBroadcast(
					ReplyActivity.this, 0, intent, 0);
			Calendar calendar = Calendar.getInstance();
			int second = 1;
			// Seconds are fixed at 1; the month is already zero-based as Calendar expects.
			calendar.set(mYear, mMonth, mDay, mHour, mMinute, second);
			AlarmManager am = (AlarmManager) ReplyActivity.this
					.getSystemService(ALARM_SERVICE);
			// Type 0 is AlarmManager.RTC_WAKEUP: wall-clock time, waking the device.
			am.set(0, calendar.getTimeInMillis(), sender);
			PopToastLong("已设置提醒闹钟");
		}
	}

	/**
	 * Unpadded, unlike the display; hour 9 and minute 5 give "9:5:00", with the month shifted to
	 * 1-based.
	 */
	public String getReminderTime() {
		StringBuilder builder = new StringBuilder();
		builder.append(mYear);
		builder.append("-");
		builder.append(mMonth + 1);
		builder.append("-");
		builder.append(mDay);
		builder.append(" ");
		builder.append(mHour);
		builder.append(":");
		builder.append(mMinute);
		builder.append(":");
		builder.append("00");
		return builder.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and super is called only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			// 获取备注数据
			if (requestCode == REQEUST_COMMENT) {
				// Stored comment is what the confirm button passes on to agreeFunc or refuseFunc.
				comment = data.getStringExtra("extra_reply_comment");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.reply_dialog);

		initHandler();
		// 0 is used if the caller gave no invitation id.
		inviId = getIntent().getIntExtra("extra_invitationid", 0);
		mComment = (EditText) findViewById(R.id.reply_dialog_comment_edt);
		mJoins = (TextView) findViewById(R.id.reply_dialog_joins);
		mAlarmDateText = (TextView) findViewById(R.id.reply_dialog_alarm_date);
		mAlarmTimeText = (TextView) findViewById(R.id.reply_dialog_alarm_time);
		mAddBtn = (ImageButton) findViewById(R.id.reply_dialog_add);
		mMinusBtn = (ImageButton) findViewById(R.id.reply_dialog_minus);
		mYes = (Button) findViewById(R.id.reply_dialog_radio_yes);
		mNo = (Button) findViewById(R.id.reply_dialog_radio_no);
		mYesCheck = (ImageView) findViewById(R.id.reply_dialog_radio_yes_check);
		mNoCheck = (ImageView) findViewById(R.id.reply_dialog_radio_no_check);
		// 加人
		mAddBtn.setOnClickListener(onAddClickListener);
		mMinusBtn.setOnClickListener(onMinusClickListener);
		number = 1; // 默认只有个人参加
		// 设置标题样式
		setCentreImagVisibilty(false);
		setMainTitleName("回复");
		// 设置左button
		setLeftBtnFunction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置右button
		setRightBtnBg(R.drawable.sure_selector_btn);
		setRightTitleText("确定");
		setRightBtnFunction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until yes or no has been chosen.
				if (choice == -1) {
					PopToastShortRapid("请选择是否参加");
				}else if (choice == 0) {
					agreeFunc(comment);
				} else if (choice == 1) {
					refuseFunc(comment);
				}
			}
		});

		mYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice = 0;
				mNoCheck.setVisibility(View.GONE);
				mYesCheck.setVisibility(View.VISIBLE);
			}
		});

		mNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice = 1;
				mNoCheck.setVisibility(View.VISIBLE);
				mYesCheck.setVisibility(View.GONE);
			}
		});

		((ImageView) findViewById(R.id.reply_dialog_ring_switch))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap flips the flag and swaps the switch image to match.
						isSetAlarm = !isSetAlarm;
						v.setBackgroundResource(isSetAlarm ? R.drawable.switch_on
								: R.drawable.switch_off);
					}
				});

		mAlarmDateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		mAlarmTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});		
		  // get the current date
        mYear = DateUtil.getYear("");
        mMonth = DateUtil.getMonth("");
        mDay = DateUtil.getDay("");
        // get current time
        mHour = DateUtil.getHour("");
        mMinute = DateUtil.getMinute("");
        // display the current date and time
        updateDateDisplay();
        updateTimeDisplay();
	}
}
