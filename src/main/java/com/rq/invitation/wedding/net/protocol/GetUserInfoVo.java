/*
 * Profile request: encode sends only reqUserId as a 4-byte int, and decode fills the response
 * fields in the exact order they arrive.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 获取个人信息
 */
public class GetUserInfoVo extends CmdMessage {
	public int reqUserId;// 用户编号

	public int resRegisteredType;// 注册类型，-1为游客
	public String resUserName;// 昵称
	public String resMobile;// 手机号码
	public String resHalfName;// 缩写
	public String resEmail;// 邮箱
	public String resHead;// 头像地址
	public String resSex;// 性别 "0"女 "1"男
	public String resInvTitle;// 喜帖标题
	public short resIsPay;// 是否付费
	public String resTraderPic;// 商家图片

	@Override
	public short getCmd() {
		return CMD_GET_USER_INFO;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resRegisteredType = dis.readInt();
		resUserName = Tools.readUTF(dis);
		resMobile = Tools.readUTF(dis);
		resHalfName = Tools.readUTF(dis);
		resEmail = Tools.readUTF(dis);
		resHead = Tools.readUTF(dis);
		resSex = Tools.readUTF(dis);
		resInvTitle = Tools.readUTF(dis);
		// The pay flag is a 2-byte short, unlike the 1-byte status fields elsewhere, so reading it
		// with readByte would shift every field after it.
		resIsPay = dis.readShort();
		resTraderPic = Tools.readUTF(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqUserId);
			// Flushing before toByteArray makes sure every written byte is in the buffer; the
			// close in finally runs only after the array is taken.
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
