/*
 * Defines the app's local SQLite schema and builds it on first use. Each create method
 * concatenates table and column names taken from DatabaseTables into one CREATE TABLE statement,
 * so renaming a constant changes both the schema and every query that uses it. SQLiteOpenHelper
 * calls onCreate when no database file exists and onUpgrade when the stored version is lower than
 * DatabaseTables.VERSION, on the first getWritableDatabase or getReadableDatabase call. Every
 * column except the integer ids is declared varchar, which SQLite treats as TEXT affinity without
 * enforcing the length.
 */
package com.rq.invitation.wedding.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rq.invitation.wedding.provider.DatabaseTables.Contact;
import com.rq.invitation.wedding.provider.DatabaseTables.DIALOG;
import com.rq.invitation.wedding.provider.DatabaseTables.Invitation;
import com.rq.invitation.wedding.provider.DatabaseTables.Notification;
import com.rq.invitation.wedding.provider.DatabaseTables.SMS;
import com.rq.invitation.wedding.provider.DatabaseTables.Story;
import com.rq.invitation.wedding.provider.DatabaseTables.TimesInfo;

/**
 * Keeps no state of its own beyond what SQLiteOpenHelper holds; WeddingProvider creates one
 * instance and keeps the writable database it opens.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// A null cursor factory selects the default cursor. Because the version comes from
		// DatabaseTables, raising VERSION to 3 makes SQLiteOpenHelper call onUpgrade(db, 2, 3) on
		// databases already at version 2.
		super(context, DatabaseTables.DBNAME, null, DatabaseTables.VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only for a fresh file, inside the transaction SQLiteOpenHelper opens around
		// onCreate, so if any statement throws, none of the eight tables persist, the version
		// stays unset, and creation is retried on the next open. No table declares a foreign key,
		// so the call order is free.
		createUserTable(db);
		createDialogTable(db);
		createInvitationTable(db);
		createStoryTable(db);
		createTimesInfoTable(db);
		createContacts(db);
		createNotificationTable(db);
		createShortMessageTable(db);
	}

	private void createUserTable(SQLiteDatabase db) {

		// userinfo is the only table keyed by a text value rather than an autoincrement id, so a
		// second row with the same personnelid breaks the primary key; SQLiteDatabase.insert then
		// returns -1 instead of throwing.
		StringBuilder userTable = new StringBuilder();
		userTable
				.append("create table ")
				.append(DatabaseTables.USER_TABLE)
				.append("(")
				.append(DatabaseTables.UserInfo.PERSONNELID)
				.append(" varchar(20) primary key,")
				.append(DatabaseTables.UserInfo.NAME)
				.append(" varchar(20),")
				.append(DatabaseTables.UserInfo.AGE)
				.append(" varchar(20),")
				.append(DatabaseTables.UserInfo.BIRTHDAY)
				.append(" varchar(20),")
				.append(DatabaseTables.UserInfo.CONSTELLATION)
				.append(" varchar(20),")
				.append(DatabaseTables.UserInfo.EMAIL)
				.append(" varchar(100),")
				.append(DatabaseTables.UserInfo.HEAD)
				.append(" varchar(100),")
				.append(DatabaseTables.UserInfo.MOBILE)
				.append(" varchar(20),")
				.append(DatabaseTables.UserInfo.SEX)
				.append(" varchar(20),")
				.append(DatabaseTables.UserInfo.SINGS)
				.append(" varchar(500),")
				.append(DatabaseTables.UserInfo.SMALLHEAD)
				.append(" varchar(100))");

		// The builder yields "create table userinfo(personnelid varchar(20) primary key,name
		// varchar(20),...,smallhead varchar(100))"; the last column closes the parenthesis, so no
		// trailing comma is left for SQLite to reject.
		db.execSQL(userTable.toString());
	}

	private void createDialogTable(SQLiteDatabase db) {
		StringBuilder dialog = new StringBuilder();
		// AUTOINCREMENT means SQLite never reuses a dialog id, even after the row with the highest
		// id is deleted. Declared lengths such as varchar(1) for content_string are not enforced,
		// so longer text is stored whole.
		dialog.append("create table ").append(DatabaseTables.DIALOG_TABLE)
				.append("(").append(DIALOG.ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(DIALOG.USERID).append(" varchar(20),")
				.append(DIALOG.DIALOG_FILTER_ID).append(" varchar(20),")
				.append(DIALOG.MESSAGEID).append(" varchar(20),")
				.append(DIALOG.CONTENT_TYPE).append(" varchar(20),")
				.append(DIALOG.CONTENT_STRING).append(" varchar(1),")
				.append(DIALOG.CONTENT_URL).append(" varchar(20),")
				.append(DIALOG.PLAY_LENGTH).append(" varchar(3),")
				.append(DIALOG.SENDERID).append(" varchar(20),")
				.append(DIALOG.SENDERNAME).append(" varchar(20),")
				.append(DIALOG.SENDERPIC).append(" varchar(20),")
				.append(DIALOG.TOUSERID).append(" varchar(20),")
				.append(DIALOG.SENDTIME).append(" varchar(20))");
		// execSQL runs a single statement and returns nothing, so a syntax error here surfaces as
		// an SQLException that aborts the whole onCreate transaction.
		db.execSQL(dialog.toString());
	}

	private void createContacts(SQLiteDatabase db) {
		StringBuilder contacts = new StringBuilder();
		// Contact's user and invitation columns are named userid and invitationid, while the other
		// tables use user_id and invitation_id, so selections must use the Contact constants
		// rather than another table's.
		contacts.append("create table ").append(DatabaseTables.CONTACT_TABLE)
				.append("(").append(Contact.ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(Contact.USERID).append(" varchar(5),")
				.append(Contact.INVITATIONID).append(" varchar(5),")
				.append(Contact.UID).append(" varchar(20),")
				.append(Contact.LOOKUP_KEY).append(" varchar(20),")
				.append(Contact.NAME).append(" varchar(20),")
				.append(Contact.TYPY).append(" varchar(1),")
				.append(Contact.PHONE).append(" varchar(50))");

		db.execSQL(contacts.toString());
	}

	private void createInvitationTable(SQLiteDatabase db) {
		StringBuilder invitation = new StringBuilder();
		// Counts and coordinates such as table_num, like_num and wedding_addx are stored as text:
		// with TEXT affinity a value bound as 12 reads back as "12", and ordering by such a column
		// is lexical, so "10" sorts before "9".
		invitation
				.append("create table ")
				.append(DatabaseTables.INVITATION_TABLE)
				.append("(")
				.append(Invitation.ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(Invitation.USERID)
				.append(" varchar(5),")
				.append(Invitation.INVITATIONID)
				.append(" varchar(5),")
				.append(Invitation.TITLE)
				.append(" varchar(50),")
				.append(Invitation.SENDERNAME)
				.append(" varchar(50),")
				.append(Invitation.SENDERHEAD)
				.append(" varchar(50),")
				.append(Invitation.WEDDINGTIME)
				.append(" varchar(20),")
				.append(Invitation.WEDDINGADDRESS)
				.append(" varchar(50),")
				.append(Invitation.WEDDINGADDRESSX)
				.append(" varchar(5),")
				.append(Invitation.WEDDINGADDRESSY)
				.append(" varchar(5),")
				.append(Invitation.COVER)
				.append(" varchar(20),")
				.append(Invitation.TABLENUM)
				.append(" varchar(5),")
				.append(Invitation.RECEIVERNUM)
				.append(" varchar(5),")
				.append(Invitation.LIKENUM)
				.append(" varchar(5),")
				.append(Invitation.ACCESSNUM)
				.append(" varchar(5),")
				.append(Invitation.MANNAME)
				.append(" varchar(20),")
				.append(Invitation.WOMANNAME)
				.append(" varchar(20))");

		db.execSQL(invitation.toString());
	}

	private void createStoryTable(SQLiteDatabase db) {
		StringBuilder story = new StringBuilder();
		// Page numbers and layout positions are text as well, so page_index values 2 and 10
		// compare as the strings "2" and "10", which puts page 10 first in an ascending sort.
		story.append("create table ").append(DatabaseTables.STORY_TABLE)
				.append("(").append(Story.ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(Story.USERID).append(" varchar(5),")
				.append(Story.INVITATIONID).append(" varchar(5),")
				.append(Story.TEMPLATEID).append(" varchar(5),")
				.append(Story.NAME).append(" varchar(20),")
				.append(Story.TOTALPAGE).append(" varchar(5),")
				.append(Story.PAGEINDEX).append(" varchar(5),")
				.append(Story.PAGEBACKURL).append(" varchar(20),")
				.append(Story.PICURL).append(" varchar(20),")
				.append(Story.STORYPICURL).append(" varchar(20),")
				.append(Story.COVER).append(" varchar(20),")
				.append(Story.PICX).append(" varchar(5),")
				.append(Story.PICY).append(" varchar(5),")
				.append(Story.PICW).append(" varchar(5),")
				.append(Story.PICH).append(" varchar(5),")
				.append(Story.TIMEX).append(" varchar(5),")
				.append(Story.TIMEY).append(" varchar(5),")
				.append(Story.CALLX).append(" varchar(5),")
				.append(Story.CALLY).append(" varchar(5),")
				.append(Story.SIGNX).append(" varchar(5),")
				.append(Story.SIGNY).append(" varchar(5),")
				.append(Story.ADDX).append(" varchar(5),")
				.append(Story.ADDY).append(" varchar(5),")
				.append(Story.SCRIPT).append(" varchar(50),")
				.append(Story.CONTENTSIZE).append(" varchar(5),")
				.append(Story.CONTENTX).append(" varchar(5),")
				.append(Story.CONTENTY).append(" varchar(5),")
				.append(Story.CONTENTH).append(" varchar(5),")
				.append(Story.CONTENTW).append(" varchar(5),")
				.append(Story.FONTCOLOR).append(" varchar(5),")
				.append(Story.FONTSIZE).append(" varchar(5))");

		db.execSQL(story.toString());
	}

	private void createTimesInfoTable(SQLiteDatabase db) {
		StringBuilder timesinfo = new StringBuilder();
		// timesinfo rows relate to an invitation only through the matching invitation_id text; no
		// foreign key is declared, so deleting an invitation row leaves its timesinfo rows in
		// place.
		timesinfo.append("create table ").append(DatabaseTables.TIMESINFO_TABLE)
				.append("(").append(TimesInfo.ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(TimesInfo.USERID).append(" varchar(5),")
				.append(TimesInfo.INVITATIONID).append(" varchar(5),")
				.append(TimesInfo.TITLE).append(" varchar(20),")
				.append(TimesInfo.DAYS).append(" varchar(5),")
				.append(TimesInfo.ADDRESS).append(" varchar(5),")
				.append(TimesInfo.PICURL).append(" varchar(20))");
		db.execSQL(timesinfo.toString());
	}

	/**
	 * 消息通知表（邀请卡申请回复、邀请卡申请）
	 */
	private void createNotificationTable(SQLiteDatabase db) {
		// The type column is created here for new databases and added by the ALTER TABLE in
		// onUpgrade for databases at version 1, so both places must declare it the same way.
		StringBuilder notification = new StringBuilder();
		notification.append("create table ")
				.append(DatabaseTables.NOTIFICATION_TABLE)
				.append("(")
				.append(Notification.ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(Notification.USERID).append(" varchar(5),")
				.append(Notification.SENDERID).append(" varchar(5),")
				.append(Notification.SENDERPIC).append(" varchar(20),")
				.append(Notification.SENDERNAME).append(" varchar(10),")
				.append(Notification.TYPE).append(" varchar(1),")
				.append(Notification.TIME).append(" varchar(10),")
				.append(Notification.CONTENT).append(" varchar(20))");

		db.execSQL(notification.toString());
	}

	/**
	 * 短信表（申请回复/邀请卡申请）
	 */
	private void createShortMessageTable(SQLiteDatabase db) {
		// onUpgrade also calls this method for version 1 databases, so a column added here reaches
		// upgraded installs too, while changes to the other create methods reach only new
		// installs.
		StringBuilder sms = new StringBuilder();
		sms.append("create table ")
				.append(DatabaseTables.SMS_TABLE)
				.append("(")
				.append(SMS.ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append(SMS.USERID)
				.append(" varchar(5),")
				.append(SMS.SENDERID)
				.append(" varchar(5),")
				.append(SMS.SENDERNAME)
				.append(" varchar(10),")
				.append(SMS.PHONE)
				.append(" varchar(15),")
				.append(SMS.STATUS)
				.append(" varchar(2),")
				.append(SMS.TIME)
				.append(" varchar(13),")
				.append(SMS.INVIID).append(" varchar(5))");

		db.execSQL(sms.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exact pair 1 to 2 is handled; for any other pair, such as 2 to 3, the method
		// returns without touching the schema and SQLiteOpenHelper still records the new version.
		if (oldVersion == 1 && newVersion == 2) {
			createShortMessageTable(db);
			// No default is given, so notification rows that already exist get NULL in the new
			// type column.
			String sql = "ALTER TABLE " + DatabaseTables.NOTIFICATION_TABLE
					+ " ADD " + Notification.TYPE + " varchar(1)";
			db.execSQL(sql);
		}
	}
}
