/*
 * Password recovery: the request is the email string written with Tools.writeUTF, and the response
 * is a status byte followed by a string.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 找回密码
 */
public class GetUserPasswordVo extends CmdMessage {
	public String reqEmail;// 邮箱

	public byte resStatus;// 返回状态，非0为邮箱错误
	public String resPassword;// 密码

	@Override
	public short getCmd() {
		return CMD_GET_USER_PASSWD;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// Both fields are read every time, so the string is consumed even when the status is
		// non-zero.
		resStatus = dis.readByte();
		resPassword = Tools.readUTF(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			Tools.writeUTF(dos, reqEmail);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
