/*
 * Loads an invitation's tables and guest list, lets the host arrange guests at tables and publish
 * the result, or, in the view-only mode, shows the tables and marks the table of the current user.
 * onCreate wires the UI for the mode and calls init, which fetches tables and then guests before
 * building the TableAdapter grid. Tapping a table opens TableEditActivity or the tag screen, whose
 * results are merged back into the shared allJoins map and the tables list in onActivityResult.
 * Deleting a table frees its guests. publicArrangement sends both collections, and mHandler
 * receives the reply.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.PopAlertDialog;
import com.rq.android.tool.Session;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.TableAdapter;
import com.rq.invitation.wedding.net.protocol.GetInvAllTableVo;
import com.rq.invitation.wedding.net.protocol.GetInvitationJionsVo;
import com.rq.invitation.wedding.net.protocol.PutInvAllTableVo;
import com.rq.invitation.wedding.net.rep.Join;
import com.rq.invitation.wedding.net.rep.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 当mode == 0时，显示默认的发布排座按钮，并启用分配宾客按钮
 */
public class TableActivity extends BaseActivity implements OnItemClickListener{

	/**
	 * Tables shown in the grid; replaced wholesale by the server list in getTables, so the adapter
	 * must be built after that.
	 */
	ArrayList<Table> tables;
	/**
	 * Every guest keyed by replyUserId; a later entry with the same id replaces the earlier one,
	 * both when loading and when merging results.
	 */
	HashMap<Integer,Join> allJoins;

	public static final int REQUEST_EDIT = 0;
	public static final int REQUEST_TAG = REQUEST_EDIT+1;

	View emptyLayout;
	int invitationId;
	GridView gridView;
	TableAdapter adapter;
	TextView peopleText;
	ImageButton peopleAddBtn,peopleMinusBtn;
	Button delBtn;
	View restLayout;
	View funcLayout;
	/**
	 * 剩余宾客数量
	 */
	int restNum;
	/**
	 * 管理状态
	 	0：可编辑排桌
		2：查找自己所在的桌
	 */
	int mode;

	TextView restText;
	/**
	 * Seats per table sent on publish; starts at 10, kept there if the server reports 0, and
	 * clamped to 1..30 by the +/- buttons.
	 */
	int peopleNum;
	boolean isEdit;
	/**
	 * True only when getTables succeeded and getJoins did not fail, since getJoins can only clear
	 * it.
	 */
	boolean isSuccess;
	/**
	 * 如果在萍聚计划的宾客中，找到自己的主题台号;
	 * 如果没有找到，为0
	 */
	int arrangedTableId;

	@Override
	public void onCreate() {
		setContentView(R.layout.table_display);
		setCentreImagVisibilty(false);
		setMainTitleName("排桌");
		peopleNum = 10;
		// Any mode other than 0 takes the read-only branch below.
		mode = getIntent().getIntExtra("extra_mode", 0);
		invitationId = getIntent().getIntExtra("extra_invitationid", 0);
		tables = new ArrayList<Table>();
		allJoins = new HashMap<Integer, Join>();
		emptyLayout = findViewById(R.id.table_display_empty);
		peopleText = (TextView) findViewById(R.id.table_display_flow_adjust_people);
		restLayout = findViewById(R.id.rest_joins_tv_layout);
		restText = (TextView) findViewById(R.id.rest_joins_tv);
		funcLayout = findViewById(R.id.table_display_func_layout);
		delBtn = (Button) findViewById(R.id.table_display_flow_del);
		gridView = (GridView) findViewById(R.id.table_display_grid);
		if (mode == 0) {
			setRightTitleText("发布");
			setRightBtnFunction(new OnClickListener() {

				@Override
				public void onClick(View v) {
					publicArrangement();
				}
			});
			restLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PeopleTagActivity.class);
					ArrayList<Join> temp = new ArrayList<Join>();
					for (Map.Entry<Integer,Join> entry : allJoins.entrySet()) {
						Join join = entry.getValue();
						if (join.ifSender!=0) {
							temp.add(join);
						}
					}
					intent.putParcelableArrayListExtra("extra_joins", temp);
					startActivityForResult(intent, REQUEST_TAG);
				}
			});
		}else{
			// Read-only mode needs the current user's id, both for the requests and to find that
			// user's table in getJoins.
			userid = "" + Session.getInviUserId();
			// 8 is View.GONE: the guest-grouping bar and the seat controls are hidden when not
			// editing.
			restLayout.setVisibility(8);
			funcLayout.setVisibility(8);
			setRightTitleVisibility(false);
		}
		setLeftBtnFunction(new OnClickListener() {

			@Override
			public void onClick(View v) {
				returnFunc();
			}
		});
		peopleAddBtn = (ImageButton) findViewById(R.id.table_display_flow_adjust_add);
		peopleMinusBtn = (ImageButton) findViewById(R.id.table_display_flow_adjust_minus);
		peopleAddBtn.setOnClickListener(onClickListener);
		peopleMinusBtn.setOnClickListener(onClickListener);
		delBtn.setOnClickListener(onClickListener);

		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// A message value of 0 signals a network failure; the other handled value
					// carries the publish reply read from NetworkingPop.tools.
					PopAlertDialog.popIsOKDialog(getParent(), NetworkingPop.netError());
				}else if (msg.what == 1231) {
					PutInvAllTableVo vo = NetworkingPop.tools.putInvAllTableVo;
					// resStatus 0 means the server accepted the arrangement, so the screen closes;
					// otherwise the user stays to retry.
					if (vo.resStatus == 0) {
						PopToastShortRapid("发布成功");
						TableActivity.this.finish();
					}else{
						PopToastShortRapid("发布失败");
					}
				}
			};
		};
		init();
	}

	@Override
	public void onBackPressed() {
		returnFunc();
	}
	public void returnFunc(){
		// In edit mode leaving would discard unpublished changes, so the user must confirm first.
		if (mode == 0) {
			CreateMyDialog("提醒","返回将不保存，如要保存请发布"
					, "确定", "取消", 
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							TableActivity.this.finish();
						}
					}, 
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}else{
			finish();
		}
	}

	public void init(){
		/**
		 * 获取各项数值
		 */
		showProgressDialog("获取名单中", new Runnable() {

			@Override
			public void run() {
				// getTables must run before getJoins: it sets isSuccess to true or false, and
				// getJoins may then only turn it false, so a guest-list failure is not
				// overwritten.
				getTables();
				getJoins();
			}
		}, new Runnable() {

			@Override
			public void run() {
				if (isSuccess) {
					// A host with no tables yet starts with one labelled first table; the adapter
					// is still null here, so addTable skips its refresh.
					if (tables.size() == 0 && mode == 0) {
						//如果台布为空，手动添加一个
						addTable();
					}
					emptyLayout.setVisibility(tables.size() == 0 ? View.VISIBLE : View.GONE);
					setRestText();
					peopleText.setText(""+peopleNum);
					// The adapter gets edit rights only in mode 0, and arrangedTableId so it can
					// mark the user's own table.
					adapter = new TableAdapter(context, tables, mode == 0, arrangedTableId);
					adapter.setCardOnclickListener(onCardClickListener);
					adapter.setDelOnclickListener(onDelClickListener);
					adapter.setPeopleNum(peopleNum);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(TableActivity.this);
				}else{
					PopToastShortRapid("获取失败，请退出重试");
				}
			}
		});
	}

	public void setRestText() {
		restText.setText("宾客分组(还有"+restNum+"人未排桌)");
	}

	public void getTables(){
		GetInvAllTableVo vo = new GetInvAllTableVo();
		vo.reqUserId = Integer.parseInt(userid);
		vo.reqInvtationId = invitationId;
		Util.getTools().createNet(vo);
		int what = Util.getTools().getMsgWhat(vo.getCmd());
			
		if (what != 0) {
			// A zero seat count from the server keeps the current value, for example the default
			// 10.
			peopleNum = vo.resTablePeoples==0?peopleNum:vo.resTablePeoples;
			tables = vo.resTableList ;
			restNum = vo.resSurPlus;
			isSuccess = true;
		}else {
			isSuccess = false;
		}
	}
	public void getJoins(){
		GetInvitationJionsVo vo = new GetInvitationJionsVo();
		vo.reqNvtationId = invitationId;
		vo.reqTableId = 0;
		vo.reqPage = 1;
		// One page with a very large row count fetches the whole guest list in a single request.
		vo.reqPageRow = 100000;
		Util.getTools().createNet(vo);
		int what = Util.getTools().getMsgWhat(vo.getCmd());
		if (what != 0) {
			for (Join join : vo.resJoinList) {
				// A guest with 0 reserved seats is counted as 1 person, so the per-table lists
				// never show "0人".
				if (join.reserved == 0) {
					join.reserved = 1;
				}
				// Only in read-only mode is the user's own reply looked up; if none matches,
				// arrangedTableId stays 0.
				if (mode == 2 && join.replyUserId == Integer.parseInt(userid)) {
					arrangedTableId = join.tableId;
				}
				allJoins.put(join.replyUserId, join);
			}
		}else{
			isSuccess = false;
		}
	}
	/**
	 * 弹出展示台布上的名单
	 * @param pos
	 */
	public void showPopupWindow(int pos){
		final PopupWindow mPopup = new PopupWindow(this);
		DisplayMetrics dm = Util.getDisplayMetrics();
		mPopup.setWidth(dm.widthPixels);
		// The popup spans the full screen width and half its height, anchored at the bottom
		// centre.
		mPopup.setHeight(dm.heightPixels / 2);

		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_layout, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.rest_joins_close_iv);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopup.dismiss();
			}
		});
		ListView listView = (ListView) layout.findViewById(R.id.rest_joins_listview);
		listView.setAdapter(getAdapter(context, pos));
		mPopup.setContentView(layout);
		mPopup.setFocusable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setAnimationStyle(R.style.popup_in_out);
		mPopup.setTouchable(true);
		mPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.rest_list_bg));
		mPopup.showAtLocation(layout,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 展示台布上的名单
	 * @param context
	 * @param pos
	 * @return
	 */
	public SimpleAdapter getAdapter(Context context,int pos){
		SimpleAdapter adapter = new SimpleAdapter(context, getTablePeople(pos), R.layout.rest_joins_list_item, 
				new String[]{"name","number","tag"}, 
				new int[]{R.id.reserve_table_list_item_name,R.id.reserve_table_list_item_number,
				R.id.reserve_table_list_item_tag});
		return adapter;
	}
	/**
	 * 展示台布上的名单
	 * @param pos
	 * @return
	 */
	public ArrayList<Map<String, Object>> getTablePeople(int pos){
		// Rows follow HashMap iteration order, so names are not sorted.
		int tableId = tables.get(pos).tableId;
		ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String,Object>>();
		Iterator<Entry<Integer, Join>> it = allJoins.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Integer, Join> entry = it.next();
			Join join = entry.getValue();
			if (join.tableId == tableId) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", join.name);
				map.put("number",join.reserved+"人");
				// Tags are private to the host, so they are blanked outside edit mode.
				map.put("tag", TableActivity.this.mode == 0?join.tag:"");
				arrayList.add(map);
			}
		}
		return arrayList;
	}
	/**
	 * 获取joins在展示台的数据
	 * @param pos 台布
	 * @return
	 */
	public ArrayList<Join> getTableJoins(int pos){
		ArrayList<Join> list = new ArrayList<Join>();
		ArrayList<Join> listHasTag = new ArrayList<Join>();
		ArrayList<Join> listNoTag = new ArrayList<Join>();
		ArrayList<Join> listChecked = new ArrayList<Join>();
		int tableId = tables.get(pos).tableId;
		Iterator<Entry<Integer, Join>> it = allJoins.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Integer, Join> entry = it.next();
			Join join =  entry.getValue();
			// Only joins with a nonzero ifSender are offered for seating, the same filter used for
			// the tag screen and for restNum.
			if (join.ifSender != 0) {
				Join join2 = new Join();
				// Copies are sent, so the editor never touches the objects in allJoins; its result
				// is merged back in onActivityResult.
				join2.copyJoin(join);
				if(join.tableId == tableId){
					//本台布存在，则原样显示
					listChecked.add(join2);
				}
				if (join.tableId == 0) {
					if (join.tagId > 0) {
						listHasTag.add(join2);
					}else{
						listNoTag.add(join2);
					}
				}
			}
		}
		// Resulting order is guests already at this table, then unseated guests with a tag, then
		// unseated guests without one. Example: checked [A], tagged [B], untagged [C] gives [A, B,
		// C], because listChecked is inserted at index 0 last.
		list.addAll(0,listHasTag);
		list.addAll(listNoTag);
		list.addAll(0,listChecked);
		return list;
	}

	public void addTable(){
		Table table = new Table();
		table.peoples = 0;
		// Only the very first table gets the default label and number; later ones start blank.
		table.note = tables.size() == 0 ? "长辈":"";
		table.tableNumber = tables.size() == 0 ? "第1桌":"";
		table.tableId = increaseTableNum();
		tables.add(table);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns one more than the largest existing tableId, or 1 for no tables. Example: ids 1, 4, 2
	 * give 5. Ids freed by deleted tables are not reused, so new ids do not collide.
	 */
	public int increaseTableNum(){
		int num;
		if (tables.size() != 0) {
			num = 0;
			for (Table table : tables) {
				if (table.tableId>num) {
					num = table.tableId;
				}
			}
			num+=1;
		}else {
			num=1;
		}
		return num;
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Buttons do nothing until init has built the adapter.
			if (adapter == null) {
				return;
			}
			if (v == peopleMinusBtn) {
				// Pre-decrement then clamp: at 1 it goes to 0 and back to 1. At 30, the add branch
				// gives 31 and is clamped back to 30.
				peopleNum = --peopleNum<1?1:peopleNum;
				peopleText.setText(""+peopleNum);
				adapter.setPeopleNum(peopleNum);
			}else if (v == peopleAddBtn) {
				peopleNum = ++peopleNum > 30?30:peopleNum;
				peopleText.setText(""+peopleNum);
				adapter.setPeopleNum(peopleNum);
			}else if (v == delBtn) {
				// Toggles delete mode; the button icon and the adapter's per-card delete controls
				// switch together.
				isEdit = isEdit?false:true;
				delBtn.setBackgroundResource(isEdit?R.drawable.icon_check:R.drawable.del_record);
				adapter.setMode(isEdit);
			}
		}
	}; 

	OnClickListener onCardClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The card's Integer tag is read as the table's index in tables.
			Integer pos = (Integer) v.getTag();
			showPopupWindow(pos);
		}
	};

	OnClickListener onDelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// Removing shifts later indices down, so the adapter is refreshed at the end to rebind
			// positions.
			Table table = tables.remove(pos);
			Iterator<Entry<Integer, Join>> it = allJoins.entrySet().iterator();
			while(it.hasNext()){
				Join join = it.next().getValue();
				// Each guest of the removed table becomes unseated and unchecked, and adds one to
				// restNum per join, not per reserved seat.
				if (join.tableId == table.tableId) {
					join.tableId = 0;
					restNum++;
					join.isChecked = false;
				}
			}
			setRestText();
			adapter.notifyDataSetChanged();
		}
	};

	//发放排桌信息
	public void publicArrangement(){
		PutInvAllTableVo vo = new PutInvAllTableVo();
		vo.reqInvId = invitationId;
		vo.reqTablePeoples = peopleNum;
		// Explicit lengths go alongside each list. Every join is sent, seated or not, with its
		// current tableId.
		vo.reqTableListLength = tables.size();
		vo.reqTableList = tables;
		vo.reqJoinListLength = allJoins.size();
		ArrayList<Join> joins = new ArrayList<Join>();
		Iterator<Entry<Integer, Join>> it = allJoins.entrySet().iterator();
		while(it.hasNext()){
			joins.add(it.next().getValue());
		}
		vo.reqJoinList = joins;
		// The reply is delivered to mHandler, which closes the screen on success.
		new NetworkingPop(this, mHandler, vo.getCmd(), vo, true, "发送中~");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mode == 0) {
			// A position past the last table is the add cell, which appends a new table instead of
			// opening the editor.
			if (position>=tables.size()) {
				addTable();
			}else{
				Intent intent = new Intent(context, TableEditActivity.class);
				intent.putParcelableArrayListExtra("extra_joins", getTableJoins(position));
				Table table = new Table();
				// The editor gets a copy of the table; the original is updated only when the
				// result comes back, matched by tableId.
				table.copyTable(tables.get(position));
				intent.putExtra("extra_table", table);
				intent.putExtra("extra_table_people", peopleNum);
				startActivityForResult(intent, REQUEST_EDIT);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_EDIT) {
				List<Join> joins = data.getParcelableArrayListExtra("extra_joins");
				for (Join join : joins) {
					allJoins.put(join.replyUserId, join);
				}
				// restNum is recounted from scratch after the merge rather than adjusted, counting
				// unseated joins with a nonzero ifSender.
				restNum = 0;
				Iterator<Entry<Integer, Join>> it = allJoins.entrySet().iterator();
				while(it.hasNext()){
					Join join = it.next().getValue();
					if (join.tableId == 0 && join.ifSender!=0) {
						restNum++;
					}
				}
				setRestText();
				Table table = (Table) data.getSerializableExtra("extra_table");
				for (Table t : tables) {
					// Tables are matched by tableId, not position, so the copy lands on the right
					// table even if positions changed.
					if (t.tableId == table.tableId) {
						t.copyTable(table);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}else if (requestCode == REQUEST_TAG) {
				// Tag edits only replace joins; seating and restNum are left as they were.
				List<Join> joins = data.getParcelableArrayListExtra("extra_joins");
				for (Join join : joins) {
					allJoins.put(join.replyUserId, join);
				}
			}
			// The superclass is called only for RESULT_OK results; cancelled results skip it.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
