/*
 * Records one SMS invitation send and stores it through the app's ContentResolver inside
 * DatabaseLoader operations. Rows are keyed by user id, phone number and invitation id. The
 * Runnables read the fields when they run, not when save or update is called.
 */
package com.rq.invitation.wedding.entity;

import android.content.ContentValues;

import com.rq.android.database.DatabaseLoader;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.provider.DatabaseTables;

import java.io.Serializable;

/**
 * 短信发送数据
 * 
 */
public class SMSSender implements Serializable{
	private static final long serialVersionUID = 4002506421455814134L;
	public int userId;
	// 邀请函id
	public int invitaionId;
	// 发送接口
	public int senderId;
	public int status;
	// 电话
	public String phoneNumber;
	// 时间
	public String time;
	public String content;

	/**
	 * 保存数据
	 */
	public void save() {
		// Deletes any row with the same key before inserting, keeping one row per key; content and
		// senderId are not stored.
		DatabaseLoader databaseLoader = DatabaseLoader.getDatebaseLoader();
		databaseLoader.doOperation(new Runnable() {

			@Override
			public void run() {

				App.context.getContentResolver().delete(
						DatabaseTables.SMS_TABLE_URI,
						"user_id=?  and phone=? and invi_id=?",
						new String[] { userId + "", phoneNumber,
								invitaionId + "" });
				ContentValues cv = new ContentValues();
				cv.put("user_id", userId);
				cv.put("invi_id", invitaionId);
				cv.put("phone", phoneNumber);
				cv.put("time", time);
				cv.put("status", status);
				App.context.getContentResolver().insert(
						DatabaseTables.SMS_TABLE_URI, cv);
			}
		});
	}

	/**
	 * 更新
	 */
	public void update() {
		// Changes only the status of the row matching the key; if none matches, nothing is
		// written.
		DatabaseLoader databaseLoader = DatabaseLoader.getDatebaseLoader();
		databaseLoader.doOperation(new Runnable() {
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("status", status);
				App.context.getContentResolver().update(
						DatabaseTables.SMS_TABLE_URI,
						cv,
						"user_id=?  and phone=? and invi_id=?",
						new String[] { userId + "", phoneNumber,
								invitaionId + "" });
			}
		});
	}
	
	/**
	 * Returns 0 when user, phone or invitation differ; otherwise 1 if this time is later, else -1,
	 * equal times included. Both times must parse as longs; e.g. "200" against "100" gives 1.
	 */
	public int compare(SMSSender mSender){
		if (mSender.invitaionId == this.invitaionId && mSender.phoneNumber.equals(this.phoneNumber) && mSender.userId == this.userId) {
			return Long.parseLong(this.time) > Long.parseLong(mSender.time) ? 1 : -1;
		}
		return 0;
	}
}
