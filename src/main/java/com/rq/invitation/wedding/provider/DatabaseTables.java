package com.rq.invitation.wedding.provider;

import android.net.Uri;

public interface DatabaseTables {

	String DBNAME = "rq_invitation_wedding_db";
	/**
	 * Read by DatabaseHelper's constructor; a higher value triggers onUpgrade, which handles only
	 * the step from 1 to 2.
	 */
	int VERSION = 2;
	/**
	 * Both the content URIs below and the UriMatcher entries in WeddingProvider use this string,
	 * so a URI reaches the provider's tables only if it carries this exact authority.
	 */
	String AUTHORITY = "com.rq.invitation.wedding.provider";
	/**
	 * Passed by WeddingProvider.insert as SQLiteDatabase.insert's nullColumnHack, which is
	 * consulted only when the ContentValues are empty.
	 */
	String TID = "tid";

	// 用户信息
	String USER_TABLE = "userinfo";
	/**
	 * Every code must be distinct across all tables, since WeddingProvider's switches map each
	 * code to exactly one table; UriMatcher.NO_MATCH is -1, so none of 1 to 16 clashes with it.
	 */
	int USER_INFO_ITEM = 1;
	int USER_INFO_ITEM_ID = 2;

	// 对话
	String DIALOG_TABLE = "dialog";
	int DIALOG_ITEM = 3;
	int DIALOG_ITEM_ID = 4;

	// 首页邀请卡
	String INVITATION_TABLE = "invitation";
	int INVITATION_ITEM = 5;
	int INVITATION_ITEM_ID = 6;

	// 剧情展示
	String STORY_TABLE = "story";
	int STORY_ITEM = 7;
	int STORY_ITEM_ID = 8;

	// 日子表
	String TIMESINFO_TABLE = "timesinfo";
	int TIMESINFO_ITEM = 9;
	int TIMESINFO_ITEM_ID = 10;

	// 联系人
	String CONTACT_TABLE = "contact_table";
	int CONTACT_ITEM = 11;
	int CONTACT_ITEM_ID = 12;

	// 消息通知
	String NOTIFICATION_TABLE = "notification_table";
	int NOTIFICATION_ITEM = 13;
	int NOTIFICATION_ITEM_ID = 14;

	// 短信
	String SMS_TABLE = "sms_table";
	int SMS_ITEM = 15;
	int SMS_ITEM_ID = 16;

	Uri USER_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/" + USER_TABLE);
	Uri DIALOG_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ DIALOG_TABLE);
	Uri INVITATION_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ INVITATION_TABLE);
	Uri STORY_TABLE_URI = Uri
			.parse("content://" + AUTHORITY + "/" + STORY_TABLE);
	Uri TIMESINFO_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ TIMESINFO_TABLE);
	Uri CONTACT_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ CONTACT_TABLE);
	Uri NOTIFICATION_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ NOTIFICATION_TABLE);
	Uri SMS_TABLE_URI = Uri
			.parse("content://" + AUTHORITY + "/" + SMS_TABLE);

	/**
	 * Column constants are used both in DatabaseHelper's create statements and in callers'
	 * selections, so renaming one changes the column only in newly created databases, not in files
	 * that already exist.
	 */
	interface Notification {
		String ID = "id";
		String USERID = "user_id";
		String SENDERID = "sender_id";
		String SENDERPIC = "sender_pic";
		String SENDERNAME = "sender_name";
		String TYPE = "type";
		String TIME = "time";
		String CONTENT = "content";
	}

	// 短信表
	interface SMS {
		String ID = "id";
		String USERID = "user_id";
		String SENDERID = "sender_id";
		String SENDERNAME = "sender_name";
		String PHONE = "phone";
		String STATUS = "status";
		String TIME = "time";
		String INVIID = "invi_id";
	}

	/**
	 * Unlike the other column sets, UserInfo has no id column; personnelid serves as the primary
	 * key.
	 */
	interface UserInfo {
		String PERSONNELID = "personnelid";
		String NAME = "name";
		String AGE = "age";
		String BIRTHDAY = "birthday";
		String CONSTELLATION = "constellation";
		String EMAIL = "email";
		String HEAD = "head";
		String MOBILE = "mobile";
		String SEX = "sex";
		String SINGS = "sings";
		String SMALLHEAD = "smallhead";

	}

	interface DIALOG {
		String ID = "id";
		String USERID = "user_id";
		String DIALOG_FILTER_ID = "dialog_filter_id";
		String MESSAGEID = "messageid";
		String CONTENT_TYPE = "content_type";
		String CONTENT_STRING = "content_string";
		String CONTENT_URL = "content_url";
		String PLAY_LENGTH = "play_length";
		String SENDERID = "sender_id";
		String SENDERNAME = "sender_name";
		String SENDERPIC = "sender_pic";
		String TOUSERID = "to_userid";
		String SENDTIME = "send_time";
	}

	interface Invitation {
		String ID = "id";
		String USERID = "user_id";
		String INVITATIONID = "invitation_id";
		String TITLE = "title";
		String SENDERNAME = "sendername";
		String SENDERHEAD = "senderhead";
		String WEDDINGTIME = "wedding_time";
		String WEDDINGADDRESS = "wedding_add";
		String WEDDINGADDRESSX = "wedding_addx";
		String WEDDINGADDRESSY = "wedding_addy";
		String COVER = "cover";
		String TABLENUM = "table_num";
		String RECEIVERNUM = "receiver_num";
		String LIKENUM = "like_num";
		String ACCESSNUM = "access_num";
		String MANNAME = "man_name";
		String WOMANNAME = "woman_name";
	}

	interface Story {
		String ID = "id";
		String INVITATIONID = "invitation_id";
		String TEMPLATEID = "template_id";
		String USERID = "user_id";
		String NAME = "name";
		String TOTALPAGE = "total_page";
		String PAGEINDEX = "page_index";
		String PAGEBACKURL = "pagebackurl";
		String PICURL = "picurl";
		String STORYPICURL = "story_pic_url";
		String COVER = "cover";
		String PICX = "picx";
		String PICY = "picy";
		String PICW = "picw";
		String PICH = "pich";
		String TIMEX = "timex";
		String TIMEY = "timey";
		String CALLX = "callx";
		String CALLY = "cally";
		String SIGNX = "signx";
		String SIGNY = "signy";
		String ADDX = "addx";
		String ADDY = "addy";
		String SCRIPT = "script";
		String CONTENTSIZE = "content_size";
		String CONTENTX = "contentx";
		String CONTENTY = "contenty";
		String CONTENTH = "contenth";
		String CONTENTW = "contentw";
		String FONTCOLOR = "fontcolor";
		String FONTSIZE = "fontsize";
	}

	interface TimesInfo {
		String ID = "id";
		String USERID = "user_id";
		String INVITATIONID = "invitation_id";
		String TITLE = "title";
		String DAYS = "days";
		String ADDRESS = "address";
		String PICURL = "picurl";
	}

	/**
	 * Contact names its user column userid without an underscore, where most other tables use
	 * user_id.
	 */
	interface Contact {
		String ID = "id";
		String USERID = "userid";
		String INVITATIONID = "invitationid";
		String UID = "uid";
		String LOOKUP_KEY = "lookup_key";
		String NAME = "name";
		String TYPY = "type";
		String PHONE = "phone";
	}

	interface JOINS {
		String ID = "id";
		String JOINS = "joins";
		String USERID = "userid";
		String CARD_ID = "cardid";
		String HEAD_PIC = "head_pic";
		String NAME = "name";
		String MOBILE = "mobile";
		String IS_KNOWN = "is_known";
		String COMMENT = "comment";
		String IS_REPLY = "is_reply";
		String REPLY_STATUS = "reply_status";
		String REPLY_TIME = "reply_time";
		String IS_SENDER = "is_sender";
	}
}
