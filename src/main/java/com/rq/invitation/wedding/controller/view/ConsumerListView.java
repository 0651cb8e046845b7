/*
 * A ListView that gives all its rows their full height and takes no touches itself. onMeasure
 * passes a very large AT_MOST height so the list sizes itself to its content.
 * onInterceptTouchEvent takes every gesture away from the rows. On each ACTION_DOWN it also
 * records in App's shared state that a comment list was touched, along with this view's Integer
 * tag, or 0.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.rq.invitation.wedding.App;

public class ConsumerListView extends ListView {

	public ConsumerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		clearFocus();
		// The shift keeps the size inside the bits that MeasureSpec keeps for size; its top two
		// bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN)
		{
			App.context.timeThreadType = App.TimeThreadType.COMMENT;
			App.TimeThreadType.COMMENT.index = this.getTag() instanceof Integer ? (Integer)this.getTag() : 0;
		}
		return true;// 拦截所有触摸事件，子项不再接收
	}

}
