package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rq.android.tool.ImageToString;

/**
 * 表情网格。第 i 格是 face(i+1)，与 ImageToString.name[i] 一一对应。
 */
public class ImageAdapter extends BaseAdapter {

	private static final int[] FACES = ImageToString.FACES;

	private Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return FACES.length;
	}

	@Override
	public Object getItem(int position) {
		return FACES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(FACES[position]);
		return imageView;
	}
}
