/*
 * A mutable chat message record with text, sender, time, reply target, an optional upload or forum
 * post, and a send status. The status field takes the STATUS_ constants and starts at
 * STATUS_NORMAL (0); the others cover sending, sent and failed.
 */
package com.rq.invitation.wedding.entity;

import com.rq.invitation.wedding.net.rep.LobbyForum;
import com.rq.invitation.wedding.net.rep.UpFile;

public class Dialog {
	public String replayContent;
	// 信息主要的内容,
	public String content_string;// 文本内容
	public String sendername;// 发送者名字
	public String sendtime;// 发送时间
	public String senderpic;//发送者头像
	public String content_url;// 内容中的URL连接
	public int messageType;
	public short playLength;
	public boolean isSended;
	public String replyName;
	public String replyHeader;
	public int replyId;
	public int replyType;
	public UpFile upFile;
	public LobbyForum lobbyForum;
	public int messageId;///消息id
	public int senderId;//发送者id
	
	// 正在发送中
	public static final int STATUS_PROGRESS=1;
	// 发送成功
	public static final int STATUS_SEND_OK=2;
	// 发送失败
	public static final int STATUS_SEND_FAIL=3;
	// 普通状态
	public static final int STATUS_NORMAL=0;
	public int status=0;
}
