/*
 * Binds a list of Join records into reusable table rows, each showing a name with a reply-status
 * suffix, a reserved count, a tag note, a checkbox, and add, minus and edit controls. No clicks
 * are handled here. Each clickable view gets its row position as its tag and the listener passed
 * in through a setter, so the caller reads getTag() to find the Join it acts on. changeList swaps
 * the backing list reference and redraws.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;
import com.rq.invitation.wedding.net.rep.Join;

import java.util.List;

public class TableEditAdapter extends MyBaseAapter {
	List<Join>  list;
	Context context;
	/**
	 * getView reads these fields at bind time, so a listener set after rows are drawn only reaches
	 * them when they are bound again.
	 */
	View.OnClickListener onCheckClickListener, onAddClickListener, onEditClickListener,
		onMinusClickListener;
	/**
	 * Caches the child views found once per inflated row; it is stored as the row view's tag.
	 */
	static class Holder {
		ImageButton add, minus;
		TextView name, number, tag;
		CheckBox check;
		ImageView upDiver,downDiver,pen;
	}
	public TableEditAdapter(Context c, List<Join> l) {
		context = c;
		list = l;
	}
	public void changeList(List<Join> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	public void setCheckOnclickListener(View.OnClickListener l) {
		onCheckClickListener = l;
	}
	public void setAddOnclickListener(View.OnClickListener l) {
		onAddClickListener = l;
	}
	public void setMinusOnclickListener(View.OnClickListener l) {
		onMinusClickListener = l;
	}
	public void setEditOnclickListener(View.OnClickListener l) {
		onEditClickListener = l;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row is inflated and its views looked up once. A recycled row gets its cached
		// Holder back from the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.reserve_table_list_item, null);
			holder = new Holder();
			holder.add = (ImageButton) convertView.findViewById(R.id.reserve_table_list_item_add);
			holder.minus = (ImageButton) convertView.findViewById(R.id.reserve_table_list_item_minus);
			holder.name = (TextView) convertView.findViewById(R.id.reserve_table_list_item_name);
			holder.number = (TextView) convertView.findViewById(R.id.reserve_table_list_item_number);
			holder.tag = (TextView) convertView.findViewById(R.id.reserve_table_list_item_tag);
			holder.pen = (ImageView) convertView.findViewById(R.id.reserve_table_list_item_tag_pen);
			holder.check = (CheckBox) convertView.findViewById(R.id.reserve_table_list_item_checkbox);
			holder.upDiver = (ImageView) convertView.findViewById(R.id.reserve_table_list_item_updiver);
			holder.downDiver = (ImageView) convertView.findViewById(R.id.reserve_table_list_item_bottomdiver);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		Join join = list.get(position);
		// The checkbox shows join.isChecked, so the check listener must update that flag itself or
		// a rebound row reverts.
		holder.check.setChecked(join.isChecked);
		holder.check.setTag(position);
		holder.check.setOnClickListener(onCheckClickListener);
		// When isReply is 0 the unreplied label is used. Otherwise a replyStatus of 0 gives the
		// declined label, and any other value shows the joins count, e.g. joins 3 gives "(参加3人)".
		String reply = "";
		if(join.isReply == 0) {
			reply = "(未回复)";
		}else{
			if(join.replyStatus == 0) {
				reply = "(不参加)";
			} else {
				reply = "(参加" + join.joins + "人)";
			}
		}
		holder.name.setText(join.name + reply);
		holder.add.setTag(position);
		holder.add.setOnClickListener(onAddClickListener);
		holder.minus.setTag(position);
		holder.minus.setOnClickListener(onMinusClickListener);
		// Concatenating with "" turns the count into text; setText with a bare int would be read
		// as a resource id.
		holder.number.setText(join.reserved + "");
		holder.pen.setTag(position);
		holder.pen.setOnClickListener(onEditClickListener);
		// The tag text and the pen icon both go to the edit listener with the same position tag. A
		// null or empty tag shows the placeholder note.
		holder.tag.setTag(position);
		holder.tag.setText(TextUtils.isEmpty(join.tag) ?  "无备注" : join.tag);
		holder.tag.setOnClickListener(onEditClickListener);
		// Checked rows get the parsed tint and unchecked rows white, so a recycled row never keeps
		// the previous row's colour.
		convertView.setBackgroundColor(join.isChecked ? Color.parseColor("#fff8eaf3") : Color.WHITE);
		// Only the last row shows the bottom divider, and every row but the first shows the top
		// one. With 3 rows, row 0 shows neither, row 1 shows only the top one and row 2 shows
		// both. A single row shows just the bottom divider.
		if(position == list.size() - 1) {
			holder.downDiver.setVisibility(View.VISIBLE);
		} else {
			holder.downDiver.setVisibility(View.GONE);
		}
		if(position == 0) {
			holder.upDiver.setVisibility(View.GONE);
		} else {
			holder.upDiver.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
