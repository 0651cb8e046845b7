/*
 * Holds one table's id, number label, guest count, reserved flag and note. decode and encode
 * serialize these in the same field order. copyTable overwrites this object's five fields from
 * another Table, so a caller can update an existing instance in place instead of replacing it.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 桌具体信息
 *
 */
public class Table extends CmdMessage {

	public int tableId;
	public String tableNumber;
	public int peoples;//人数
	public byte ifObligate;//1：是，0：否 
	public String note;
	
	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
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

	/**
	 * The source must be non-null. Its strings are shared rather than duplicated, which is
	 * harmless because String is immutable.
	 */
	public void copyTable(Table table)
	{
		this.tableId = table.tableId;
		this.tableNumber = table.tableNumber;
		this.peoples = table.peoples;
		this.ifObligate = table.ifObligate;
		this.note = table.note;
	}
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		// Wire order: int id, string number, int count, one flag byte, string note.
		setTableId(dis.readInt());
		setTableNumber(Tools.readUTF(dis));
		setPeoples(dis.readInt());
		setIfObligate(dis.readByte());
		setNote(Tools.readUTF(dis));
		
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] valByte=null;   
        ByteArrayOutputStream bas=new  ByteArrayOutputStream();   
        DataOutputStream  dos=new DataOutputStream(bas);   
        try {   
            
        	dos.writeInt(getTableId());
        	Tools.writeUTF(dos, getTableNumber());
        	dos.writeInt(getPeoples());
        	// writeByte keeps only the low eight bits, which covers the full range of a byte
        	// field.
        	dos.writeByte(getIfObligate());
        	Tools.writeUTF(dos, getNote());
        	valByte = bas.toByteArray();
        	
        } catch (IOException e) {   
           throw  e;  
        } finally {   
           try {   
               // A failure while closing is printed, and the bytes are still returned.
               if(dos!=null)dos.close();   
               if(bas!=null)bas.close();  
              } catch (Exception e) {   
               e.printStackTrace();   
           }   
        }   
        return valByte;
	}

}
