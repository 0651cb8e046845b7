/*
 * Shows the current user's notifications from the notification content provider in a
 * pull-to-refresh list. getViaDB passes two Runnables to showProgressDialog. The first reads all
 * rows for userid into a temporary list and resets the user's "notif" counter to 0. The second
 * shows the empty view or copies the rows into list, then builds the adapter. The adapter's
 * callback asks for confirmation and deletes a message from the provider, then from list, so list
 * and the adapter stay in step. The right title button toggles the adapter's mode.
 */
package com.rq.invitation.wedding.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rq.android.database.SharedDateBase;
import com.rq.invitation.wedding.controller.base.BaseActivity;
import com.rq.invitation.wedding.controller.view.NotificationAdapter;
import com.rq.invitation.wedding.controller.view.PullToRefreshListView;
import com.rq.invitation.wedding.entity.Dialog;
import com.rq.invitation.wedding.infc.DialogCallback;
import com.rq.invitation.wedding.net.protocol.GetNewMessageVo;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.util.ArrayList;

/**
 * 通知中心
 */
public class NotificationActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private NotificationAdapter adapter;
	/** 全局数据 */
	private ArrayList<Dialog> list = new ArrayList<Dialog>();

	private View emptyLayout;
	private ImageView emptyIv;
	private TextView emptyTv;

	public void onCreate() {
		setContentView(R.layout.dialog_thread_layout);
		init();
		initHandler();
	}

	private void init() {
		setCentreImagVisibilty(false);
		setMainTitleName("消息中心");
		setRightTitleText("编辑");
		setRightBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adapter.switchMode((Button) view);
			}
		});

		setLeftBtnFunction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyLayout = findViewById(R.id.dialog_thread_empty);
		emptyTv = (TextView) findViewById(R.id.dialog_thread_empty_tv);
		emptyIv = (ImageView) findViewById(R.id.dialog_thread_empty_iv);
		listView = (PullToRefreshListView) findViewById(R.id.dialog_thread_list);
		initHandler();
		getViaDB();
	}

	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				ArrayList<Dialog> temp = (ArrayList<Dialog>) msg.obj;
				switch (msg.what) {
				default:
					break;
				}
			}
		};
	}

	private void getViaWeb() {
		GetNewMessageVo reqBody = new GetNewMessageVo();
		reqBody.reqUserId = Integer.parseInt(userid);
		reqBody.reqType = (byte) 2;
	}

	private void getViaDB() {
		// The first Runnable fills temp and the second reads it, so the second must run only after
		// the first has finished.
		final ArrayList<Dialog> temp = new ArrayList<Dialog>();
		showProgressDialog("加载中", new Runnable() {
			@Override
			public void run() {
				Cursor cursor = mContentResolver
						.query(DatabaseTables.NOTIFICATION_TABLE_URI, null,
								"user_id=?", new String[] { userid }, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						Dialog dialog = new Dialog();
						dialog.messageId = cursor.getInt(cursor
								.getColumnIndex("id"));
						dialog.senderId = cursor.getInt(cursor
								.getColumnIndex("sender_id"));
						dialog.sendername = cursor.getString(cursor
								.getColumnIndex("sender_name"));
						dialog.senderpic = cursor.getString(cursor
								.getColumnIndex("sender_pic"));
						dialog.sendtime = cursor.getString(cursor
								.getColumnIndex("time"));
						dialog.content_string = cursor.getString(cursor
								.getColumnIndex("content"));
						temp.add(dialog);
					}
					cursor.close();
				}
				// 清零
				SharedDateBase.saveSPByUserId(userid, "notif", 0);
			}
		}, new Runnable() {
			@Override
			public void run() {
				// 空窗体处理
				if (temp.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					emptyIv.setImageResource(R.drawable.no_notifi);
					emptyTv.setText("0条通知");
				} else {
					list.addAll(temp);
				}
				adapter = new NotificationAdapter(context, list,
						new DialogCallback() {
							@Override
							public void func(final int pos) {
								AlertDialog dlg = new AlertDialog.Builder(
										NotificationActivity.this)
										.setTitle("是否删除该消息")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															int which) {
														showProgressDialog(
																"删除中~",
																new Runnable() {
																	@Override
																	public void run() {
																		// Deletes by messageId within the current user; the
																		// returned row count is ignored.
																		delFormDB(list
																				.get(pos).messageId);
																	}
																}, new Runnable() {
																	@Override
																	public void run() {
																		// Uses the pos captured when the dialog opened,
																		// after the database delete has run.
																		list.remove(pos);
																		adapter.notifyDataSetChanged();
																	}
																});
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).create();
								dlg.show();

							}
						});
				listView.setAdapter(adapter);
			}
		});
	}

	/**
	 * Returns the number of rows deleted; the user_id condition keeps rows of other users with the
	 * same id untouched.
	 */
	private int delFormDB(int id) {
		return mContentResolver.delete(DatabaseTables.NOTIFICATION_TABLE_URI,
				"user_id=? and id=?", new String[] { userid, id + "" });
	}
}
