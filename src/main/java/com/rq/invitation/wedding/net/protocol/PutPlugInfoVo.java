/*
 * Plugin action: encode writes the user id, invitation id, plug type, answer and note; decode
 * reads one status byte.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 喜帖插件：猜宝宝、摇一摇、祝福
 */
public class PutPlugInfoVo extends CmdMessage {
	public int reqUserId;// 用户编号
	public int reqInvitationId;// 喜帖编号
	public short reqPlugType;// 1猜宝宝 2摇一摇 4祝福
	public int reqAnswer;// 猜宝宝的答案 0/1/2
	public String reqNotes;// 留言

	public byte resStatus;// 返回状态

	@Override
	public short getCmd() {
		return CMD_PUT_PLUGINFO;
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
			dos.writeInt(reqInvitationId);
			// The plug type goes out as a 2-byte short, while the answer beside it is a 4-byte
			// int; the answer is written for every plug type, not only for the guessing game.
			dos.writeShort(reqPlugType);
			dos.writeInt(reqAnswer);
			Tools.writeUTF(dos, reqNotes);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
