/*
 * Holds the day, date and clock views of a divider row for reuse.
 */
package com.rq.invitation.wedding.controller.view;

import android.widget.ImageView;
import android.widget.TextView;

class DiverTypeHolder
{
		TextView day;
		TextView date;
		ImageView clock;
}
