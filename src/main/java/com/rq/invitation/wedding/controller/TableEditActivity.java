/*
 * Lets the user seat guests (Join records) at one table, change how many seats each guest
 * reserves, and return the edited table and guest list to the caller. onCreate reads the table,
 * the guest list and a seat limit from the Intent extras, marks guests already at this table as
 * checked, and attaches this activity's add, minus, check and edit listeners to the list adapter.
 * Those listeners change the Join objects and table.peoples in place, then rebuild the title,
 * which shows the seated count over the limit. Two popups are built on first use and reused: one
 * filters the list by tag group, the other reassigns one guest's tag. Both read the tag list
 * stored in Session under "tag". The confirm button copies the edited number and note into the
 * table and sets both extras as the result.
 */
package com.rq.invitation.wedding.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.TableEditAdapter;
import com.rq.invitation.wedding.net.rep.Join;
import com.rq.invitation.wedding.net.rep.Table;
import com.rq.invitation.wedding.net.rep.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位选择编辑页面
 */
public class TableEditActivity extends BaseActivity {

	EditText number,note;
	TextView tagGroup,noteTitle;
	/**
	 * peopleNum is the seat limit shown in the title. It defaults to 10 when the caller sends no
	 * "extra_table_people".
	 */
	int peopleNum,allCount;
	ListView listView;
	TableEditAdapter adapter;
	Table table;
	/**
	 * joins is the full list received and returned. groupJoins is the filtered subset built by
	 * changeGroup and holds the same Join objects, so edits made while a filter is shown also
	 * change joins.
	 */
	ArrayList<Join> joins,groupJoins;
	PopupWindow tagPopupWindow,tagChoiceWindow;
	ListView taglistView;
	public static final int REQUEST_EDIT = 0;
	/**
	 * `editPos` is set by `onEditClickListener` before the tag popup opens. The popup sizes come
	 * from `setTagDimension` by the screen height.
	 */
	int editPos,tagGroupx,tagGroupy,tagChoicex,tagChoicey;

	// 修改多项Tag
	View.OnClickListener onChangeTagcClickListener = new View.OnClickListener() {
		// The clicked button carries its Tag as its view tag, set in TagChoiceAdapter. The tag is
		// applied to the guest at editPos and the popup is closed.
		public void onClick(View v) {
			Tag tag = (Tag) v.getTag();
			// editPos indexes the adapter's current list, which may be the filtered groupJoins
			// rather than joins.
			Join join = (Join) adapter.getItem(editPos);
			join.tag = tag.getTagName();
			join.tagId = tag.getTagId();
			tagChoiceWindow.dismiss();
			adapter.notifyDataSetChanged();
		}
	};
	
	// 增加座位数
	View.OnClickListener onAddClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			Join join = (Join) adapter.getItem(pos);
			join.reserved += 1;
			// table.peoples counts only the seats of checked guests. A checked guest going from 2
			// to 3 seats moves the table from 8 to 9; for an unchecked guest only reserved
			// changes.
			table.peoples = (join.isChecked ? table.peoples + 1 : table.peoples);
			// The title is rebuilt from the number field, using an empty string when the field is
			// empty.
			String s = TextUtils.isEmpty(number.getText()) ? "" : number.getText().toString();
			setMainTitle(s);
			adapter.notifyDataSetChanged();
		}
	};
	
	// 减少座位数
	View.OnClickListener onMinusClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 找到点击的座位号
			int pos = (Integer) v.getTag();
			Join join = (Join) adapter.getItem(pos);
			// A guest keeps at least one seat: at reserved 1 the click changes nothing.
			if ((join.reserved - 1) > 0) {
				join.reserved -= 1;
				table.peoples = (join.isChecked ? table.peoples - 1 : table.peoples);
				String s = TextUtils.isEmpty(number.getText()) ? "" : number.getText().toString();
				setMainTitle(s);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	// 选择组
	View.OnClickListener onEditClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 找到点击的编辑tag
			int pos = (Integer) v.getTag();
			editPos = pos;
			showTagChoice();
		}
	};
	
	// 选择按钮，已选择或未选择
	View.OnClickListener onCheckClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			Join join = (Join) adapter.getItem(pos);
			join.isChecked = join.isChecked ? false : true;
			// Checking assigns the guest to this table; unchecking sets tableId to 0.
			join.tableId = join.isChecked ? table.tableId : 0;
			// All of the guest's reserved seats move in or out of the total at once. A 3-seat
			// guest checked onto a table at 5 makes 8, and unchecking brings it back to 5.
			table.peoples = join.isChecked ? table.peoples + join.reserved : table.peoples - join.reserved;
			String s = TextUtils.isEmpty(number.getText()) ? "" : number.getText().toString();
			setMainTitle(s);
			adapter.notifyDataSetChanged();
		}
	};

	public void onCreate() {
		setContentView(R.layout.reserve_table);
		setCentreImagVisibilty(false);
		setRightBtnBg(R.drawable.sure_selector_btn);
		setRightTitleText("确定");
		setRightBtnFunction(new View.OnClickListener() {
			public void onClick(View v) {
				// Only on confirm are the typed number and note written into table. Leaving by the
				// left button returns no result.
				table.tableNumber = TextUtils.isEmpty(number.getText()) ? "" : number.getText().toString();
				table.note = TextUtils.isEmpty(note.getText()) ? "" : note.getText().toString();
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("extra_joins", joins);
				intent.putExtra("extra_table", table);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		setLeftBtnFunction(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		table = (Table) getIntent().getSerializableExtra("extra_table");
		joins = getIntent().getParcelableArrayListExtra("extra_joins");
		peopleNum = getIntent().getIntExtra("extra_table_people", 10);
		// If either extra is missing, a toast is shown and the activity finishes before any view
		// or adapter is set up.
		if (table == null || joins == null) {
			PopToastShortRapid("读取错误");
			finish();
		} else {
			for (Join join : joins) {
				// The checked state comes from tableId only. table.peoples is kept as sent and not
				// recomputed from these guests.
				if (join.tableId == table.tableId) {
					join.isChecked = true;
				}
			}
			// Popup sizes must be set before either popup is built, because they are read only at
			// creation.
			setTagDimension();
			setMainTitle(table.tableNumber);
			tagGroup = (TextView) findViewById(R.id.reserve_table_tag);
			number = (EditText) findViewById(R.id.reserve_table_number);
			note = (EditText) findViewById(R.id.reserve_table_note);
			noteTitle = (TextView) findViewById(R.id.reserve_table_note_title);
			number.setText(table.tableNumber);
			note.setText(table.note);
			// The title follows every edit of the number field.
			number.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				public void afterTextChanged(Editable s) {
					setMainTitle(s.toString());
				}
			});
			listView = (ListView) findViewById(R.id.reserve_table_list);
			// The adapter passes each row's position to these listeners as the clicked view's tag.
			adapter = new TableEditAdapter(context, joins);
			adapter.setAddOnclickListener(onAddClickListener);
			adapter.setMinusOnclickListener(onMinusClickListener);
			adapter.setCheckOnclickListener(onCheckClickListener);
			adapter.setEditOnclickListener(onEditClickListener);
			listView.setAdapter(adapter);
			tagGroup.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					showTagGroup();
				}
			});
		}
	}

	/**
	 * The sizes are in pixels. They are read once when each popup is created, so calling this
	 * later does not resize windows that already exist.
	 */
	public void setTagDimension(){
		DisplayMetrics dm = Util.getDisplayMetrics();
		// Heights below 1280 take the smaller sizes, the others the larger ones.
		if (dm.heightPixels < 1280) {
			tagGroupx = 200;
			tagGroupy = 400;
			tagChoicex = 350;
			tagChoicey = 400;
		}else {
			tagGroupx = 250;
			tagGroupy = 550;
			tagChoicex = 500;
			tagChoicey = 500;
		}
	}
	public void setMainTitle(String s) {
		// For example, number "A3" with 8 seated and a limit of 10 gives "A3(8/10人)".
		setMainTitleName(s + "(" + table.peoples + "/" + peopleNum + "人)");
	}

	/**
	 * Keeps guests whose tagId matches, plus untagged guests with tagId 0, so untagged guests
	 * appear under every group.
	 */
	public void changeGroup(int id) {
		groupJoins = new ArrayList<Join>();
		for (Join join : joins) {
			if (join.tagId == id || join.tagId == 0) {
				groupJoins.add(join);
			}
		}
		adapter.changeList(groupJoins);
	}
	
	/**
	 * If the session has no tag list, a toast is shown and no window is cached, so the next click
	 * tries again.
	 */
	public void showTagChoice(){
		if (tagChoiceWindow == null) {
			View choiceView = LayoutInflater.from(context).inflate(R.layout.pop_tag_choice_layout, null);
			GridView gridView = (GridView) choiceView.findViewById(R.id.tag_grid);
			List<Tag> tagList = (List<Tag>) Session.getAttribute("tag");
			if (tagList == null) {
				PopToastShortRapid("未获取到分组信息~");
				return;
			}
			gridView.setAdapter(new TagChoiceAdapter(this, tagList));
			tagChoiceWindow = new PopupWindow(choiceView, tagChoicex, tagChoicey);
			tagChoiceWindow.setFocusable(true);
			tagChoiceWindow.setOutsideTouchable(true);
			tagChoiceWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		tagChoiceWindow.showAsDropDown(noteTitle,50,25);
	}
	
	public void showTagGroup() {
		if (tagPopupWindow == null) {
			// 初始化
			View v = LayoutInflater.from(context).inflate(R.layout.pop_tag_layout, null);
			taglistView = (ListView) v.findViewById(R.id.tag_list);
			List<Tag> tagList = (List<Tag>) Session.getAttribute("tag");
			if (tagList == null) {
				PopToastShortRapid("未获取到分组信息~");
				return;
			}
			// The session list is copied so that inserting the "all" entry with id 0 leaves it
			// unchanged.
			final List<Tag> list = new ArrayList<Tag>(tagList);
			Tag tag = new Tag();
			tag.setTagId(0);
			tag.setTagName("所有");
			list.add(0, tag);
			taglistView.setAdapter(new MyTagAdapter(this, list));
			tagPopupWindow = new PopupWindow(v, tagGroupx, tagGroupy);
			tagPopupWindow.setFocusable(true);
			tagPopupWindow.setOutsideTouchable(true);
			tagPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			taglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Tag tag = list.get(position);
					// Id 0 is the inserted "all" entry and restores the full joins list.
					if (tag.getTagId() == 0) {
						adapter.changeList(joins);
					} else {
						changeGroup(tag.getTagId());
					}
					tagPopupWindow.dismiss();
				}
			});
		}
		tagPopupWindow.showAsDropDown(tagGroup);
	}

	/**
	 * The layout pop_tag_list_item must have a TextView as its root, because the row view is cast
	 * directly.
	 */
	class MyTagAdapter extends ArrayAdapter<Tag> {
		Context context;

		public MyTagAdapter(Context context, List<Tag> objects) {
			super(context, 0, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.pop_tag_list_item, null);
			}
			TextView tv = (TextView) v;
			tv.setText(getItem(position).getTagName());
			return v;
		}

	}

	/**
	 * Each Button is built in code and routes its click to onChangeTagcClickListener.
	 */
	class TagChoiceAdapter extends ArrayAdapter<Tag>{

		public TagChoiceAdapter(Context context, List<Tag> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = new Button(getContext());
			}
			((Button) v).setBackgroundResource(R.drawable.tag_choice_selector);
			((Button) v).setTextColor(Color.parseColor("#ff7d3b63"));
			((Button) v).setText(getItem(position).getTagName());
			((Button) v).setOnClickListener(onChangeTagcClickListener);
			// The Tag stored here is the one the click listener reads back.
			v.setTag(getItem(position));
			return v;
		}
		
	}


}
