/*
 * Shows one photo whose file path arrives in the "extra_browse_photo" intent extra. It decodes the
 * photo with ImageUtil and places it in a StoryBGView. The bitmap is freed when the activity is
 * destroyed.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.rq.android.tool.ImageUtil;
import com.rq.invitation.wedding.controller.view.StoryBGView;

public class OnePicBrowseAct extends Activity {
	StoryBGView view;
	String path;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_pic);
		view = (StoryBGView) findViewById(R.id.time_pic_brows);
		path = getIntent().getStringExtra("extra_browse_photo");
		Bitmap bitmap = ImageUtil.getImageBitmapByPath(path, 1);
		view.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmap still held by the view before the activity is torn down.
		ImageUtil.distoryBitmap(view.getBitmap());
		super.onDestroy();
	}
}
