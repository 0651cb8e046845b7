/*
 * Abstract chat-style screen base that adds a voice recorder, face-symbol insertion, a collapsible
 * input panel, audio playback and location updates to BaseActivity. Holding voiceBtn records an
 * MP3 file that a once-per-second timer caps at about 60 seconds, and dragging the button down
 * more than 100 px marks the take for cancelling. stopRecord reads the timer's count and the
 * isCancel flag to decide whether to delete the file or pass the duration to recordCallBack. Two
 * edit texts, one per panel state, are kept in step whenever text moves between them. Location
 * results go to the subclass through getLocationToSend.
 */
package com.rq.invitation.wedding.controller.base;

import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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

public abstract class LobbyBaseActivity extends BaseActivity {

    protected MediaPlayer mPlayer;
    protected Vibrator mVibrator;
    protected MP3Recorder mp3Recorder;

    protected FrameLayout voicePanelLayout;
    protected LinearLayout hiddenLayout;
    protected GridView faceGridView;
    protected EditText edt;
    protected EditText hiddenEdt;
    protected ImageButton typeBtn;
    protected ImageButton hiddenTypeBtn;
    protected ImageButton voiceBtn;
    protected Button sendBtn;
    protected Button hiddenSendBtn;
    protected View funcLayout;
    protected TextView voiceCancelView;
    protected GridView funcGridView;

    protected boolean isHidden = true;
    protected boolean isFunc = false;
    protected int hiddenHeight = 200;

    protected long prePressTime;
    protected AtomicInteger recordCount;
    protected Timer recordTimer;
    protected TimerTask recordTask;
    protected boolean isCancel;
    protected String tempRecordPath;
    protected String tempRecordFile;
    public static final int MAX_RECORD_SEC = 60;

    protected int mode;

    @Override
    public void onCreate() {
        // Mode 2 swaps userid for the session's invitation user id before the recording folder is
        // built from it, and mode 1 blocks recording in the touch listener.
        mode = getIntent().getIntExtra("extra_mode", 0);
        if (mode == 2) {
            userid =  Session.getInviUserId() + "";
        }
        tempRecordPath = LocalInfo.AUDIO + userid + "/";
        FileUtil.creatSDDir(tempRecordPath);
        mp3Recorder = new MP3Recorder(8000);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        recordCount = new AtomicInteger();

        voicePanelLayout = (FrameLayout) findViewById(R.id.voice_panel_layout);
        hiddenLayout = (LinearLayout) findViewById(R.id.voice_hidden_layout);
        faceGridView = (GridView) findViewById(R.id.dialog_facegrid);
        faceGridView.setAdapter(new ImageAdapter(context));
        faceGridView.setOnItemClickListener(mOnFaceItemClickListener);
        edt = (EditText) findViewById(R.id.dialog_edt);
        hiddenEdt = (EditText) findViewById(R.id.dialog_hidden_edt);
        typeBtn = (ImageButton) findViewById(R.id.dialog_type_iv);
        hiddenTypeBtn = (ImageButton) findViewById(R.id.dialog_hidden_type_iv);
        typeBtn.setOnClickListener(hiddenListener);
        typeBtn.setImageResource(R.drawable.icon_dialog_total_func);
        hiddenTypeBtn.setOnClickListener(hiddenListener);
        hiddenTypeBtn.setImageResource(R.drawable.icon_dialog_total_func);
        
        voiceBtn = (ImageButton) findViewById(R.id.voice_btn);
        voiceCancelView = (TextView) findViewById(R.id.voice_cancel_view);
        voiceBtn.setOnTouchListener(onTouchListener);
        sendBtn = (Button) findViewById(R.id.dialog_send_btn);
        hiddenSendBtn = (Button) findViewById(R.id.dialog_hidden_send_btn);

        funcLayout = findViewById(R.id.func_panel_layout);

        // The screen starts collapsed, with the voice panel gone and the function panel showing.
        voicePanelLayout.setVisibility(View.GONE);
        funcLayout.setVisibility(View.VISIBLE);

        // Location results reach subclasses only through MyLocationListenner, which forwards
        // non-null fixes to getLocationToSend.
        mLocationClient = new LocationClient(this);
        myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);
        setLocationOption();
    }

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In mode 1 every touch only shows a refusal toast, so no recording starts.
            if (mode != 1) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mVibrator.vibrate(100);

                        int[] location = new int[2];
                        voiceBtn.getLocationOnScreen(location);
                        // The button's screen position at press time becomes the origin that
                        // updateButton clamps against.
                        orginx = location[0];
                        orginy = location[1];
                        x = orginx;
                        y = orginy;
                        rawY = event.getY();

                        long currTime = System.currentTimeMillis();
                        // A press within 1000 ms of the previous one starts no new recording, and
                        // prePressTime is updated anyway, so a fast run of taps keeps being
                        // suppressed.
                        if (currTime - prePressTime > 1000) {
                            startRecord();
                        }
                        prePressTime = currTime;

                        voiceBtn.setImageResource(R.drawable.voice_record_selected);

                        break;
                    case MotionEvent.ACTION_UP:
                        // Slides the button back up 30 px every 5 ms until it reaches its origin.
                        TransToOrgin(-30, 5);
                        voiceBtn.setImageResource(R.drawable.voice_record_unselected);
                        // A count above MAX_RECORD_SEC means the timer has already posted
                        // stopRecord, so it is not called a second time here.
                        if (recordCount.get() <= MAX_RECORD_SEC)
                            stopRecord();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The drag distance from the press point is divided by 3 to damp it, so a
                        // 150 px drag moves the button 50 px.
                        int dis = (int) (event.getY() - rawY);
                        Log.i("drag", dis + "");

                        updateButton(dis / 3);
                }
            } else {
                PopToastShortRapid("他不是您的朋友~");
            }
            return false;
        };

    };

    /**
     * Each call resets the count and makes a new daemon timer, and the file is named by the
     * current time in milliseconds under the user's folder.
     */
    public void startRecord() {
        recordCount.set(0);
        recordTimer = new Timer(true);
        recordTask = new TimerTask() {

            @Override
            public void run() {
                // The first tick runs at once, so the count is 1 at time 0, and the 61st tick,
                // about 60 s in, passes the limit.
                if (recordCount.incrementAndGet() > 60) {

                    // stopRecord touches views, so it is posted to the main thread through
                    // mHandler instead of running on the timer thread.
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
        tempRecordFile = tempRecordPath + System.currentTimeMillis() + ".doa";
        mp3Recorder.start(tempRecordFile);
        recordTimer.scheduleAtFixedRate(recordTask, 0, 1000);
    }

    /**
     * The count serves as the length in seconds: releasing after 0.5 s leaves it at 1, which is
     * too short and deletes the file, while releasing after 1.2 s gives 2, which is sent.
     */
    public void stopRecord() {
        mp3Recorder.stop();

        recordTimer.cancel();

        int duration = recordCount.get();

        if (isCancel) {
            PopToastShortRapid("录音取消");
            FileUtil.deleteFile(tempRecordFile);
        } else {
            if (duration < 2) {
                PopToastShortRapid("录音时间过短");
                FileUtil.deleteFile(tempRecordFile);
            } else {
                // 自动发送语音
                recordCallBack.callback((short)duration);
                PopToastShortRapid("已发送");
            }
        }

        // This branch is reached only through the timer cap, while the finger may still be down,
        // so the button image is reset here as well.
        if (duration > MAX_RECORD_SEC) {
            if (isCancel) {
                PopToastShortRapid("录音时长最多为一分钟,已取消");
            } else {
                PopToastShortRapid("录音时长最多为一分钟,已自动发送");
            }

            mVibrator.vibrate(200);
            voiceBtn.setImageResource(R.drawable.voice_record_unselected);

        }
        // Clearing the flag stops a drag left over from this take from cancelling the next one.
        isCancel = false;
    }

    /**
     * Stops and drops the recorder, and cancels the timer only if a recording was ever started.
     */
    public void releaseRecord() {
        mp3Recorder.stop();
        mp3Recorder = null;
        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    private AdapterView.OnItemClickListener mOnFaceItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int endId;
            EditText tempEditText;

            // While collapsed the user types in edt, and while expanded in hiddenEdt.
            if (isHidden) {
                tempEditText = edt;
            } else {
                tempEditText = hiddenEdt;
            }

            endId = tempEditText.getSelectionEnd();
            // The symbol's text token goes in at the cursor: with "ab", the cursor at 1 and token
            // T, the result is "aTb" with the cursor at 1 plus T's length.
            String imageString = ImageToString.name[position];
            String lStr = tempEditText.getText().toString();
            String lLeft = lStr.substring(0, endId);
            String lRight = lStr.substring(endId, lStr.length());
            lStr = lLeft + imageString + lRight;
            SpannableStringBuilder ssb = ImageToString
                    .setSpansFromSourceText(context, lStr);

            // Both edit texts get the same spanned text, so switching panels shows the same
            // content.
            edt.setText(ssb);
            edt.setSelection(lLeft.length() + imageString.length());
            hiddenEdt.setText(ssb);
            hiddenEdt.setSelection(lLeft.length() + imageString.length());
        }
    };

    private View.OnClickListener hiddenListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When collapsed, copies text and cursor into hiddenEdt and slides the hidden layout
            // up from hiddenHeight px over 200 ms, running onHiddenFunc at once.
            if (isHidden) {
                // 全面板
                hiddenEdt.setText(edt.getText());
                hiddenEdt.setSelection(edt.getSelectionEnd());
                hiddenEdt.requestFocus();

                hiddenLayout.setVisibility(View.VISIBLE);
                Animation animationIn = new TranslateAnimation(0, 0, hiddenHeight, 0);
                animationIn.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                animationIn.setDuration(200);
                hiddenLayout.startAnimation(animationIn);
                isHidden = false;
                if (onHiddenFunc != null) {
                    onHiddenFunc.run();
                }
            } else {
                // 隐藏
                edt.setText(hiddenEdt.getText());
                edt.setSelection(hiddenEdt.getSelectionEnd());
                edt.requestFocus();
                // Overall this leaves only the function panel showing, with the voice panel and
                // face grid gone.
                voicePanelLayout.setVisibility(View.GONE);
                funcLayout.setVisibility(View.GONE);
                faceGridView.setVisibility(View.GONE);
                funcLayout.setVisibility(View.VISIBLE);

                // When isFunc is set, the panel stays expanded and isHidden stays false, and
                // clearing isFunc lets the next click collapse it.
                if (!isFunc) {
                    Animation animationOut = new TranslateAnimation(0, 0, 0, hiddenHeight);
                    animationOut.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // On collapse, onHiddenFunc runs only after the slide-down ends, just
                            // before the layout is hidden.
                            if (onHiddenFunc != null) {
                                onHiddenFunc.run();
                            }
                            hiddenLayout.setVisibility(View.GONE);
                        }
                    });
                    animationOut.setDuration(200);
                    hiddenLayout.startAnimation(animationOut);
                    isHidden = true;
                }
                isFunc = false;
            }
        }
    };

    /**
     * The runnable reposts itself every delay ms and stops once y is back at the origin, which
     * updateButton's clamp makes certain: an offset of 100 with step -30 goes 70, 40, 10, then
     * clamps to 0.
     */
    protected void TransToOrgin(final int step, final int delay) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                updateButton(step);

                boolean isTouchTop = (y <= orginy);
                if (!isTouchTop) {
                    mHandler.postDelayed(this, delay);
                }

            }
        });
    }

    protected float rawY;
    protected int orginx, orginy;
    protected int x, y;

    /**
     * Keeps the button between 0 and 100 px below its press position by changing topMargin and y
     * together. Going past 100 clamps the button, sets isCancel and shows the cancel hint, and any
     * position up to 100 clears them.
     */
    private void updateButton(int ydis) {

        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) voiceBtn
                .getLayoutParams();

        y = y + ydis;
        lp.topMargin = lp.topMargin + ydis;

        if (y < orginy) {
            lp.topMargin = 0;
            y = orginy;
        }

        if (y - orginy > 100) {
            lp.topMargin = 100;
            y = orginy + 100;
            isCancel = true;
            voiceCancelView.setVisibility(View.VISIBLE);
        } else {
            isCancel = false;
            voiceCancelView.setVisibility(View.INVISIBLE);
        }

        voicePanelLayout.updateViewLayout(voiceBtn, lp);

    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel, and the null view passed in is ignored by the
        // listener.
        if (!isHidden) {
            hiddenListener.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    protected void playSound(final String path, View btn) {

        if (TextUtils.isEmpty(path)) {
            PopToastShortRapid("不能播放哦~");
        } else {
            // A player that already exists is stopped and released, and the recursive call then
            // plays the new path on a fresh player.
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                try {
                    File nfile = new File(path);
                    FileInputStream fis = new FileInputStream(nfile);
                    try {
                        mPlayer.setDataSource(fis.getFD());
                    } finally {
                        // The stream can be closed once setDataSource has taken the descriptor,
                        // and the finally block closes it even if that call throws.
                        fis.close();
                    }
                    mPlayer.prepare();
                    mPlayer.setLooping(false);
                    // After playback ends the player is released and the field cleared, so the
                    // next playSound builds a new one.
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                            mPlayer = null;
                        }
                    });
                    mPlayer.start();

                } catch (IOException e) {
                    Log.e("playSound", "cannot play " + path, e);
                    mPlayer.release();
                    mPlayer = null;
                }
            } else {
                stopSound();
                playSound(path, btn);
            }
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
        // Leaving the foreground mid-recording discards the take instead of sending it.
        if (mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            recordTimer.cancel();
            FileUtil.deleteFile(tempRecordFile);
            PopToastShortRapid("录音取消");
        }

        stopSound();
        super.onStop();
    }

    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = null;

    @Override
    protected void onDestroy() {
        releaseRecord();
        mLocationClient.stop();
        super.onDestroy();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 位置
            if (location != null) {
                getLocationToSend(location);
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            if (poiLocation != null) {
                getLocationToSend(poiLocation);
            }

        }
    }

    public abstract void getLocationToSend(BDLocation location);

    protected void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiExtraInfo(true);
        option.setAddrType("all");
        // Asks for a fix every 3000 ms with GPS enabled, Baidu bd09ll coordinates and full address
        // details.
        option.setScanSpan(3000);
        option.setPriority(1);
        option.setPoiNumber(10);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Must be set by the subclass before a take of 2 or more seconds finishes without being
     * cancelled.
     */
    protected RecordCallBack recordCallBack;

    /**
     * Optional hook, run right away on expand and after the slide-down animation on collapse.
     */
    public Runnable onHiddenFunc;

}
