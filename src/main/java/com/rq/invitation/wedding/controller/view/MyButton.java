/*
 * Button that, while its click flag is set, darkens its drawn face with a translucent black fill;
 * setIsclick stores the flag and invalidates so the change is redrawn.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 自定义BUtton
 * 
 */
public class MyButton extends Button {

	boolean isClick = false;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsclick(boolean isClick) {
		this.isClick = isClick;
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isClick) {
			int color = Color.argb(200, 0, 0, 0);
			canvas.drawColor(color, PorterDuff.Mode.DARKEN);
		}

	}
}
