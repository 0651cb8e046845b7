/*
 * Represents one guest row of a table list: a user id, a name, a short status and a join count.
 * decode and encode use the same field order (int, string via Tools, short, int), so an encoded
 * instance decodes back to equal values. clone gives callers a separate instance to change.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetTablePeopleList extends CmdMessage implements Cloneable {
	
	public int resUserId;
	public String resName;
	public short resStatus;
	public int resJoinNumber;
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		    // The status travels as a two-byte short, which encode matches with writeShort;
		    // changing either side alone would shift the join count by two bytes.
		    setResUserId(dis.readInt());
			setResName(Tools.readUTF(dis));
			setResStatus(dis.readShort());
			setResJoinNumber(dis.readInt());
	}
	@Override
	public GetTablePeopleList clone() throws CloneNotSupportedException{
		// super.clone copies each field shallowly. The fields declared here are primitives and an
		// immutable String, so the copy shares no mutable state of its own. If cloning fails, the
		// exception is printed and null is returned.
		GetTablePeopleList vo = null;
		try {
			vo = (GetTablePeopleList)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return vo;
		
		
	}

	@Override
	public byte[] encode() throws IOException {
		
		byte[] ret = null;
		
		
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		
		try {
			
			dos.writeInt(getResUserId());
			Tools.writeUTF(dos, getResName());
			dos.writeShort(getResStatus());
			dos.writeInt(getResJoinNumber());
			
			
			// DataOutputStream does not buffer, so bas already holds all four fields when the
			// array is taken.
			ret = bas.toByteArray();
		}
		catch (IOException e) {
			throw e;
		} finally {
			
			try {
				if (dos != null)
					dos.close();
				if (bas != null)
					bas.close();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		
		}
		
		
		return ret;
	}

	public int getResUserId() {
		return resUserId;
	}
	public void setResUserId(int resUserId) {
		this.resUserId = resUserId;
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public short getResStatus() {
		return resStatus;
	}
	public void setResStatus(short resStatus) {
		this.resStatus = resStatus;
	}
	public int getResJoinNumber() {
		return resJoinNumber;
	}
	public void setResJoinNumber(int resJoinNumber) {
		this.resJoinNumber = resJoinNumber;
	}
}
