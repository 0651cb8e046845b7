package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 像幕布一样从上方落下的提示条，停留片刻后收起。
 */
public class CurtainTextView extends TextView {

	private static final long DURATION = 500;
	private static final long SHOW_TIME = 2500;

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			Animation up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			up.setDuration(DURATION);
			up.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
				}
			});
			startAnimation(up);
		}
	};

	public CurtainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 落下显示，SHOW_TIME 毫秒后收起；再次调用重新计时。
	 */
	public void DisplayAnimation() {
		removeCallbacks(hideRunnable);
		clearAnimation();
		setVisibility(View.VISIBLE);
		Animation down = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		down.setDuration(DURATION);
		startAnimation(down);
		postDelayed(hideRunnable, DURATION + SHOW_TIME);
	}
}
