package com.rq.android.tool;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.rq.invitation.wedding.controller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fixed rows of the lower lists of SettingActivity: icon and title in the personlsettingtwo
 * row, like SettingListAdapter's, but built with LayoutInflater from any context (the screen
 * passes the application context). The row order is the click order SettingActivity handles.
 */
public class GetListUtil {

	public static ListAdapter getAdapter(Context context, List<Map<String, Object>> list) {
		return new SimpleAdapter(context, list, R.layout.personlsettingtwo,
				new String[] { "img", "title", "end" },
				new int[] { R.id.personsetting_start_img, R.id.personsetting_textview, R.id.personsetting_end_img });
	}

	// 0 检查更新, 1 修改密码, 2 切换账号
	public static List<Map<String, Object>> getList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(getItem(R.drawable.personsetting_check_img, "检查更新"));
		list.add(getItem(R.drawable.personsetting_modifi_img, "修改密码"));
		list.add(getItem(R.drawable.personsetting_change_img, "切换账号"));
		return list;
	}

	public static List<Map<String, Object>> getListPay() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(getItem(R.drawable.personsetting_pay_img, "购买功能包"));
		return list;
	}

	public static List<Map<String, Object>> getListAbout() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(getItem(R.drawable.personsetting_about, "关于结婚啦"));
		return list;
	}

	private static Map<String, Object> getItem(int img, String title) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", img);
		map.put("title", title);
		map.put("end", R.drawable.icon_work_end);
		return map;
	}
}
