/*
 * Login: encode writes the email and then the password as strings; decode reads status, user id,
 * new-message count, invitation id and pay flag, in that fixed order.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 登录
 */
public class SetUserLoginVo extends CmdMessage {
	public String reqEmail;// 邮箱
	public String reqPassword;// 密码

	public byte resStatus;// 返回状态，大于0为账号或密码错误
	public int resUserId;// 用户编号
	public int resNewmessages;// 新消息数
	public int resInvtationId;// 喜帖编号
	public short resIspay;// 是否付费

	@Override
	public short getCmd() {
		return CMD_SET_USER_LOGIN;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resStatus = dis.readByte();
		// Every field is read even when the status is above 0, so the reply's length does not
		// depend on success.
		resUserId = dis.readInt();
		resNewmessages = dis.readInt();
		resInvtationId = dis.readInt();
		resIspay = dis.readShort();
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			Tools.writeUTF(dos, reqEmail);
			Tools.writeUTF(dos, reqPassword);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
