/*
 * Receives a bitmap together with the path it belongs to, once loading is done.
 */
package com.rq.invitation.wedding.infc;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void imageLoaded(Bitmap bitmap, String path);
}
