package com.rq.android.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel view, the subject of OnWheelChangedListener and OnWheelScrollListener.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
