package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 录音按钮所在的滚动页。按住录音时 r 被设置；手指抬起而按钮没有收到抬起（例如滑动被本视图接管）时，
 * 在这里执行 r 结束录音。
 */
public class RecordScrollView extends ScrollView {

	public Runnable r;

	public RecordScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// 按钮自己收到 ACTION_UP 时会先把 r 置空
		if (ev.getAction() == MotionEvent.ACTION_UP && r != null) {
			Runnable run = r;
			r = null;
			run.run();
		}
		return handled;
	}
}
