/*
 * A picture post in a time thread: its TimesInfoBundle, location, like and comment counts, and two
 * adapters that read from that bundle. MyAdapter shows each comment as "name: text". PicAdpater
 * shows every picture after the first as an asynchronously loaded thumbnail. setAdapter must run
 * after timesInfo is set; while timesInfo is null it creates nothing.
 */
package com.rq.invitation.wedding.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.AsyncImageLoader;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.net.rep.AttentionUser;
import com.rq.invitation.wedding.net.rep.TimePicFile;
import com.rq.invitation.wedding.net.rep.TimesForum;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;

import java.util.ArrayList;

public class TimeThreadPicEnty {
	public TimesInfoBundle timesInfo;
	public String date;
	public int timesId;
	public String location;
	public int likeNum;
	public int fewDay;
	public boolean isLike;
	public int commentNum;
	public String comment;
	
	public String addX;
	public String addY;
	public ArrayList<AttentionUser> attentionUserList;

	public float lastY;
	public float distance;
	public MyAdapter adapter;
	public PicAdpater picAdapter;

	/**
	 * Each adapter is created once; later calls keep it, and because both adapters read timesInfo
	 * on every call they reflect its current contents.
	 */
	public void setAdapter(Context context) {
		// 判断对象是否已经创建
		if (timesInfo != null&&adapter==null)
			adapter = new MyAdapter(context);
		if (timesInfo != null&&picAdapter==null)
			picAdapter = new PicAdpater(context);
	}

	public class MyAdapter extends ArrayAdapter<TimesForum> {

		public MyAdapter(Context context) {
			// Built with resource 0 and no items; getCount, getItem and getView are overridden, so
			// only timesInfo's forum list is ever shown.
			super(context, 0);
		}

		@Override
		public int getCount() {
			return timesInfo.getTimesForumListLength();
		}

		@Override
		public TimesForum getItem(int position) {
			return (TimesForum) timesInfo.getTimesForumList().get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, final ViewGroup viewGroup) {
			final Holder holder;
			View rowView = view;

			// A new row is inflated only without a recycled view, and its Holder rides in the tag
			// so reused rows skip findViewById.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				rowView = inflater.inflate(R.layout.thread_list_comment,
						viewGroup, false);

				holder = new Holder();
				holder.name = (TextView) rowView
						.findViewById(R.id.thread_list_comment_name);
				holder.comment = (TextView) rowView
						.findViewById(R.id.thread_list_comment_note);

				rowView.setTag(holder);
			} else {
				holder = (Holder) rowView.getTag();
			}
			holder.name.setText(getItem(i).getSenderName() + ": ");
			holder.comment.setText(getItem(i).getForumContent());
			return rowView;
		}
	}

	static class Holder {
		public TextView name;
		public TextView comment;
	}

	public class PicAdpater extends BaseAdapter {
		Context context;

		public PicAdpater(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Skips the first picture, and getItem adds 1 to match; e.g. four pictures give three
			// thumbnails for list items 1 to 3.
			return timesInfo.getPicListNumber() - 1;
		}

		@Override
		public Object getItem(int position) {
			return timesInfo.getPicList().get(position + 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.small_times_pic, null);

				imageView = (ImageView) convertView
						.findViewById(R.id.small_pic_iv);
				// The ImageView itself is the tag, so a recycled row finds it without a lookup.
				convertView.setTag(imageView);
			} else {
				imageView = (ImageView) convertView.getTag();
			}

			TimePicFile picFile = (TimePicFile) getItem(position);
			// Clearing the bitmap first keeps a recycled row from showing its previous picture
			// until the new thumbnail arrives.
			imageView.setTag(picFile.getSmallpicUrl());
			imageView.setImageBitmap(null);
			AsyncImageLoader
					.getAsyncImageLoader()
					.addLoadImage(
							imageView,
							picFile.getSmallpicUrl(),
							LocalInfo.PICTURE,
							false,
							Bitmap.CompressFormat.JPEG,
							0,
							false,
							(position == 0 ? 1 : 2));
			return convertView;
		}

	}
}
