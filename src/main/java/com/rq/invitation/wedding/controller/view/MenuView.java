package com.rq.invitation.wedding.controller.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部弹出菜单：图标加文字的网格。点击任一项先回调监听，再收起菜单；菜单收起时回调 hideMenu。
 */
public class MenuView extends PopupWindow {

	/**
	 * 菜单回调
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(AdapterView<?> parent, View view, int position);

		void hideMenu();
	}

	private Activity activity;
	private GridView gridView;
	private int[] imageRes = new int[0];
	private String[] texts = new String[0];
	private OnMenuItemClickListener listener;
	private MenuAdapter adapter;

	public MenuView(Activity activity, int columns) {
		super(activity);
		this.activity = activity;
		gridView = new GridView(activity);
		gridView.setNumColumns(columns);
		gridView.setGravity(Gravity.CENTER);
		gridView.setPadding(10, 20, 10, 20);
		gridView.setVerticalSpacing(10);
		adapter = new MenuAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onMenuItemClick(parent, view, position);
				}
				dismiss();
			}
		});
		setContentView(gridView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.hideMenu();
				}
			}
		});
	}

	public void setImageRes(int[] res) {
		imageRes = res == null ? new int[0] : res;
		adapter.notifyDataSetChanged();
	}

	public void setText(String[] strs) {
		texts = strs == null ? new String[0] : strs;
		adapter.notifyDataSetChanged();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		listener = l;
	}

	public void setAnimStyle(int style) {
		setAnimationStyle(style);
	}

	public void setBackgroundResource(int resid) {
		setBackgroundDrawable(activity.getResources().getDrawable(resid));
	}

	/**
	 * 从屏幕底部弹出
	 */
	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void hide() {
		dismiss();
	}

	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Math.max(imageRes.length, texts.length);
		}

		@Override
		public Object getItem(int position) {
			return position < texts.length ? texts[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			ImageView iv = new ImageView(activity);
			if (position < imageRes.length) {
				iv.setImageResource(imageRes[position]);
			}
			TextView tv = new TextView(activity);
			tv.setGravity(Gravity.CENTER);
			tv.setText(position < texts.length ? texts[position] : "");
			layout.addView(iv);
			layout.addView(tv);
			return layout;
		}
	}
}
