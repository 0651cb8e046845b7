/*
 * Pairs a type code with the message to send and its time-letter picture entry.
 */
package com.rq.invitation.wedding.entity;

public class TimesCommentEnty {
	public int type;
	// 最终发送的内容.对话框的内容
	public Dialog dialog;
	// 时光信的内容
	public TimeThreadPicEnty picEnty;
}
