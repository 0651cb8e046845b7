/*
 * Shared constants: integer flags that name the box a card belongs to, and string keys for handing
 * values between screens, for example as intent extras.
 */
package com.rq.invitation.wedding.infc;

/**
 * Card额外信息接口
 */
public interface CardExtras {
	/**
	 * The four box flags 0 to 3 are distinct ints, so they can be compared directly or used as
	 * switch cases.
	 */
	int CARD_DRAFT_FLAG = 0;// 表示草稿标识
	int CARD_RECEIVE_FLAG = 1;// 表示收件箱标识

	int CARD_SEND_FLAG = 2;// 表示发件箱标识
	int CARD_RESEND_FLAG = 3;//重发标识
	
	/**
	 * Each key is only a name. Whoever stores a value and whoever reads it must use the same
	 * constant, because a mismatched string finds nothing.
	 */
	String EXTRA_STORY = "extra_story";
	String EXTRA_CARD = "extra_card";
	String EXTRA_LOC = "extra_loc";
	String EXTRA_USERID = "extra_userid";
	String EXTRA_CONTACT_ISSEND = "extra_contact_issend";
	String EXTRA_MODE = "extra_mode";
	String EXTRA_GENDER = "extra_gender";
	String EXTRA_IS_OWNER = "extra_is_owner";// 是否拥有者
	String EXTRA_BUCKET_ID = "extra_bucket_id";// 相册的id
	String EXTRA_IS_CROP = "extra_is_crop";// 是否自动裁切图片
	String EXTRA_PICKED_PHOTO = "extra_picked_photo";// 结果图片路径
	String EXTRA_TEMP_PHOTO = "extra_temp_photo";// 图片缓存地址
	String EXTRA_BROWSE_PHOTO = "extra_browse_photo";
	String EXTRA_CROP_PHOTO = "extra_crop_photo";// 裁切图片路径
	String EXTRA_CONTACT_LIST = "extra_contact_list";// 联系人列表
	String EXTRA_IS_BROWSE = "extra_is_browse";// 是否浏览图片
	String EXTRA_REPLY_COMMENT = "extra_reply_comment";// 回复评论
	String EXTRA_CONTACT_INDEX = "extra_contact_index";// 联系人对应Card的索引值
	String EXTRA_CONTACT = "extra_contact";// 联系人
	String EXTRA_CONTACT_DEL = "extra_contact_del";// 联系人删除标识
	String EXTRA_REPLY_FLAG = "extra_reply_flag";
	String EXTRA_OPERATRION_CONTACT = "extra_operation_contact";
	String EXTRA_TRADEINFO = "extra_tradeinfo";
	String EXTRA_WEBURL = "extra_weburl";
	String EXTRA_TITLE = "extra_title";
	String EXTRA_CONTENT = "extra_content";
	String EXTRA_TABLE = "extra_table";
	String EXTRA_PLUG_LIST = "extra_plug_list";
	String EXTRA_TIMES = "extra_times";

	String FUNC_DEL_OWN_INVI = "func_del_own_invi";

	String MODE_FILTER = "card_mode_filter";
	
	String EXTRA_INVITATION = "extra_invitation";
	
	String EXTRA_INDEX = "extra_index";
	
	String EXTRA_INVITATIONID = "extra_invitationid";
	String EXTRA_ISRESEND = "extra_isresend";
	String EXTRA_TIMES_PIC = "extra_times_pic";
	
	String EXTRA_DEALSTATUS = "extra_dealstatus";
	
	/**
	 * Unlike most keys here, this value is mixed case, so it cannot be rebuilt by lower-casing the
	 * constant name.
	 */
	String EXTRA_TABLEID = "extra_tableId";
	String EXTRA_TABLE_PEOPLE = "extra_table_people";
	
	String EXTRA_JOINS = "extra_joins";
	String EXTRA_POSX = "extra_posx";
	String EXTRA_POSY = "extra_posy";
	
	String EXTRA_ISSENDER = "extra_isSender";
}
