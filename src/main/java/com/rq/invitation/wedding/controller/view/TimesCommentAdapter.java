/*
 * Renders a thread detail list that mixes three row layouts, picked per entry by its type field.
 * Type 1 is a picture header with a background image and thumbnail grid, type 2 is a middle row
 * with liker avatars and counts, and type 0 is a chat-style comment row. getView first finds or
 * creates the holder for the row's type, then binds the entry's data into it. Images go through
 * the inherited imageLoader, with the placeholder set first. Taps on the background, a thumbnail
 * or the location open the picture browser or the route screen from the held Activity.
 * Comment-bubble taps go to the caller's listener. onDestory frees the bitmap of the last bound
 * background.
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.RouteActivity;
import com.rq.invitation.wedding.controller.TimesPicBrowseActivity;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.entity.TimeThreadPicEnty;
import com.rq.invitation.wedding.entity.TimesCommentEnty;
import com.rq.invitation.wedding.net.rep.TimePicFile;
import com.rq.invitation.wedding.net.rep.TimesInfoBundle;

import java.util.List;

public class TimesCommentAdapter extends MyBaseAapter {
	/**
	 * These values must match TimesCommentEnty.type and stay in 0..2, because getViewTypeCount
	 * returns 3 and ListView needs every view type below that count.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_PIC = 1;
	public static final int TYPE_MIDDLE = 2;
	
	List<TimesCommentEnty> list;
	LayoutInflater inflater;
	Activity context;
	View.OnClickListener onClickListener = null, onDelClickListener = null;
	int mode;
	public TimesCommentAdapter(Activity c, List<TimesCommentEnty> objects,
			View.OnClickListener onClickListener,View.OnClickListener onDelClickListener, int mode) {
		list = objects;
		inflater = LayoutInflater.from(c);
		context = c;
		this.onClickListener = onClickListener;
		this.onDelClickListener = onDelClickListener;
		this.mode = mode;
		// Only mode 2 sets userid here; in other modes it keeps its inherited value, which decides
		// which comments are drawn on the right.
		if(mode == 2) {
			userid = Session.getInviUserId();
		}
	}
	
	/**
	 * Created on the first bind of a middle row and reused afterwards. It keeps the
	 * attentionUserList it was first given, even if a later entry carries a different list.
	 */
	LikeHeadAdapter headAdapter;
	/**
	 * Points at the most recently bound background view, so onDestory reaches only that one view's
	 * bitmap.
	 */
	StoryBGView picView;
	
	/**
	 * Call this only once the list is no longer drawn, since a recycled Bitmap cannot be drawn
	 * again.
	 */
	public void onDestory() {
		if(picView != null) {
			Bitmap bit = picView.getBitmap();
			if(bit != null && !bit.isRecycled()) {
				bit.recycle();
			}
		}
	}
	
	/**
	 * distance holds the largest vertical drift from the ACTION_DOWN point during the current
	 * gesture.
	 */
	private float lastY = 0, distance;
	/**
	 * Detects taps by hand. Returning true consumes ACTION_DOWN so the view gets the rest of the
	 * gesture. On ACTION_UP, a drift of at most 5 pixels counts as a click. For example, a press
	 * at y=100 that moves to 103 and then 98 gives distance 3 and opens the browser, while a move
	 * to 120 gives 20 and does nothing.
	 */
	View.OnTouchListener onBgTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				lastY = event.getY();
				distance = 0;
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				if(distance <= 5) {
					onBgClickListener.onClick(v);
				}
			} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				float d = Math.abs(lastY - event.getY());
				distance = Math.max(d, distance);
			}
			return true;
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		PictureTypeHolder picHolder = null;
		MiddleHolde middleHolde = null;
		// The type is read before the recycle check because ListView only passes back a
		// convertView of the same view type. That makes the cast of its tag to the matching holder
		// valid.
		int type = getItemViewType(position);
		if(convertView == null) {
			switch (type) {
			case TYPE_NORMAL:
				convertView = inflater.inflate(R.layout.times_comment_list_item, parent, false);
				holder = new Holder();
				holder.LeftLayout = (ViewGroup) convertView.findViewById(R.id.dialog_receive_layout);
				holder.leftHead = (ImageView) convertView.findViewById(R.id.dialog_left_img);
				holder.leftName = (TextView) convertView.findViewById(R.id.dialog_receive_name);
				holder.leftContent = (TextView) convertView.findViewById(R.id.dialog_receive_text);
				holder.RightLayout = (ViewGroup) convertView.findViewById(R.id.dialog_send_layout);
				holder.rightHead = (ImageView) convertView.findViewById(R.id.dialog_right_img);
				holder.rightContent = (TextView) convertView.findViewById(R.id.dialog_send_text);
				holder.leftVoice = (ImageView)convertView.findViewById(R.id.dialog_receive_voice);
				holder.rightVoice = (ImageView)convertView.findViewById(R.id.dialog_send_voice);
				holder.leftTime = (TextView)convertView.findViewById(R.id.dialog_receive_time);
				holder.rightTime = (TextView)convertView.findViewById(R.id.dialog_send_time);
				convertView.setTag(holder);
				break;
			case TYPE_PIC:
				convertView = inflater.inflate(R.layout.time_thread_content, parent, false);
				picHolder = new PictureTypeHolder();
				picHolder.gridView = (GridView)convertView.findViewById(R.id.time_thread_content_grid);
				picHolder.bg = (StoryBGView)convertView.findViewById(R.id.time_thread_content_bg);
				picHolder.like = (ImageView)convertView.findViewById(R.id.time_thread_content_like_iv);
				picHolder.comment = (ImageView)convertView.findViewById(R.id.time_thread_content_comment_iv);
				picHolder.location = (TextView)convertView.findViewById(R.id.time_thread_content_loc);
				picHolder.likeNum = (TextView)convertView.findViewById(R.id.time_thread_content_like_tv);
				picHolder.commentNum = (TextView)convertView.findViewById(R.id.time_thread_content_comment_tv);
				picHolder.commentString = (TextView)convertView.findViewById(R.id.time_thread_content_comment);
				picHolder.time = (TextView)convertView.findViewById(R.id.time_thread_content_time);
				picHolder.detailTime = (TextView) convertView.findViewById(R.id.time_thread_content_detail_time);
				picHolder.likeLayout = (LinearLayout) convertView.findViewById(R.id.time_thread_content_like_layout);
				picHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.time_thread_content_comment_layout);
				picHolder.pos = (TextView) convertView.findViewById(R.id.time_thread_content_pos);
				convertView.setTag(picHolder);
				break;
			case TYPE_MIDDLE:
				convertView = inflater.inflate(R.layout.times_comment_middle, parent, false);
				middleHolde = new MiddleHolde();
				middleHolde.likeNum = (TextView)convertView.findViewById(R.id.times_comment_likenum);
				middleHolde.nolike = (TextView)convertView.findViewById(R.id.times_comment_no_like);
				middleHolde.commentNum = (TextView)convertView.findViewById(R.id.times_comment_commentnum);
				middleHolde.gridView = (GridView)convertView.findViewById(R.id.times_comment_head_grid);
				convertView.setTag(middleHolde);
				break;
			}
		} else {
			switch (type) {
			case TYPE_NORMAL:
				holder = (Holder) convertView.getTag();
				break;
			case TYPE_PIC:
				picHolder = (PictureTypeHolder) convertView.getTag();
				break;
			case TYPE_MIDDLE:
				middleHolde = (MiddleHolde) convertView.getTag();
				break;
			}
		}
		
		TimesCommentEnty enty = getItem(position);
		switch(type) {
		case TYPE_NORMAL:{
			Dialog dialog = enty.dialog;
			// messages sent by the current user are shown on the right
			boolean isReceived = !(userid != 0 && userid == dialog.senderId);
			holder.leftHead.setVisibility(isReceived ? View.VISIBLE : View.GONE);
			holder.LeftLayout.setVisibility(isReceived ? View.VISIBLE : View.GONE);
			holder.rightHead.setVisibility(isReceived ? View.GONE : View.VISIBLE);
			holder.RightLayout.setVisibility(isReceived ? View.GONE : View.VISIBLE);

			// The name is set on every bind but shows only in the left layout, since the right
			// layout is hidden for received comments.
			holder.leftName.setText(dialog.sendername);
			ImageView head = isReceived ? holder.leftHead : holder.rightHead;
			ImageView playVoice = isReceived ? holder.leftVoice : holder.rightVoice;
			TextView textContent = isReceived ? holder.leftContent : holder.rightContent;
			TextView sendTime = isReceived ? holder.leftTime : holder.rightTime;
			ViewGroup lay = isReceived ? holder.LeftLayout : holder.RightLayout;
			// The Dialog travels as the bubble's tag, so the caller's click listener can read
			// which comment was tapped.
			lay.setTag(dialog);
			lay.setOnClickListener(onClickListener);
			sendTime.setText(DateUtil.getPassTime(dialog.sendtime));
			// Resetting to the placeholder first keeps a recycled row from showing the previous
			// sender's picture while the new one loads.
			head.setImageResource(R.drawable.default_big);
			head.setTag(dialog.senderpic);
			imageLoader.addLoadImage(head, 
					dialog.senderpic, LocalInfo.HEADIMGDIR,
					false, Bitmap.CompressFormat.PNG, R.drawable.default_big, false, 2);
			// Type 1 shows text, type 2 shows the voice icon and duration, and type 4 shows an
			// image icon with empty text. Any other type leaves the views as the last bind set
			// them.
			if(dialog.messageType == 1) {
				playVoice.setVisibility(View.GONE);
				textContent.setText(TextUtils.isEmpty(dialog.content_string) ? "" : dialog.content_string);
			} else if(dialog.messageType == 2) {
				playVoice.setVisibility(View.VISIBLE);
				playVoice.setImageResource(R.drawable.dialog_icon_voice);
				textContent.setText(getVoiceTime(dialog.playLength));
			} else if(dialog.messageType == 4) {
				playVoice.setVisibility(View.VISIBLE);
				playVoice.setImageResource(R.drawable.girl);
				textContent.setText("");
			}
			break;
		}
		case TYPE_PIC:{
			// The thumbnail grid shows only when there is more than one picture. The first picture
			// is always the background, so the picture list must hold at least one entry or get(0)
			// throws.
			TimeThreadPicEnty picEnty = enty.picEnty;
			picHolder.gridView.setTag(picEnty.timesInfo);
			picHolder.gridView.setVisibility(picEnty.timesInfo.getPicList().size() > 1 ? View.VISIBLE :View.GONE);
			picHolder.gridView.setOnItemClickListener(onSmallPicClickListener);
			picHolder.gridView.setAdapter(picEnty.picAdapter);
			picHolder.commentLayout.setVisibility(View.GONE);
			picHolder.likeLayout.setVisibility(View.GONE);
			picHolder.commentString.setVisibility(TextUtils.isEmpty(picEnty.comment) ? View.GONE : View.VISIBLE);
			picHolder.commentString.setText(picEnty.comment);
			picHolder.location.setVisibility(View.GONE);
			picHolder.detailTime.setText(picEnty.date);
			picHolder.detailTime.setVisibility(View.VISIBLE);
			picHolder.time.setVisibility(View.GONE);
			// Storing the position lets onBgClickListener find this entry again from the touched
			// view.
			picHolder.bg.index = position;
			picHolder.bg.setOnTouchListener(onBgTouchListener);
			picHolder.bg.setTag(((TimePicFile) picEnty.timesInfo.getPicList().get(0)).getPicurl());
			picHolder.bg.setImageResource(R.drawable.default_story_bg);
			picHolder.pos.setTag(picEnty);
			picHolder.pos.setVisibility(View.VISIBLE);
			picHolder.pos.setText(picEnty.location);
			picHolder.pos.setOnClickListener(onMapClickListener);
			picView = picHolder.bg;
			imageLoader.addLoadImage(picHolder.bg, 
					((TimePicFile) picEnty.timesInfo.getPicList().get(0)).getPicurl(), LocalInfo.PICTURE, false, Bitmap.CompressFormat.JPEG,R.drawable.default_story_bg, true);
			
			break;
		}
		case TYPE_MIDDLE:{
			TimeThreadPicEnty picEnty = enty.picEnty;
			if(headAdapter == null) {
				headAdapter = new LikeHeadAdapter(context, picEnty.attentionUserList);
			}
			// The no-likes text shows only when attentionUserList is empty. The like count is
			// always shown, while the comment count is hidden at zero.
			middleHolde.nolike.setVisibility(picEnty.attentionUserList.size() == 0 ? View.VISIBLE : View.GONE);
			middleHolde.gridView.setAdapter(headAdapter);
			middleHolde.commentNum.setText(picEnty.commentNum + "");
			middleHolde.commentNum.setVisibility(picEnty.commentNum == 0 ? View.GONE : View.VISIBLE);
			middleHolde.likeNum.setText(picEnty.likeNum+"");
			break;
		}
		}
		
		return convertView;
	}
	
	/**
	 * Reads the TimeThreadPicEnty from the location view's tag. An empty coordinate is sent as 0;
	 * any other value goes through Double.parseDouble, which throws NumberFormatException on
	 * non-numeric text.
	 */
	View.OnClickListener onMapClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TimeThreadPicEnty enty = (TimeThreadPicEnty) v.getTag();
			Intent intent = new Intent(context, RouteActivity.class);
			intent.putExtra("extra_posx", TextUtils.isEmpty(enty.addX) ? 0 : Double.parseDouble(enty.addX));
			intent.putExtra("extra_posy", TextUtils.isEmpty(enty.addY) ? 0 : Double.parseDouble(enty.addY));
			context.startActivity(intent);
		}
	};
	
	/**
	 * The thumbnail at grid position n opens the browser at index n+1, e.g. the first thumbnail
	 * opens at 1. The background tap opens the same TimesInfoBundle at 0.
	 */
	AdapterView.OnItemClickListener onSmallPicClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TimesPicBrowseActivity.launchPicBrowser(context, position + 1, (TimesInfoBundle)parent.getTag());
		}
	};
	
	View.OnClickListener onBgClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			StoryBGView bg = (StoryBGView) v;
			TimesPicBrowseActivity.launchPicBrowser(context, 0,getItem(bg.index).picEnty.timesInfo);
		}
	};
	
	/**
	 * Zero or negative lengths give the play label, lengths under 60 give seconds, and longer ones
	 * give minutes and seconds. For example, 75 gives "1分15秒".
	 */
	private String getVoiceTime(short s) {
		return s <= 0 ? "播放" : s < 60 ? s + "秒" 
				: (s/60) + "分" + (s%60) + "秒";
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public TimesCommentEnty getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids change whenever entries are inserted or removed.
		return (long) position;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	@Override
	public int getItemViewType(int position) {
		TimesCommentEnty enty = getItem(position);
		return enty.type;
	}
	
	static class Holder {
		ViewGroup LeftLayout, RightLayout;
		ImageView leftHead, rightHead, leftVoice, rightVoice;
		TextView leftContent,rightContent,leftTime, rightTime,leftName;
	}
	
	static class MiddleHolde {
		GridView gridView;
		TextView nolike, likeNum, commentNum;
	}
	
	class PictureTypeHolder {
		StoryBGView bg;
		GridView gridView; //一组图片
		ImageView like, comment;
		TextView location,likeNum,commentNum,commentString,time, detailTime, pos;
		LinearLayout likeLayout, commentLayout;
	}
}
