/*
 * Lists Dialog entries with sender picture, name, time and content, in normal or edit mode.
 * switchMode toggles the mode, relabels the given button "完成" or "编辑" and refreshes. Each row's
 * func button is then visible in edit mode and reports its row position to the DialogCallback when
 * tapped.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rq.android.localInfo.LocalInfo;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyArrayAapter;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.infc.DialogCallback;

import java.util.List;

public class NotificationAdapter extends MyArrayAapter<Dialog> {

	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;

	private DialogCallback callback;

	public NotificationAdapter(Context context, List<Dialog> objects,
			DialogCallback callback) {
		// Resource id 0 is passed because getView inflates notification_list_item itself.
		super(context, 0, objects);
		this.callback = callback;
	}

	private int mode = MODE_NORMAL;

	/**
	 * Mode values alternate 0 and 1; the label names the action that the next tap performs.
	 */
	public void switchMode(Button v) {
		String str = null;
		if (mode == 0) {
			mode = 1;
			str = "完成";
		} else {
			mode = 0;
			str = "编辑";
		}
		v.setText(str);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.notification_list_item, null);
			holder = new Holder();
			holder.photo = (ListHeadView) convertView
					.findViewById(R.id.dialog_thread_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.dialog_thread_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.dialog_thread_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.dialog_thread_content);
			holder.func = (Button) convertView
					.findViewById(R.id.dialog_thread_func);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final int pos = position;

		Dialog dialog = getItem(position);

		holder.name.setText(dialog.sendername);

		holder.photo.setPos(position);

		holder.photo.setTag(dialog.senderpic);

		imageLoader.addLoadImage(holder.photo, dialog.senderpic,
				LocalInfo.HEADIMGDIR, false, Bitmap.CompressFormat.PNG,
				R.drawable.default_big, false);

		holder.time.setText(dialog.sendtime);

		// Null or empty content shows as an empty string.
		holder.content
				.setText(TextUtils.isEmpty(dialog.content_string) ? ""
						: dialog.content_string);

		// INVISIBLE rather than GONE keeps the button's space in normal mode, so the row layout
		// does not shift between modes.
		holder.func.setVisibility(mode == MODE_EDIT ? View.VISIBLE
				: View.INVISIBLE);
		// A new listener is attached each bind to capture this row's position, replacing one left
		// on a recycled view.
		holder.func.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.func(pos);
			}
		});

		return convertView;
	}

	static class Holder {
		ListHeadView photo;
		TextView name;
		TextView time;
		TextView content;
		Button func;
	}

}
