/*
 * Password change: encode writes the user id as an int followed by the new password string, and
 * decode reads one status byte.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 修改密码
 */
public class SetUserPasswordVo extends CmdMessage {
	public int reqUserId;// 用户编号
	public String reqNewPasswd;// 新密码

	public byte resStatus;// 返回状态

	@Override
	public short getCmd() {
		return CMD_SET_USER_PASSWD;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resStatus = dis.readByte();
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqUserId);
			// Order matters here: the fields carry no tags, so swapping these two writes changes
			// what the frame means.
			Tools.writeUTF(dos, reqNewPasswd);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
