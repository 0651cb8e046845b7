/*
 * Requests the seating list of one invitation and decodes the reply into a per-table headcount, a
 * remaining count and a list of Table entries. encode() sends two ints. decode() reads three ints
 * and then hands the same stream to each Table in turn, so every Table must consume exactly its
 * own bytes.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Table;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 获取台位名单
 */
public class GetInvAllTableVo extends CmdMessage {

	
	/**
	 * 用户id
	 */
	public int reqUserId;
	
	/**
	 * 邀请函ID
	 */
	public int reqInvtationId;
	

	/**
	 * 座位名单的数量
	 */
	public int resTableListLength;
	
	
	/**
	 * 每桌的人数
	 */
	public int resTablePeoples;
	
	/**
	 * 剩余人数
	 */
	public int resSurPlus;
	
	
	/**
	 * 台位名单集合
	 */
	public ArrayList<Table> resTableList;
	
	
	
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		
		this.resTablePeoples = dis.readInt();
		this.resSurPlus = dis.readInt();
		// This third int sets how many Table entries follow; a count of 0 or a negative value
		// leaves resTableList empty.
		this.resTableListLength = dis.readInt();
		this.resTableList = new ArrayList<Table>();
		for (int i = 0; i < resTableListLength; i++) {
			Table listTable = new Table();
			listTable.decode(dis);
			resTableList.add(listTable);
		}
	}
	
	
	
	
	@Override
	public short getCmd() {
		return 1230;
	}

	
	@Override
	public byte[] encode() throws IOException {

		ByteArrayOutputStream buffer = null;
		DataOutputStream out = null;
		try {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			// The invitation id is written before the user id, the reverse of the order used by
			// the delete requests in this package.
			out.writeInt(reqInvtationId);
			out.writeInt(reqUserId);
			
			out.flush();
			buffer.flush();
			byte[] b = buffer.toByteArray();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	
}
