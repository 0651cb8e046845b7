/*
 * Keeps the layout view of a row in its one field.
 */
package com.rq.invitation.wedding.controller.view;

import android.view.View;

class WriteTimeHolder
{
	View layout;
}
