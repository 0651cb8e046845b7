/*
 * Turns a list of PlugUser guess results into chat-style rows. Each row shows a left bubble for
 * other users or a right bubble for the current user, labelled with the sender and the chosen
 * answer. getView picks the side by comparing each entry's userId with the inherited userid field.
 * A tap on a left avatar reads the row index stored on the ListHeadView, then either shows a toast
 * in mode 1 or opens DialogActivity for that user.
 */
package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.DialogActivity;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.net.rep.PlugUser;

import java.util.List;

public class GuessResultAdapter extends MyBaseAapter {

	List<PlugUser> list;
	LayoutInflater inflater;
	int mode;
	Activity context;

	/**
	 * mode is read later by the avatar click handler. userid is set from the session only in mode
	 * 2; otherwise it keeps the value the base class gives it.
	 */
	public GuessResultAdapter(Activity context, List<PlugUser> objects,
			int mode) {
		list = objects;
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mode = mode;
		if (mode == 2) {
			userid = Session.getInviUserId();
		}
	}

	/**
	 * Stores the given reference as is and redraws the rows; getCount and getItem read it
	 * directly.
	 */
	public void setList(List<PlugUser> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Subviews are looked up once per inflated row and cached in a Holder kept as the view
		// tag, so recycled rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plug_result_list_item,
					parent, false);
			holder = new Holder();
			holder.LeftLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_receive_layout);
			holder.leftHead = (ListHeadView) convertView
					.findViewById(R.id.dialog_left_img);
			holder.leftContent = (TextView) convertView
					.findViewById(R.id.dialog_receive_text);
			holder.leftName = (TextView) convertView
					.findViewById(R.id.dialog_receive_name);
			holder.leftTime = (TextView) convertView
					.findViewById(R.id.dialog_receive_time);

			holder.RightLayout = (ViewGroup) convertView
					.findViewById(R.id.dialog_send_layout);
			holder.rightHead = (ListHeadView) convertView
					.findViewById(R.id.dialog_right_img);
			holder.rightContent = (TextView) convertView
					.findViewById(R.id.dialog_send_text);
			holder.rightName = (TextView) convertView
					.findViewById(R.id.dialog_send_name);
			holder.rightTime = (TextView) convertView
					.findViewById(R.id.dialog_send_time);

			holder.leftPrivate = (TextView) convertView
					.findViewById(R.id.dialog_receive_private);
			holder.rightPrivate = (TextView) convertView
					.findViewById(R.id.dialog_send_private);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PlugUser user = getItem(position);

		// A row goes right only when userid is nonzero and equals the entry's userId. For example,
		// userid 0 puts every row on the left, while userid 42 puts only entries with userId 42 on
		// the right.
		boolean left = userid == 0 || userid != user.userId;

		holder.leftHead.setVisibility(left ? View.VISIBLE : View.GONE);
		holder.LeftLayout.setVisibility(left ? View.VISIBLE : View.GONE);
		holder.rightHead.setVisibility(left ? View.GONE : View.VISIBLE);
		holder.RightLayout.setVisibility(left ? View.GONE : View.VISIBLE);

		ListHeadView head = left ? holder.leftHead : holder.rightHead;
		TextView time = left ? holder.leftTime : holder.rightTime;
		TextView content = left ? holder.leftContent : holder.rightContent;
		TextView name = left ? holder.leftName : holder.rightName;

		// Left rows show "游客" for userId 0 and userName otherwise; right rows always show "我".
		String sendName = left ? user.userId == 0 ? "游客" : user.userName : "我";
		name.setText(getName(sendName, user.answers));
		content.setText(user.notes);
		content.setVisibility(TextUtils.isEmpty(user.notes) ? View.GONE
				: View.VISIBLE);
		time.setText(user.answerTime);
		// Resetting to the placeholder before the load keeps a recycled row from showing the
		// previous avatar; the tag is set to the same URL handed to the loader.
		head.setImageResource(R.drawable.default_big);
		head.setPos(position);
		head.setTag(user.userHeader);
		// Only the left avatar gets the listener, and the listener looks up the entry by the
		// position stored by setPos above.
		holder.leftHead.setOnClickListener(onClickListener);
		imageLoader.addLoadImage(head, user.userHeader, LocalInfo.HEADIMGDIR,
				false, Bitmap.CompressFormat.JPEG, R.drawable.default_big, false);
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PlugUser getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds the label "name    选择了answer", mapping answer codes 0/1/2 to
	 * their text; other codes are shown as given.
	 * 
	 * @param name
	 * @param i
	 * @return String
	 */
	public String getName(String name, String i) {
		// parseInt throws NumberFormatException for a null or non-numeric answer. For example,
		// name "我" with answer "1" gives "我    选择了男宝宝", and answer "7" gives "我    选择了7".
		int index = Integer.parseInt(i);
		String sex = i;
		switch (index) {
		case 0:
			sex = "女宝宝";
			break;
		case 1:
			sex = "男宝宝";
			break;
		case 2:
			sex = "双胞胎";
			break;
		}
		name = name + "    " + "选择了" + sex;
		return name;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any mode other than 1 opens DialogActivity with the tapped entry's id, name, header
			// and the current mode.
			if (mode == 1) {
				PopToastShortRapid(context, "他不是您的朋友~");
			} else {
				int pos = ((ListHeadView) v).getPos();
				PlugUser d = getItem(pos);
				DialogActivity.launchDialog(context, d.userId, d.userName,
						d.userHeader, mode);
			}
		}
	};

	static class Holder {
		ViewGroup LeftLayout;
		ViewGroup RightLayout;
		ListHeadView leftHead;
		ListHeadView rightHead;
		TextView leftContent;
		TextView rightContent;
		TextView leftName;
		TextView rightName;

		TextView leftTime;
		TextView rightTime;

		TextView leftPrivate;
		TextView rightPrivate;
	}
}
