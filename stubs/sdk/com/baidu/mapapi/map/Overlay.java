/* Stand-in for the Baidu map SDK's Overlay: the base of what a MapView's overlay list holds. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Overlay {

	/** A tap at pixel (x, y) of the map; true when this overlay took it. */
	boolean tap(int x, int y) {
		return false;
	}

	/** Whether (x, y) falls on a marker standing with its bottom center on p (at least 48 px wide and high). */
	static boolean hit(Drawable marker, Point p, int x, int y) {
		Rect bounds = marker != null ? marker.getBounds() : new Rect();
		int halfWidth = Math.max(bounds.width() / 2, 24);
		int height = Math.max(bounds.height(), 48);
		return Math.abs(x - p.x) <= halfWidth && y <= p.y && y >= p.y - height;
	}
}
