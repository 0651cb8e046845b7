/*
 * Table edit: encode writes the user id, the invitation id, the table number as a string, the
 * people count, the reserve flag byte and the note; decode reads one status byte.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 调桌,改桌：按桌号改该桌的人数、是否预留和备注
 */
public class UpTable extends CmdMessage {
	public int reqUserId;// 用户id
	public int reqInvtationId;// 邀请函id
	public String reqTableNumber;// 桌号
	public int reqPeoples;// 人数
	public byte reqIfObligate;// 1：预留，0：否
	public String reqNote;// 备注

	public byte resStatus;// 是否操作成功

	@Override
	public short getCmd() {
		return CMD_UP_TABLE;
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
			dos.writeInt(reqInvtationId);
			// The table is identified by its number string, not by an int id.
			Tools.writeUTF(dos, reqTableNumber);
			dos.writeInt(reqPeoples);
			dos.writeByte(reqIfObligate);
			Tools.writeUTF(dos, reqNote);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
