package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表中的头像，记住所在行的位置，点击回调时用 getPos 取回。
 */
public class ListHeadView extends ImageView {

	private int pos;

	public ListHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListHeadView(Context context) {
		super(context);
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}
}
