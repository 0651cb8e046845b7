/*
 * Adds a chat input area with hold-to-record voice messages, emoticon insertion and playback on
 * top of BaseActivity. Pressing voiceBtn starts the recorder and a one-second counter, dragging
 * down moves the button and can flag cancellation, and releasing calls stopRecord. stopRecord
 * either deletes the file or passes the duration to recordCallBack. isHidden tracks which input
 * panel is open, and the emoticon grid and back key use it to pick their target. One MediaPlayer
 * field handles playback, onStop abandons any recording in progress, and onDestroy releases the
 * recorder.
 */
package com.rq.invitation.wedding.controller.base;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kubility.demo.MP3Recorder;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageToString;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.view.ImageAdapter;
import com.rq.invitation.wedding.infc.RecordCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class DialogBaseActivity extends BaseActivity {

	protected EditText edt, hiddenEdt;
	protected ImageButton typeBtn, hiddenTypeBtn;
	protected LinearLayout hiddenLayout;
	protected Button sendBtn, hiddenSendBtn;
	protected GridView faceGridView;
	protected ViewGroup topLayout;
	protected boolean isHidden = true;
	protected int hiddenHeight = 500;
	protected MP3Recorder mp3Recorder;
	protected RecordCallBack recordCallBack;
	protected Timer recordTimer;
	protected TimerTask recordTask;
	protected String tempRecordPath, tempRecordFile;
	protected AtomicInteger recordCount;
	public static final int MAX_RECORD_SEC = 60;

	protected long prePressTime;
	protected float rawX, rawY;
	protected int orginx, orginy, x, y;
	protected boolean isCancel;
	protected ImageButton voiceBtn;
	protected Vibrator mVibrator;
	protected int mode;
	protected MediaPlayer mPlayer;
	protected FrameLayout voicePanelLayout;
	protected TextView voiceCancelView;

	@Override
	public void onCreate() {
		// Mode 1 makes the voice button show only a toast. Mode 2 swaps userid for the invited
		// user's id before the recording folder path is built.
		mode = getIntent().getIntExtra("extra_mode", 0);

		mp3Recorder = new MP3Recorder(8000);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (mode == 2) {
			userid = Session.getInviUserId() + "";
		}
		// Each user gets their own folder; userid must already be set when this line runs.
		tempRecordPath = LocalInfo.AUDIO + userid + "/";
		FileUtil.creatSDDir(tempRecordPath);
		recordCount = new AtomicInteger();
		voicePanelLayout = (FrameLayout) findViewById(R.id.voice_panel_layout);
		topLayout = (LinearLayout) findViewById(R.id.voice_top_layout);
		hiddenLayout = (LinearLayout) findViewById(R.id.voice_hidden_layout);
		faceGridView = (GridView) findViewById(R.id.dialog_facegrid);
		faceGridView.setAdapter(new ImageAdapter(context));
		faceGridView.setOnItemClickListener(mOnFaceItemClickListener);
		edt = (EditText) findViewById(R.id.dialog_edt);
		hiddenEdt = (EditText) findViewById(R.id.dialog_hidden_edt);
		typeBtn = (ImageButton) findViewById(R.id.dialog_type_iv);
		hiddenTypeBtn = (ImageButton) findViewById(R.id.dialog_hidden_type_iv);
		typeBtn.setOnClickListener(hiddenListener);
		hiddenTypeBtn.setOnClickListener(hiddenListener);
		voiceBtn = (ImageButton) findViewById(R.id.voice_btn);
		voiceCancelView = (TextView) findViewById(R.id.voice_cancel_view);
		voiceBtn.setOnTouchListener(onTouchListener);
		sendBtn = (Button) findViewById(R.id.dialog_send_btn);
		hiddenSendBtn = (Button) findViewById(R.id.dialog_hidden_send_btn);

	}

	public void startRecord() {
		// The count resets on every start. The task first runs immediately, then once a second, so
		// the count is 1 at 0 s and 3 at 2 s.
		recordCount.set(0);
		recordTimer = new Timer(true);

		// counts recorded seconds and stops automatically after the limit
		recordTask = new TimerTask() {

			@Override
			public void run() {
				// The count passes the limit on the 61st tick, about 60 s in. stopRecord is then
				// posted to the handler's thread, and the task cancels itself so it stops
				// counting.
				if (recordCount.incrementAndGet() > MAX_RECORD_SEC) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							stopRecord();

						}
					});
					cancel();
				}

			}
		};

		// File names use the current time in milliseconds, so each recording gets its own file
		// under the user folder.
		tempRecordFile = tempRecordPath + System.currentTimeMillis() + ".doa";
		mp3Recorder.start(tempRecordFile);
		recordTimer.scheduleAtFixedRate(recordTask, 0, 1000);

	}

	public void stopRecord() {
		mp3Recorder.stop();
		recordTimer.cancel();
		int duration = recordCount.get();
		// Cancellation is checked before length. A count below 2 means release came before the
		// tick at 1 s, so that file is deleted as too short.
		if (isCancel) {
			PopToastShortRapid("\u5f55\u97f3\u53d6\u6d88");
			FileUtil.deleteFile(tempRecordFile);
		} else if (duration < 2) {
			PopToastShortRapid("\u5f55\u97f3\u65f6\u95f4\u8fc7\u77ed");
			FileUtil.deleteFile(tempRecordFile);
		} else {
			recordCallBack.callback((short) duration);
			PopToastShortRapid("\u5df2\u53d1\u9001");
		}
		// A count above 60 comes from the timer's auto-stop, because ACTION_UP skips stopRecord in
		// that case. This branch adds a second toast, vibrates and resets the button image.
		if (duration > MAX_RECORD_SEC) {
			if (isCancel) {
				PopToastShortRapid("\u5f55\u97f3\u65f6\u957f\u6700\u591a\u4e3a\u4e00\u5206\u949f,\u5df2\u53d6\u6d88");
			} else {
				PopToastShortRapid("\u5f55\u97f3\u65f6\u957f\u6700\u591a\u4e3a\u4e00\u5206\u949f,\u5df2\u81ea\u52a8\u53d1\u9001");
			}
			mVibrator.vibrate(200);
			voiceBtn.setImageResource(R.drawable.voice_record_unselected);
		}

		// Reset so the next recording starts uncancelled.
		isCancel = false;

	}

	public void releaseRecord() {
		// Runs from onDestroy, which follows onStop in the lifecycle; onStop is the other place
		// that reads mp3Recorder.
		mp3Recorder.stop();
		mp3Recorder = null;
		if (recordTimer != null) {
			recordTimer.cancel();
		}

	}

	private OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// In mode 1 every touch event only shows a toast and nothing is recorded.
			if (mode == 1) {
				PopToastShortRapid("\u4ed6\u4e0d\u662f\u60a8\u7684\u670b\u53cb~");
			} else {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mVibrator.vibrate(100);
					int location[] = new int[2];
					voiceBtn.getLocationOnScreen(location);

					orginx = location[0];
					orginy = location[1];
					x = orginx;
					y = orginy;

					// The y position is relative to the button and is the baseline for measuring
					// the drag.
					rawY = event.getY();

					long time = System.currentTimeMillis();
					// A press within 1000 ms of the previous one skips startRecord, but
					// prePressTime is still updated. For example, presses at 0 ms and 800 ms
					// record only once.
					if (time - prePressTime > 1000) {
						startRecord();
					}
					prePressTime = time;

					voiceBtn.setImageResource(R.drawable.voice_record_selected);

					break;

				case MotionEvent.ACTION_MOVE:
					// One third of the finger's offset from the press point is added to y and the
					// margin on every move event; a 60 px offset adds 20 px.
					int dragY = (int) (event.getY() - rawY);
					Log.i("drag", dragY + "");
					updateButton(dragY / 3);
					break;

				case MotionEvent.ACTION_UP:

					// This is posted, so its first step runs after stopRecord below has read
					// isCancel. Each step calls updateButton, which resets isCancel. From
					// orginy+100 the steps go 70, 40, 10, then the clamp brings it to 0.
					TransToOrgin(-30, 5);
					voiceBtn.setImageResource(R.drawable.voice_record_unselected);
					// Past the limit, the timer has already posted stopRecord, so it is not called
					// a second time here.
					if (recordCount.get() > MAX_RECORD_SEC) {

					} else {
						stopRecord();
					}
					break;
				}
			}

			return false;
		}
	};

	protected void TransToOrgin(final int st, int delay) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				updateButton(st);
				// updateButton never lets y go below orginy, so this check ends the repeating
				// post.
				boolean isToOrginY = y <= orginy;
				if (isToOrginY) {

				} else {
					mHandler.postDelayed(this, delay);
				}
			}
		});

	}

	// dragging the button more than 100px down marks the recording as cancelled
	private void updateButton(int s) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) voiceBtn.getLayoutParams();
		// y and topMargin move together and stay within 0 to 100 px of the origin. For example,
		// adding 40 at offset 80 gives 120, which clamps to 100 and sets cancel.
		y += s;
		lp.topMargin += s;
		if (y < orginy) {
			y = orginy;
			lp.topMargin = 0;
		}

		if (y - orginy > 100) {
			y = orginy + 100;
			lp.topMargin = 100;
			isCancel = true;
			voiceCancelView.setVisibility(View.VISIBLE);
		} else {
			isCancel = false;
			voiceCancelView.setVisibility(View.INVISIBLE);
		}

		voicePanelLayout.updateViewLayout(voiceBtn, lp);
	}

	private OnItemClickListener mOnFaceItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EditText tempEditText;
			// When isHidden is true the extra panel is closed, so the visible edt receives the
			// emoticon.
			if (isHidden) {
				tempEditText = edt;
			} else {
				tempEditText = hiddenEdt;
			}
			// The emoticon's name string goes in at the cursor, the text is re-spanned, and the
			// cursor moves past it. For example, "ab" with the cursor at 1 and name "X" becomes
			// "aXb" with the cursor at 2.
			int endId = tempEditText.getSelectionEnd();
			String imageString = ImageToString.name[position];
			String lStr = tempEditText.getText().toString();
			String lLeft = lStr.substring(0, endId);
			String lRight = lStr.substring(endId, lStr.length());
			lStr = lLeft + imageString + lRight;

			tempEditText.setText(ImageToString.setSpansFromSourceText(context, lStr));
			tempEditText.setSelection(lLeft.length() + imageString.length());

		}
	};

	private OnClickListener hiddenListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both fields are cleared on every toggle, so switching panels throws away typed text.
			edt.setText("");
			hiddenEdt.setText("");

			if (isHidden) {
				typeBtn.setImageResource(R.drawable.input_icon_voice);
				hiddenTypeBtn.setImageResource(R.drawable.input_icon_voice);
				hiddenLayout.setVisibility(View.VISIBLE);
				// The panel becomes visible first and then slides up from hiddenHeight pixels
				// below. When closing, GONE is set only at animation end so the panel stays
				// visible while it slides down.
				TranslateAnimation aAnimation = new TranslateAnimation(0, 0, hiddenHeight, 0);
				aAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});

				aAnimation.setDuration(200);
				hiddenLayout.startAnimation(aAnimation);
				isHidden = false;
			} else {
				typeBtn.setImageResource(R.drawable.input_icon_keyboard);
				hiddenTypeBtn.setImageResource(R.drawable.input_icon_keyboard);
				TranslateAnimation aAnimation = new TranslateAnimation(0, 0, 0, hiddenHeight);
				aAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						hiddenLayout.setVisibility(View.GONE);
					}
				});

				aAnimation.setDuration(200);
				hiddenLayout.startAnimation(aAnimation);
				isHidden = true;

			}

		}
	};

	@Override
	public void onBackPressed() {
		// Back closes an open panel through the same toggle, which ignores its view argument,
		// before leaving the activity.
		if (!isHidden) {
			hiddenListener.onClick(null);
		} else {
			super.onBackPressed();
		}
	}

	protected void playSound(String filePath, View v) {
		if (TextUtils.isEmpty(filePath)) {
			PopToastShortRapid("\u4e0d\u80fd\u64ad\u653e\u54e6~");
			return;
		}
		// While a player exists, any call just stops playback, even for another file. The
		// completion listener nulls the field so the next call plays again.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			try {
				File soundFile = new File(filePath);
				FileInputStream in = new FileInputStream(soundFile);
				try {
					// The file descriptor is handed over and the stream is closed in finally.
					// prepare then runs synchronously on this thread.
					mPlayer.setDataSource(in.getFD());
				} finally {
					in.close();
				}
				mPlayer.prepare();
				mPlayer.setLooping(false);
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						mPlayer = null;
					}
				});
				mPlayer.start();
			} catch (IOException e) {
				// Only IOException is caught here; it frees the half-built player so the next call
				// starts fresh.
				mPlayer.release();
				mPlayer = null;
				PopToastShortRapid("\u4e0d\u80fd\u64ad\u653e\u54e6~");
			}
		} else {

			stopSound();
		}
	}

	protected void stopSound() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen mid-recording stops it directly without calling stopRecord, so the
		// file is deleted and recordCallBack never runs.
		if (mp3Recorder.isRecording()) {
			mp3Recorder.stop();
			recordTimer.cancel();
			FileUtil.deleteFile(tempRecordFile);
			PopToastShortRapid("\u5f55\u97f3\u53d6\u6d88");
		}
		stopSound();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		releaseRecord();
		super.onDestroy();
	}
}
