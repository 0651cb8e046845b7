/*
 * Shows the guest list of one invitation and, in sender mode, lets the user add guests and send
 * them the invitation by SMS. onCreate wires the views, creates mHandler and then calls
 * retreivePeople, so every network reply lands in that handler. Reply 1205 is merged with local
 * SMS status records by retreiveStatus and then handed to the adapter. Reply 1207 passes the
 * returned SMS URL to SMSTool. Added contacts come back through onActivityResult and are put at
 * the front of list. In receiver mode the add and check-all controls are hidden and userid is
 * replaced by the session's inviting user.
 */
package com.rq.invitation.wedding.controller;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.rq.android.tool.NetworkingPop;
import com.rq.android.tool.SMSTool;
import com.rq.android.tool.Session;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.MenuView;
import com.rq.invitation.wedding.controller.view.RecieveContactAdapter;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.infc.DialogCallback;
import com.rq.invitation.wedding.net.protocol.GetInvitationJionsVo;
import com.rq.invitation.wedding.net.protocol.SetInvitationJionsVo;
import com.rq.invitation.wedding.net.rep.Join;
import com.rq.invitation.wedding.net.rep.ReceiverList;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Rows edited by the check, add and send handlers; each edit is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<Join> list = new ArrayList<Join>();
	RecieveContactAdapter adapter;
	
	View addLayout, checkLayout;
	
	CheckBox checkBox;
	ListView listView;
	/**
	 * totalSize is only changed by onItemClick: +1 when a row is ticked, -1 when it is unticked;
	 * check-all and added rows leave it alone.
	 */
	int totalSize, invitationId;
	
	boolean isSender;
	
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public static final int REQUEST_ADD_BUNCH_PEOPLE = 0, REQUEST_ADD_PEOPLE = 1;

	/**
	 * MENURES and MENUNAMES are parallel arrays; the clicked position picks the action in
	 * onMenuItemClick.
	 */
	private static final int MENURES[] = {R.drawable.share_add_contact, R.drawable.share_phonebool, R.drawable.share_cancel};
	private static final String[] MENUNAMES = {"输入添加","通讯录", "取消"};
	
	@Override
	public void onCreate() {
		setContentView(R.layout.receive_contact_layout);
		totalSize = 0;
		checkBox = (CheckBox) findViewById(R.id.receive_contact_check_all);
		checkLayout = findViewById(R.id.receive_contact_check_layout);
		listView = (ListView) findViewById(R.id.receive_contact_list);
		listView.setOnItemClickListener(this);
		addLayout = findViewById(R.id.contact_add_btn);
		invitationId = getIntent().getIntExtra("extra_invitationid", 0);
		// When the extra is missing this is false, so the screen falls back to receiver mode.
		isSender = getIntent().getBooleanExtra("extra_isSender", false);
		
		setCentreImagVisibilty(false);
		
		if (isSender) {
			setMainTitleName("发邀请");
			setRightTitleText("发送");
			setRightBtnFunction(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetInvitationJionsVo cmdMess = new SetInvitationJionsVo();
					cmdMess.reqInvitationId = invitationId;
					cmdMess.reqIsSendSms = 0;
					// Integer.parseInt throws NumberFormatException if userid is not numeric.
					cmdMess.reqUserId = Integer.parseInt(userid);
					for (Join join : list) {
						// Only ticked rows with a non-zero ifSender are sent; a ticked row whose
						// ifSender is 0 is skipped.
						if (join.isChecked && join.ifSender != 0) {
							ReceiverList people = new ReceiverList();
							people.mobile = join.replyerMobile.replace(" ", "");
							people.name = join.name;
							cmdMess.reqReceiverList.add(people);
						}
					}
					
					if (cmdMess.reqReceiverList.size() == 0) {
						PopToastShortRapid("请选择要发送的宾客");
						return;
					}
					
					cmdMess.reqReceiverNumber = cmdMess.reqReceiverList.size();
					// The reply arrives as 1207 on mHandler; mHandler is assigned later in
					// onCreate, but before any click can happen.
					new NetworkingPop(ReceiveContactsActivity.this, mHandler, cmdMess.getCmd(), cmdMess, true);
				}
			});
			setMenu(MENURES, MENUNAMES, new MenuView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(AdapterView<?> parent, View view,
						int position) {
					// The positions follow MENUNAMES: 0 manual entry, 1 phonebook, 2 cancel.
					if (position == 0) {
						Intent intent = new Intent(context, ContactOperationActivity.class);
						intent.putExtra("extra_invitationid", invitationId);
						intent.putExtra("extra_contact", new Contact());
						intent.putExtra("extra_contact_issend", true);
						startActivityForResult(intent, REQUEST_ADD_PEOPLE);
					} else if (position == 1) {
						Intent intent = new Intent(context, SendNativeContactActivity.class);
						intent.putExtra("extra_invitationid", invitationId);
						startActivityForResult(intent, REQUEST_ADD_BUNCH_PEOPLE);
					} else if (position == 2) {
						mMenuView.hide();
					}
				}
				
				@Override
				public void hideMenu() {}
			}, MENURES.length);
			
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the box's new state to every row, whether or not it will be sent.
					boolean isChecked = checkBox.isChecked();
					for (Join info: list) {
						info.isChecked = isChecked;
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			addLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu();
				}
			});
		} else {
			// This userid is used by the SMS-table query and by the "this is you" check below.
			userid = Session.getInviUserId()+"";
			setMainTitleName("邀请人");
			addLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
		}
		
		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		adapter = new RecieveContactAdapter(context, list, isSender, new DialogCallback() {
			@Override
			public void func(int pos) {
				Join join = list.get(pos);
				
				// -2 marks a row added locally in onActivityResult, which has no account to open a
				// dialog with.
				if (join.replyUserId == -2) {
					return;
				}
				
				if (userid.equalsIgnoreCase(join.replyUserId+"")) {
					PopToastShortRapid("这是您哦");
				} else {
					Intent intent = new Intent(context, DialogActivity.class);
					// Dialog mode 0 for the sender, 2 for a receiver.
					intent.putExtra("extra_mode", isSender ? 0 : 2);
					intent.putExtra("extra_dialog_senderid", join.replyUserId);
					intent.putExtra("extra_dialog_sender_name", join.name);
					intent.putExtra("extra_dialog_sender_pic", join.headPic);
					startActivity(intent);
				}
			}
		});
		listView.setAdapter(adapter);
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					PopToastShortRapid("网络出错，请稍后再试");
					break;
				// retreiveStatus fills tempList in the first Runnable given to showProgressDialog,
				// and the second installs it; an empty reply also ends in the "read failed" toast.
				case 1205://获取嘉宾回复列表
				{
					final GetInvitationJionsVo vo = NetworkingPop.tools.getInvitationJionsVo;
					final List<Join> tempList = new ArrayList<Join>();
					showProgressDialog("稍等哦", new Runnable() {
						@Override
						public void run() {
							retreiveStatus(tempList, vo.resJoinList);
						}
					},
					new Runnable() {
						@Override
						public void run() {
							if (tempList.size() > 0) {
								adapter.setList(tempList);
							} else {
								PopToastShortRapid("读取失败");
							}
						}
					});
				}
					break;
				case 1207: {
					SetInvitationJionsVo vo = NetworkingPop.tools.setInvitationJionsVo;
					// Success needs both resStatus 0 and a non-empty SMS URL; the screen closes
					// only after the send call.
					if (vo.resStatus == 0) {
						if (TextUtils.isEmpty(vo.resSMSUrl)) {
							PopToastShortRapid("发送失败");
						} else {
							SMSTool.getSMSTool().send(vo.resSMSUrl, vo.resInvitationId);
							PopToastShortRapid("短信已发送");
							finish();
						}
					} else {
						PopToastShortRapid("发送失败");
					}
					break;
				}
				}
			}
		};
		
		// Called last, so mHandler already exists when the reply comes.
		retreivePeople();
	}
	
	/**
	 * Fills newList from oldList and adds SMS states read from the local table for this invitation
	 * and user. A stored -1 becomes 0. A stored 0 becomes -1 if it is under 15 minutes old,
	 * otherwise 1. Any other value becomes 1. An empty oldList leaves newList empty.
	 */
	public void retreiveStatus(List<Join> newList, List<Join> oldList) {
		if (oldList.size() > 0) {
			long currentTime = System.currentTimeMillis();
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			Cursor cursor = getContentResolver().query(DatabaseTables.SMS_TABLE_URI, null, 
					"invi_id=? and user_id=?", new String[]{invitationId+"", userid}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String status = cursor.getString(cursor.getColumnIndex("status"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String phone = cursor.getString(cursor.getColumnIndex("phone"));
					if (!TextUtils.isEmpty(status)) {
						int statusNum = Integer.parseInt(status);
						if (statusNum == -1)
							statusNum = 0;
						else if (statusNum == 0) {
							// records pending for 15 minutes or more count as 1, younger ones as -1
							if (!TextUtils.isEmpty(time)) {
								// time is read as epoch milliseconds; a record from 20 minutes ago
								// gives interval 20, so statusNum 1.
								long interval = (currentTime-Long.parseLong(time))/1000/60;
								if (interval >= 15) {
									statusNum = 1;
								} else {
									statusNum = -1;
								}
							} else {
								statusNum = 1;
							}
						} else {
							statusNum = 1;
						}
						// A later record for the same phone overwrites an earlier one.
						map.put(phone, statusNum);
					}
				}
				cursor.close();
			}
			
			if (map.size() > 0) {
				List<Join> unSendList = new ArrayList<Join>();
				for (Join join : oldList) {
					String phone = join.replyerMobile;
					// Rows with ifSender 0 keep their place and get no status.
					if (join.ifSender==0) {
						newList.add(join);
					} else {
						Integer status = map.get(phone);
						if (status != null) {
							join.status = status;
							if (status == 1) {
								unSendList.add(join);
							} else {
								newList.add(join);
							}
						} else {
							newList.add(join);
						}
					}
				}
				// Rows with status 1 go in after the first kept row: old [A(ifSender 0), B(1),
				// C(no record)] gives newList [A, C], then B is inserted at min(1, 2) = 1, giving
				// [A, B, C].
				newList.addAll(Math.min(1, newList.size()), unSendList);
			} else {
				// With no local records the server order is kept and no status is set.
				newList.addAll(oldList);
			}
		}
	}
	
	public void retreivePeople() {
		GetInvitationJionsVo cmdMess = new GetInvitationJionsVo();
		cmdMess.reqNvtationId = invitationId;
		cmdMess.reqTableId = 0;
		cmdMess.reqPage = 1;
		// Page 1 with 100000 rows asks for the whole list in one reply, handled as 1205.
		cmdMess.reqPageRow = 100000;
		new NetworkingPop(this, mHandler, cmdMess.getCmd(), cmdMess, true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result handling and the super call run only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_BUNCH_PEOPLE:
				ArrayList<Join> joins = new ArrayList<Join>();
				// Phonebook picks are put at the front in their returned order, all ticked, each
				// with its first number stripped of spaces.
				ArrayList<Contact> contacts = data.getParcelableArrayListExtra("extra_contact_list");
				for (Contact contact : contacts) {
					Join join = new Join();
					join.isChecked = true;
					join.ifSender = 1;
					// -2 marks a local row, and the dialog callback then ignores it.
					join.replyUserId = -2;
					join.name = contact.getName();
					join.replyerMobile = contact.getNumbers().get(0).replace(" ", "");
					joins.add(join);
				}
				list.addAll(0, joins);
				adapter.notifyDataSetChanged();
				break;
			case REQUEST_ADD_PEOPLE:
				Contact contact = data.getParcelableExtra("extra_contact");
				Join join = new Join();
				// A manually entered guest starts ticked only if checkIsPay() returns true.
				join.isChecked = checkIsPay();
				join.ifSender = 1;
				join.replyUserId = -2;
				join.name = contact.getName();
				join.replyerMobile = contact.getNumbers().get(0).replace(" ", "");
				list.add(0, join);
				adapter.notifyDataSetChanged();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Boolean isChecked = list.get(position).isChecked;
		totalSize = isChecked ? totalSize-1 : totalSize+1;
		list.get(position).isChecked = ! isChecked;
		
		// The scroll offset is read before the refresh and restored after it.
		int y = listView.getScrollY();
		adapter.notifyDataSetChanged();
		listView.scrollTo(0, y);
	}
}
