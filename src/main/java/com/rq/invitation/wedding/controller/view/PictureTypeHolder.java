/*
 * Holds one picture-type row's child views, from grid, texts and background to delete, like and
 * comment controls and a list, so lookups happen once.
 */
package com.rq.invitation.wedding.controller.view;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * viewholder
 * 
 */
class PictureTypeHolder {
	GridView gridView;
	TextView time;
	TextView title;
	StoryBGView bg;
	Button del;
	LinearLayout likeLayout, commentLayout;
	View comentListLayout;
	ImageView like, comment;
	TextView likeNum, commentNum, location;
	ListView listView;
}
