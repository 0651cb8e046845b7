package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.entity.FuncItem;

import java.util.List;

/**
 * 功能面板：图标加名称的网格
 */
public class FuncItemAdapter extends BaseAdapter {

	private List<FuncItem> list;
	private LayoutInflater inflater;

	public FuncItemAdapter(Context context, List<FuncItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FuncItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.func_item, parent, false);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.func_item_iv);
			holder.name = (TextView) convertView.findViewById(R.id.func_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FuncItem item = getItem(position);
		holder.icon.setImageResource(item.resid);
		holder.name.setText(item.itemName);
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
	}
}
