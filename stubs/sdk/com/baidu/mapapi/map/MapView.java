/*
 * Stand-in for the Baidu map SDK's MapView: a plain view group that draws no tiles. It holds the
 * overlays, a MapController with the center and zoom, and a linear projection of pixels around
 * the center. Child views are placed at their LayoutParams' GeoPoint; a short tap is offered to
 * the overlays, top one first.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

public class MapView extends ViewGroup {

	private MapController controller = new MapController(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private int downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public Projection getProjection() {
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				double scale = scale();
				GeoPoint center = controller.center;
				return new GeoPoint(
						(int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2) * scale),
						(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2) * scale));
			}
		};
	}

	Point toPixels(GeoPoint pt) {
		double scale = scale();
		GeoPoint center = controller.center;
		return new Point(
				getWidth() / 2 + (int) Math.round((pt.getLongitudeE6() - center.getLongitudeE6()) / scale),
				getHeight() / 2 - (int) Math.round((pt.getLatitudeE6() - center.getLatitudeE6()) / scale));
	}

	/** Millionths of a degree per pixel: the world is 256 pixels wide at zoom 0. */
	private double scale() {
		return 360e6 / (256.0 * (1 << controller.zoom));
	}

	public void setBuiltInZoomControls(boolean on) {
		// no zoom buttons: the stand-in shows no map controls
	}

	public void onResume() {
		// nothing to resume: no tiles are loaded
	}

	public void onPause() {
		// nothing to pause
	}

	public void destroy() {
		overlays.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (controller.clickEnabled && Math.abs(x - downX) <= slop && Math.abs(y - downY) <= slop
					&& event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).tap(x, y)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.point != null) {
					Point p = toPixels(lp.point);
					x = p.x;
					y = p.y;
				}
				if (lp.alignment == LayoutParams.BOTTOM_CENTER) {
					x -= w / 2;
					y -= h;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
	}

	/** Places a child view at a GeoPoint (or at the top left when the point is null). */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
