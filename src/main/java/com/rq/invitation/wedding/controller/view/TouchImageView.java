/*
 * An ImageView that the user drags around an AbsoluteLayout parent with one finger and resizes
 * with two, storing the new position and size in the StoryPage held as its tag. onTouchEvent keeps
 * a mode field. A first finger down, seen through the GestureDetector's onDown, sets DRAG and
 * records where the finger sits inside the view. A second finger more than 10 px away switches to
 * ZOOM, and lifting any finger resets to NONE. While dragging, each MOVE rebuilds the layout
 * params from raw screen coordinates. While zooming, each spacing change over 5 px grows or
 * shrinks the frame by 7% per side. A single tap runs the setClickFunc Runnable, so it must be set
 * before the first tap.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.rq.invitation.wedding.net.rep.StoryPage;

public class TouchImageView extends ImageView {
	/**
	 * Fed DOWN, MOVE and UP by onTouchEvent; only its onDown and onSingleTapUp callbacks change
	 * anything.
	 */
	GestureDetector mGesture = null;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * BIGGER and SMALLER are flags passed to setScale; they are never stored in mode.
	 */
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	private int mode = NONE;
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	private float beforeLenght;
	private float afterLenght;
	/**
	 * Fraction of the current width and height added or removed on each side per zoom step; e.g. a
	 * 200 px wide view grows by 14 px per side, to 228.
	 */
	private float scale = 0.07f;
	String tempPath;

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	Runnable runnable;
	Object tag;
	Bitmap bitmap;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {

						runnable.run();
						return true;
					}

					@Override
					public void onShowPress(MotionEvent e) {

					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {

						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {

					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {

						return false;
					}

					@Override
					public boolean onDown(MotionEvent e) {

						mode = DRAG;
						stop_x = (int) e.getRawX();
						stop_y = (int) e.getRawY();

						// start_x is the finger's offset from the view's left edge, so stop_x -
						// start_x later equals the old left plus the raw movement; e.g. left 100,
						// grab at raw 300 gives offset 200, and moving to raw 350 puts left at
						// 150.
						start_x = stop_x - getLeft();
						start_y = stop_y - getTop();

						if (e.getPointerCount() == 2) {
							beforeLenght = spacing(e);
						}

						return false;
					}
				});
	}

	public TouchImageView(Context context, int width, int height) {
		this(context, (AttributeSet) null);
		this.setPadding(0, 0, 0, 0);
	}

	public void setMyTag(Object o) {
		this.tag = o;
	}

	public Object getMyTag() {
		return tag;
	}

	@Override
	public void setImageBitmap(Bitmap b) {
		bitmap = b;
		super.setImageBitmap(b);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// getX(1) needs a second pointer, which ACTION_POINTER_DOWN and ZOOM mode (only entered
		// from it and left on any pointer up) provide.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public void setClickFunc(Runnable r) {
		this.runnable = r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// DOWN, MOVE and UP reach the gesture detector; only its taps are acted on.
			mGesture.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Closer fingers leave mode unchanged, so a cramped second touch does not start a
			// zoom.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			mGesture.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either of two fingers ends zoom and drag alike; movement is ignored until
			// the next first-finger DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			mGesture.onTouchEvent(event);
			if (mode == DRAG) {
				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();

				// Right and bottom are the new left and top plus the current width and height, so
				// dragging only moves the view.
				setPosition(stop_x - start_x, stop_y - start_y, stop_x
						+ this.getWidth() - start_x, stop_y - start_y
						+ this.getHeight());

			} else if (mode == ZOOM) {

				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {

					} else if (Math.abs(gapLenght) > 5f) {
						if (gapLenght > 0) {
							setScale(scale, BIGGER);
						} else {
							setScale(scale, SMALLER);
						}

						beforeLenght = afterLenght;
					}
				}

			}

			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view and its
		// detector.
		return true;
	}

	// 缩放后重置位置大小
	private void setScale(float temp, int flag) {
		// The tag is cast and written without a null check, so zooming requires setMyTag to have
		// been given a StoryPage; setFrame moves the bounds directly without touching the layout
		// params.
		StoryPage bitmapInfo = (StoryPage) getMyTag();
		int left, top, right, bottom;
		if (flag == BIGGER) {
			left = this.getLeft() - (int) (this.getWidth() * temp);
			top = this.getTop() - (int) (this.getHeight() * temp);
			right = this.getRight() + (int) (this.getWidth() * temp);
			bottom = this.getBottom() + (int) (this.getHeight() * temp);

			bitmapInfo.picX = left + "";
			bitmapInfo.picY = top + "";
			bitmapInfo.picWidth = right - left;
			bitmapInfo.picHeight = bottom - top;
			this.setFrame(left, top, right, bottom);
		} else if (flag == SMALLER) {
			left = this.getLeft() + (int) (this.getWidth() * temp);
			top = this.getTop() + (int) (this.getHeight() * temp);
			right = this.getRight() - (int) (this.getWidth() * temp);
			bottom = this.getBottom() - (int) (this.getHeight() * temp);
			bitmapInfo.picX = left + "";
			bitmapInfo.picY = top + "";
			bitmapInfo.picWidth = right - left;
			bitmapInfo.picHeight = bottom - top;
			this.setFrame(left, top, right, bottom);
		}
	}

	/**
	 * Writes an AbsoluteLayout position, so the parent must be an AbsoluteLayout; unlike setScale
	 * it tolerates a null tag and stores only x and y.
	 */
	private void setPosition(int left, int top, int right, int bottom) {

		android.widget.AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				0, 0, 0, 0);
		params.x = left;
		params.y = top;
		params.width = right - left;
		params.height = bottom - top;

		StoryPage bitmapInfo = (StoryPage) getMyTag();

		if (bitmapInfo != null) {
			bitmapInfo.picX = left + "";
			bitmapInfo.picY = top + "";
		}

		this.setLayoutParams(params);
		this.invalidate();
	}

}
