/*
 * A centered ImageView steps through eight loading frames every 100 ms while this layout is
 * attached to a window. A Timer thread picks the next frame and sends its resource id to a
 * Handler, which sets the image on the thread that built the view. Detaching cancels the timer.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rq.invitation.wedding.controller.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 等待对话框
 */
public class WaitProgressDailog extends LinearLayout {
	private ImageView imageView;
	private Timer timer;
	/**
	 * Index into pic; it is never reset on stop, so a reattached view resumes at the next frame.
	 */
	private int i = 0;
	private int[] pic={R.drawable.loading5,R.drawable.loading6,R.drawable.loading7,R.drawable.loading8,R.drawable.loading9,R.drawable.loading10,R.drawable.loading11,R.drawable.loading12};

	public WaitProgressDailog(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView=new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		this.addView(imageView);
	}

	public WaitProgressDailog(Context context) {
		super(context);
		imageView=new ImageView(context);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER);
		this.addView(imageView);
	}
	@Override
	protected void onAttachedToWindow() {
		start();
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}
	
	private void start() {
		TimerTask timerTask=new TimerTask(){
			@Override
			public void run() {
				Message message=handler.obtainMessage();
				message.arg1=pic[i];
				handler.sendMessage(message);
				// Wraps after the last frame, so with eight frames the index runs 0 to 7 and back
				// to 0.
				if(i==pic.length-1){
					i=0;
				}else{
					i++;
				}
			}
		};
		timer=new Timer();
		// Each attach creates a new Timer, because a cancelled Timer cannot schedule again.
		timer.schedule(timerTask, 0, 100);
	}

	private void stop() {
		if(timer!=null){
			timer.cancel();
		}
	}/*处理器*/
	/**
	 * Created with the view on its construction thread, so setImageResource runs there rather than
	 * on the Timer thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			imageView.setImageResource(msg.arg1);
		}
	};
}
