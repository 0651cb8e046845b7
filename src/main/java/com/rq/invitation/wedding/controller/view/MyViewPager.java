package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 故事编辑页的 ViewPager。按下点落在 rect（页面坐标）内时，整个手势交给当前页的图片（拖动、缩放），
 * 不翻页；其余手势照常翻页。
 */
public class MyViewPager extends PhotoViewPager {

	private TouchImageView view;
	private Rect rect;
	private boolean toView;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setView(TouchImageView view) {
		this.view = view;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			toView = view != null && rect != null && rect.contains((int) ev.getX(), (int) ev.getY());
		}
		if (!toView) {
			return super.dispatchTouchEvent(ev);
		}
		// 换算到图片自身的坐标
		int[] pager = new int[2];
		int[] child = new int[2];
		getLocationOnScreen(pager);
		view.getLocationOnScreen(child);
		MotionEvent e = MotionEvent.obtain(ev);
		e.offsetLocation(pager[0] - child[0], pager[1] - child[1]);
		boolean handled = view.dispatchTouchEvent(e);
		e.recycle();
		return handled;
	}
}
