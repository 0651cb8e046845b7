/*
 * A TextView that adds nothing of its own and only exposes the constructor used when inflating
 * from XML.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 新版本说明文字
 */
public class XRTextView extends TextView {

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
