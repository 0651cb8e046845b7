/*
 * Groups one head image, title text and switch image view.
 */
package com.rq.invitation.wedding.controller;

import android.widget.ImageView;
import android.widget.TextView;

class Holder{
	
	ImageView head;
	
	TextView title;	
	
	ImageView switchIv;
	
}
