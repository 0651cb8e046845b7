/*
 * Turns a list of Dialog entries, each wrapping a lobbyForum message, into chat rows, with a left
 * side for other senders and a right side for the current user. getView reuses a cached Holder and
 * chooses the side. It then fills in the sender name, a time header that depends on the previous
 * row, and a body that varies by content type: text, voice, picture or map location. The sender
 * avatar is loaded through the inherited imageLoader. Taps on a message body go to the listener
 * supplied by the caller, with the Dialog as the view tag. Taps on a left avatar open
 * DialogActivity unless mode is 1.
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.DateUtil;
import com.rq.android.tool.ImageToString;
import com.rq.android.tool.ImageUtil;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.DialogActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.entity.Dialog;

import java.util.List;

public class LobbyListAdapter extends MyBaseAapter {
	List<Dialog> list;
	Activity context;
	LayoutInflater inflater;
	View.OnClickListener onClickListener = null;
	View.OnClickListener onMessageClickListener = null;
	View.OnClickListener onRelyClickListener = null;
	int pos;
	int mode;

	/**
	 * The caller's listener handles taps on message bodies. userid is refreshed from the session
	 * only in mode 2.
	 */
	public LobbyListAdapter(Activity context, List<Dialog> objects,
			View.OnClickListener onClickListener, int mode) {
		list = objects;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
		this.mode = mode;
		if (mode == 2) {
			userid = Session.getInviUserId();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Every subview is looked up once per inflated row; the Holder stored as the tag is reused
		// when the row is recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lobby_list_item, parent,
					false);
			holder = new Holder();
			holder.leftLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_receive_layout);
			holder.leftHead = (ListHeadView) convertView
					.findViewById(R.id.dialog_left_img);
			holder.leftName = (TextView) convertView
					.findViewById(R.id.dialog_left_name);
			holder.leftVoiceLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_receive_voice_layout);
			holder.leftVoice = (ImageView) convertView
					.findViewById(R.id.dialog_receive_voice);
			holder.leftContent = (TextView) convertView
					.findViewById(R.id.dialog_receive_text);

			holder.leftMapLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_receive_map_layout);
			holder.leftMap = (ImageView) convertView
					.findViewById(R.id.dialog_receive_map_iv);
			holder.LeftLoc = (TextView) convertView
					.findViewById(R.id.dialog_receive_map_location);

			holder.rightLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_send_layout);
			holder.rightHead = (ListHeadView) convertView
					.findViewById(R.id.dialog_right_img);
			holder.rightName = (TextView) convertView
					.findViewById(R.id.dialog_right_name);
			holder.rightVoiceLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_send_voice_layout);
			holder.rightVoice = (ImageView) convertView
					.findViewById(R.id.dialog_send_voice);
			holder.rightContent = (TextView) convertView
					.findViewById(R.id.dialog_send_text);

			holder.rightMapLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_send_map_layout);
			holder.rightMap = (ImageView) convertView
					.findViewById(R.id.dialog_send_map_iv);
			holder.rightLoc = (TextView) convertView
					.findViewById(R.id.dialog_send_map_location);

			holder.funcLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_receive_reply_layout);
			holder.reply = (TextView) convertView
					.findViewById(R.id.dialog_receive_reply_comment);
			holder.message = (TextView) convertView
					.findViewById(R.id.dialog_receive_reply_message);

			holder.leftReplyLayout = convertView
					.findViewById(R.id.left_reply_layout);
			holder.rightReplyLayout = (ViewGroup) convertView
					.findViewById(R.id.right_reply_layout);
			holder.time = (TextView) convertView.findViewById(R.id.dialog_time);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Dialog dialog = getItem(position);

		boolean left;
		String bigPic = "" + Session.getAttribute("userbighead");
		// Guests see every message on the left. Otherwise a row goes right exactly when
		// lobbyForum.userID equals userid, so here a userid of 0 matches entries whose userID is 0
		// rather than forcing the left side.
		left = Util.isGuest() ? true : (userid != dialog.lobbyForum.userID);

		holder.leftHead.setVisibility(left ? View.VISIBLE : View.GONE);
		holder.leftName.setVisibility(left ? View.VISIBLE : View.GONE);
		holder.leftLayout.setVisibility(left ? View.VISIBLE : View.GONE);
		holder.rightHead.setVisibility(left ? View.GONE : View.VISIBLE);
		holder.rightName.setVisibility(left ? View.GONE : View.VISIBLE);
		holder.rightLayout.setVisibility(left ? View.GONE : View.VISIBLE);

		ListHeadView head = left ? holder.leftHead : holder.rightHead;
		TextView name = left ? holder.leftName : holder.rightName;
		ImageView voice = left ? holder.leftVoice : holder.rightVoice;
		TextView content = left ? holder.leftContent : holder.rightContent;
		ViewGroup layout = left ? holder.leftLayout : holder.rightLayout;
		ViewGroup voiceLayout = left ? holder.leftVoiceLayout
				: holder.rightVoiceLayout;
		ImageView map = left ? holder.leftMap : holder.rightMap;
		TextView loc = left ? holder.LeftLoc : holder.rightLoc;
		ViewGroup mapLayout = left ? holder.leftMapLayout
				: holder.rightMapLayout;
		View replyLayout = left ? holder.leftReplyLayout
				: holder.rightReplyLayout;

		// The Dialog is stored on the body view so the external listener can tell which message
		// was tapped. It is set on every bind because the row may have been recycled.
		layout.setTag(dialog);
		layout.setOnClickListener(onClickListener);

		// Left names fall back to "游客" for userID 0 and to an empty string when senderName is
		// empty; right names are always "我".
		name.setText(left ? dialog.lobbyForum.userID == 0 ? "游客"
				: TextUtils.isEmpty(dialog.lobbyForum.senderName) ? ""
						: dialog.lobbyForum.senderName : "我");

		// The first row has no predecessor, so its null compareTime makes getSendTime return its
		// own time.
		String compareTime = position == 0 ? null : getItem(position - 1).lobbyForum.sendTime;
		String sendTime = getSendTime(compareTime, dialog.lobbyForum.sendTime);
		if (!TextUtils.isEmpty(sendTime)) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(sendTime);
		} else
			holder.time.setVisibility(View.GONE);
		// Both layouts start visible and each content type below hides what it does not use. For a
		// type other than 1, 2, 4 or 5 no branch runs, so both stay visible.
		int voiceLayoutShow = View.VISIBLE;
		int mapLayoutShow = View.VISIBLE;
		// Type 1 is text: the voice icon is hidden, null content is treated as empty, and the text
		// goes through ImageToString.setSpansFromSourceText.
		if (dialog.lobbyForum.contentType == 1) {
			voice.setVisibility(View.GONE);
			voiceLayoutShow = View.VISIBLE;
			mapLayoutShow = View.GONE;
			String str = TextUtils.isEmpty(dialog.lobbyForum.forumContent) ? ""
					: dialog.lobbyForum.forumContent;
			content.setText(ImageToString.setSpansFromSourceText(context, str));
		} else if (dialog.lobbyForum.contentType == 2) {
			voice.setVisibility(View.VISIBLE);
			voiceLayoutShow = View.VISIBLE;
			mapLayoutShow = View.GONE;
			// The tag is cleared so this reused ImageView drops any picture URL a type 4 row may
			// have left on it. Then the voice icon and the duration text are shown.
			voice.setTag(null);
			voice.setImageBitmap(ImageUtil.getResBitmap(context, R.drawable.dialog_icon_voice));
			content.setText(getVoiceTime(dialog.lobbyForum.playLength));
		} else if (dialog.lobbyForum.contentType == 4) {
			voice.setVisibility(View.VISIBLE);
			voiceLayoutShow = View.VISIBLE;
			mapLayoutShow = View.GONE;
			// Type 4 reuses the voice ImageView for a picture whose URL is in note. The
			// placeholder is set first, the tag is set to the URL, and then the load starts; the
			// text is blanked.
			voice.setImageResource(R.drawable.default_story_bg);
			voice.setTag(dialog.lobbyForum.note);
			imageLoader.addLoadImage(voice, dialog.lobbyForum.note,
					LocalInfo.PICTURE, false, Bitmap.CompressFormat.JPEG,
					R.drawable.default_story_bg, false);
			content.setText("");
		} else if (dialog.lobbyForum.contentType == 5) {
			// Type 5 shows only the map layout, with forumContent as the location title.
			mapLayoutShow = View.VISIBLE;
			voiceLayoutShow = View.GONE;
			String title = TextUtils.isEmpty(dialog.lobbyForum.forumContent) ? ""
					: dialog.lobbyForum.forumContent;
			loc.setText(title);
		}

		voiceLayout.setVisibility(voiceLayoutShow);
		mapLayout.setVisibility(mapLayoutShow);

		// Only the left avatar receives a position and a listener in this method.
		// onHeadClickListener uses that position to find the Dialog.
		holder.leftHead.setPos(position);
		holder.leftHead.setOnClickListener(onHeadClickListener);
		// Setting the placeholder before the load keeps a recycled row from briefly showing the
		// previous sender's avatar.
		head.setImageResource(R.drawable.default_big);
		head.setTag(dialog.lobbyForum.senderHeader);
		imageLoader.addLoadImage(head, dialog.lobbyForum.senderHeader,
				LocalInfo.HEADIMGDIR, false, Bitmap.CompressFormat.JPEG,
				R.drawable.default_big, false);

		return convertView;
	}

	public int getCount() {
		return list.size();
	}

	public Dialog getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Durations under 60 become "N秒", longer ones minutes plus remaining seconds. For example, 45
	 * gives "45秒" and 125 gives "2分5秒".
	 */
	private String getVoiceTime(short time) {
		String timeLength;
		if (time < 60)
			timeLength = time + "秒";
		else
			timeLength = (time / 60) + "分" + (time % 60) + "秒";
		return timeLength;
	}

	/**
	 * 判断聊天时间
	 * 
	 * @param compareTime
	 * @param currTime
	 * @return String
	 */
	private String getSendTime(String compareTime, String currTime) {

		// Returns currTime when there is no previous row, or when the two parsed times differ by
		// at least 60,000 ms in either direction. Otherwise it returns "", which makes getView
		// hide the time label. For example, times 40,000 ms apart give "", and times 90,000 ms
		// apart give currTime.
		String sendTime = null;
		if (compareTime == null) {
			sendTime = currTime;
		} else {
			long currms = DateUtil.getMillsFromDate(currTime);
			long lastms = DateUtil.getMillsFromDate(compareTime);
			if (Math.abs(lastms - currms) >= 1 * 60 * 1000)
				sendTime = currTime;
			else
				sendTime = "";
		}
		return sendTime;
	}

	View.OnClickListener onHeadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In any mode other than 1, the sender's id, name, header and the current mode are
			// passed to DialogActivity as intent extras.
			if (mode == 1) {
				PopToastShortRapid(context, "他不是您的朋友~");
			} else {
				int pos = ((ListHeadView) v).getPos();
				Dialog d = getItem(pos);
				Intent intent = new Intent(context, DialogActivity.class);
				intent.putExtra("extra_dialog_senderid",
						d.lobbyForum.userID);
				intent.putExtra("extra_dialog_sender_name",
						d.lobbyForum.senderName);
				intent.putExtra("extra_dialog_sender_pic",
						d.lobbyForum.senderHeader);
				intent.putExtra("extra_mode", mode);
				context.startActivity(intent);
			}
		}
	};

	static class Holder {
		ViewGroup leftLayout;
		ViewGroup rightLayout;
		ListHeadView leftHead;
		ListHeadView rightHead;
		TextView leftName;
		TextView rightName;
		ImageView leftVoice;
		ImageView rightVoice;
		TextView leftContent;
		TextView rightContent;
		ViewGroup leftVoiceLayout;
		ViewGroup rightVoiceLayout;

		ViewGroup leftMapLayout;
		ViewGroup rightMapLayout;

		ImageView leftMap;
		ImageView rightMap;

		TextView LeftLoc;
		TextView rightLoc;
		ViewGroup funcLayout;
		TextView reply;
		TextView message;

		View leftReplyLayout;
		View rightReplyLayout;

		TextView time;
	}
}
