/*
 * Phone binding: encode writes the user id, then the mobile and code strings; decode reads a
 * status byte and a user id.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 绑定手机
 */
public class UserMobileBindVo extends CmdMessage {
	public int reqUserId;// 用户编号
	public String reqMobile;// 手机号码
	public String reqCode;// 验证码

	public byte resStatus;// 返回状态，非0为验证码错误
	public int resUserId;// 用户编号

	@Override
	public short getCmd() {
		return CMD_USER_MOBILE_BIND;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resStatus = dis.readByte();
		// The id is read even when the status reports a wrong code, which keeps the reply at a
		// fixed five bytes.
		resUserId = dis.readInt();
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqUserId);
			Tools.writeUTF(dos, reqMobile);
			Tools.writeUTF(dos, reqCode);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
