/*
 * Holds only the click listener for a write row.
 */
package com.rq.invitation.wedding.entity;

import android.view.View;

public class TimeWriteEnty {
	public View.OnClickListener onClickListener;
}
