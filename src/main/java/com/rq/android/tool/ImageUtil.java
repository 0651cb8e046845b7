package com.rq.android.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers. None throws a checked exception: failures are printed and give null or
 * nothing.
 */
public class ImageUtil {

	/**
	 * Writes the bitmap to path, creating its directory first.
	 */
	public static void saveBitmapToSDcard(String path, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			FileUtil.creatSDDir(file.getParent());
			fos = new FileOutputStream(file);
			bitmap.compress(format, quality, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes the file at path, scaled down by sampleSize (0 or 1 = full size). A missing file or
	 * too little memory gives null.
	 */
	public static Bitmap getImageBitmapByPath(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(App.context.getResources(), bitmap);
	}

	/**
	 * Drops the soft-cached bitmap of url from LocalInfo.imageCache. The key is dir plus the last
	 * segment of the url, as AsyncImageLoader stores it. The file on disk stays.
	 */
	public static void removeBitmapCache(String dir, String url) {
		if (url == null) {
			return;
		}
		LocalInfo.imageCache.remove(dir + url.substring(url.lastIndexOf("/") + 1));
	}

	public static void distoryBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * A copy of bitmap with its corners rounded by the given radius in pixels.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap getResBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
