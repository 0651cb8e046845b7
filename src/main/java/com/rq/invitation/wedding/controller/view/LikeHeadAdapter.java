package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.net.rep.AttentionUser;

import java.util.ArrayList;

/**
 * 点赞人的头像网格
 */
public class LikeHeadAdapter extends MyBaseAapter {

	private ArrayList<AttentionUser> list;
	private LayoutInflater inflater;

	public LikeHeadAdapter(Activity context, ArrayList<AttentionUser> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AttentionUser getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.like_person, parent, false);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.like_head);
		String url = getItem(position).getHeader();
		// 先放默认图，避免复用的格子显示别人的头像
		head.setImageResource(R.drawable.default_big);
		head.setTag(url);
		imageLoader.addLoadImage(head, url, LocalInfo.HEADIMGDIR, false, Bitmap.CompressFormat.PNG,
				R.drawable.default_big, false, 2);
		return convertView;
	}
}
