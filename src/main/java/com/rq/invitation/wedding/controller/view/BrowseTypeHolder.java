/*
 * A package-private holder of the child views of one browse list row, so an adapter in this
 * package can find them once and reuse them when the row is bound again.
 */
package com.rq.invitation.wedding.controller.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

class BrowseTypeHolder
{
		View	detailLayout;
	 	ImageView head;
		TextView name;
		TextView sendTime;
		TextView passTime;
        TextView weddingTime;
        TextView weddingPos;
        TextView weddingAddress;
        View playLayout;
        ImageView playIv;
        TextView playLength;
		ViewPager pager;
		GridView gridView;
		Button like;
		View diver;
		View addressLayout;
}
