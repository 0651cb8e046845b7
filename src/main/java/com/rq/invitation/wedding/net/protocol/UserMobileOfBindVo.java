/*
 * Phone unbinding: encode sends only reqUserId as a 4-byte int and decode reads a single status
 * byte, so the request is four bytes long and the reply one.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 解绑手机
 */
public class UserMobileOfBindVo extends CmdMessage {
	public int reqUserId;// 用户编号

	public byte resStatus;// 返回状态

	@Override
	public short getCmd() {
		return CMD_USER_MOBILE_OFBIND;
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
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
