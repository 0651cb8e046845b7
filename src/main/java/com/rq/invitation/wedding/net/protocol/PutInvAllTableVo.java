/*
 * Seat-plan upload: encode writes the invitation id and the people per table, then a counted block
 * of Table records and a counted block of Join records; the reply is one status byte.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Join;
import com.rq.invitation.wedding.net.rep.Table;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布排桌：整体替换喜帖的桌子和宾客的座位
 */
public class PutInvAllTableVo extends CmdMessage {
	public int reqInvId;// 喜帖编号
	public int reqTablePeoples;// 每桌的人数
	public int reqTableListLength;// 桌子个数，须与列表一致
	public ArrayList<Table> reqTableList;
	public int reqJoinListLength;// 宾客个数，须与列表一致
	public ArrayList<Join> reqJoinList;

	public byte resStatus;// 返回状态

	@Override
	public short getCmd() {
		return CMD_PUT_INV_ALL_TABLE;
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
			dos.writeInt(reqInvId);
			dos.writeInt(reqTablePeoples);
			// The counts come from the length fields, not from the lists: 2 tables and 3 guests
			// give int 2, two Table blobs, int 3, then three Join blobs.
			dos.writeInt(reqTableListLength);
			for (Table table : reqTableList) {
				dos.write(table.encode());
			}
			dos.writeInt(reqJoinListLength);
			for (Join join : reqJoinList) {
				dos.write(join.encode());
			}
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
