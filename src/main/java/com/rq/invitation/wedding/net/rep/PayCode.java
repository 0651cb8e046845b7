/*
 * Carries a trader id and name, a send time and a note, and converts them to and from the protocol
 * stream as one int followed by three strings handled by Tools. decode and encode share that
 * order, so any field change must be made in both.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PayCode extends CmdMessage {

	public int traderId;
	public String traderName;
	public String sendTime;
	public String note;
	
	public PayCode()
	{
		
	}
	@Override
	public void decode(DataInputStream dis) throws IOException
	{
		this.setTraderId(dis.readInt());
		this.setTraderName(Tools.readUTF(dis));
		this.setSendTime(Tools.readUTF(dis));
		this.setNote(Tools.readUTF(dis));

	}
	
	/**
	 * The id takes four big-endian bytes and the three strings follow in Tools.writeUTF's form.
	 * toByteArray sees every byte without a flush because DataOutputStream writes straight through
	 * to the array stream.
	 */
	@Override
	public byte[] encode() throws IOException
	{
		byte[] bData = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try
		{
			dos.writeInt(this.getTraderId());
			Tools.writeUTF(dos, this.getTraderName());
			Tools.writeUTF(dos, this.getSendTime());
			Tools.writeUTF(dos, this.getNote());
			bData = bas.toByteArray();
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			try
			{
				if (dos != null)
				{
					dos.close();
				}
				if (bas != null)
				{
					bas.close();
				}
			} catch (Exception e)
			{
				// Errors while closing are printed and swallowed, leaving bData as it was built.
				e.printStackTrace();
			}
		}
		return bData;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public int getTraderId() {
		return traderId;
	}
	public void setTraderId(int traderId) {
		this.traderId = traderId;
	}
	public String getTraderName() {
		return traderName;
	}
	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	
}
