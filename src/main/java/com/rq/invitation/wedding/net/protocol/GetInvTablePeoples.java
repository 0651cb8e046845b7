/*
 * Asks for the guests seated at one table of an invitation and decodes them into
 * GetTablePeopleList entries. encode() sends the invitation id and the table number. decode()
 * reads a count, lets each entry read its own fields from the shared stream, and then logs the
 * whole list as JSON.
 */
package com.rq.invitation.wedding.net.protocol;

import android.util.Log;

import com.google.gson.Gson;
import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 获取某个台位下的名单列表
 */
public class GetInvTablePeoples extends CmdMessage {
	

	/**
	 * 邀请函id
	 */
	public int reqInvtationId;
	
	
	/**
	 * 座位ID
	 */
	public String reqTableNumber;
	
	
	/**
	 * 台位列表的长度
	 */
	public int resTablePeopleListNumber;

	/**
	 * 台位名单集合
	 */
	public ArrayList<GetTablePeopleList> tablePeopleList;
	
	
	
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.resTablePeopleListNumber = dis.readInt();
		tablePeopleList = new ArrayList<GetTablePeopleList>();
		// Entries are read back to back, so an entry that reads too few or too many bytes shifts
		// every later one; a count of 0 yields an empty list.
		for (int i = 0; i < resTablePeopleListNumber ; i++) {
			GetTablePeopleList guestBeans = new GetTablePeopleList();
			guestBeans.decode(dis);
			tablePeopleList.add(guestBeans);
		}
		
		// Gson serialises the decoded list only for the info log, and the JSON string is not kept.
		Gson gson = new Gson();
		String jsonStr= gson.toJson(tablePeopleList);
		Log.i("GetTablePeopleList",jsonStr);
		
	}
	
	
	@Override
	public short getCmd() {
		return 1224;
	}

	
	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream buffer = null;
		DataOutputStream out = null;
		try {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			out.writeInt(reqInvtationId);
			Tools.writeUTF(out, reqTableNumber);
			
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
