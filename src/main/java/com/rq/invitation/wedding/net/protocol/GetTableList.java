/*
 * Holds one table entry: a table number string, a people count, the ifObligate byte and a note
 * string. decode and encode handle the fields in the same order through the setters and getters,
 * with Tools handling both strings, so bytes written by encode are read back field for field by
 * decode.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetTableList extends CmdMessage {
	private String tableNumber;
	private int peoples;
	public byte ifObligate;
	private String note;
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The read order is table number, people count, ifObligate, note, and it must stay in step
		// with the write order in encode.
		setTableNumber(Tools.readUTF(dis));
		setPeoples(dis.readInt());
		setIfObligate(dis.readByte());
		setNote(Tools.readUTF(dis));
	}

	@Override
	public byte[] encode() throws IOException {
		
		byte[] ret = null;
		
		
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		
		try {
			Tools.writeUTF(dos, getTableNumber());
			dos.writeInt(getPeoples());
			dos.writeByte(getIfObligate());
			Tools.writeUTF(dos, getNote());
			
			// DataOutputStream passes each write straight to bas, so the array is complete here
			// without a flush.
			ret = bas.toByteArray();
		}
		catch (IOException e) {
			throw e;
		} finally {
			
			try {
				// Both streams are closed whether or not a write failed; a close error is only
				// printed, so it does not replace an IOException already being thrown.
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

	public String getTableNumber() {
		return tableNumber;
	}

	public void setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
	}

	public int getPeoples() {
		return peoples;
	}

	public void setPeoples(int peoples) {
		this.peoples = peoples;
	}

	public byte getIfObligate() {
		return ifObligate;
	}

	public void setIfObligate(byte ifObligate) {
		this.ifObligate = ifObligate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
