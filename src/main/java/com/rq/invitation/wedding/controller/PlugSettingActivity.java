/*
 * Lets the user switch each of four wedding-page plugins on or off and hands the chosen set back
 * to the caller. The incoming key list fills a HashMap used as a set. The adapter shares that same
 * map, so each switch tap adds or removes a key, saves the flag for the current user and redraws
 * the list. Leaving by back or by the left button rebuilds the list from the map and finishes with
 * RESULT_OK.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.base.MyBaseAapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PlugSettingActivity extends BaseActivity {

	/**
	 * TITLES, PLUGTITLES and IMAGES are parallel arrays indexed by list row, so a row's label,
	 * stored key and icon must sit at the same index in all three.
	 */
	public static final String[] TITLES = new String[] { "赞", "邀请", "排桌",
			"猜宝宝" };
	public static final String[] PLUGTITLES = new String[] { "plug_like_nouse",
			"plug_receiver", "plug_table", "plug_guess" };
	public static final int[] IMAGES = new int[] { R.drawable.icon_browse_like,
			R.drawable.icon_browse_invi, R.drawable.icon_browse_table,
			R.drawable.icon_browse_baby };
	ListView listView;
	PlugAdapter adapter;
	HashMap<String, String> map;
	ArrayList<String> list;

	@Override
	public void onCreate() {
		setContentView(R.layout.plug_setting);
		setCentreImagVisibilty(false);
		setMainTitleName("祝福设置");
		setRightTitleVisibility(false);
		setLeftBtnFunction(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setList();
			}
		});
		listView = (ListView) findViewById(R.id.plug_setting_listview);
		// The starting intent must carry this extra, since the loop below walks it. The same
		// ArrayList is later cleared and refilled by setList.
		list = this.getIntent().getStringArrayListExtra("extra_plug_list");
		map = new HashMap<String, String>();
		// Only the presence of a key matters: lookups test against null, so a key added later with
		// an empty value also counts as on.
		for (String key : list) {
			map.put(key, key);
		}
		adapter = new PlugAdapter(context, map);
		listView.setAdapter(adapter);
	}

	/**
	 * The output follows PLUGTITLES order, not input order, and drops any key not in that array.
	 * Example: input [plug_table] with row 0 then switched on gives [plug_like_nouse, plug_table].
	 */
	public void setList() {
		Intent intent = new Intent();

		list.clear();
		for (String key : PLUGTITLES) {
			if (map.get(key) != null) {
				list.add(key);
			}
		}
		intent.putStringArrayListExtra("extra_plug_list", list);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		setList();
	}

	class PlugAdapter extends MyBaseAapter {

		Context context;
		HashMap<String, String> map;

		public PlugAdapter(Context context, HashMap<String, String> lst) {
			this.context = context;
			this.map = lst;
		}

		/**
		 * One listener serves every row, reading the row index from the tag that getView puts on
		 * the switch. A key absent from the map means off, so a tap turns it on and otherwise off,
		 * and the new state is saved under the current user id before the list redraws.
		 */
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean accept;
				String myUserid = "" + Session.getAttribute("userid");

				accept = false;
				Integer pos = (Integer) v.getTag();
				if(map.get(PLUGTITLES[pos])==null){
					accept=true;
				}
				if (accept) {
					v.setBackgroundResource(R.drawable.switch_on);
					map.put(PLUGTITLES[pos], "");
					SharedDateBase.saveSPByUserId(myUserid, PLUGTITLES[pos], true);
				} else {
					v.setBackgroundResource(R.drawable.switch_off);
					map.remove(PLUGTITLES[pos]);
					SharedDateBase.saveSPByUserId(myUserid, PLUGTITLES[pos], false);
				}
				
				adapter.notifyDataSetChanged();
			}
		};

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.plug_setting_list_item, null);
				holder.head = (ImageView) convertView
						.findViewById(R.id.plug_setting_list_iv);
				holder.title = (TextView) convertView
						.findViewById(R.id.plug_setting_list_tv);
				holder.switchIv = (ImageView) convertView
						.findViewById(R.id.plug_setting_list_switch);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Every field is reset on each bind because a recycled row still holds the previous
			// row's icon, text and switch state.
			holder.head.setBackgroundResource(IMAGES[position]);
			holder.title.setText(TITLES[position]);
			if (map.get(PLUGTITLES[position])!=null) {
				holder.switchIv.setBackgroundResource(R.drawable.switch_on);
			} else {
				holder.switchIv.setBackgroundResource(R.drawable.switch_off);
			}
			holder.switchIv.setTag(position);
			holder.switchIv.setOnClickListener(onClickListener);

			return convertView;
		}

	}

}
