/*
 * Holds a user's name, sex and header and converts them to and from the protocol stream, always in
 * that order. decode reads each string with Tools.readUTF, while encode writes each with
 * DataOutputStream.writeUTF.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Pair extends CmdMessage {
	  
	private String userName;
	private String sex;
	private String header;
	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.setUserName(Tools.readUTF(dis));
		this.setSex(Tools.readUTF(dis));
		this.setHeader(Tools.readUTF(dis));
	}
	
	@Override
	public byte[] encode() throws IOException {
		byte[] data = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// writeUTF puts a two-byte length before each string's modified UTF-8 bytes and throws
			// NullPointerException for a null field, so all three must be set before encode.
			dos.writeUTF(this.getUserName());
			dos.writeUTF(this.getSex());
			dos.writeUTF(this.getHeader());
			dos.flush();
			data = bas.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bas != null) {
					bas.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	public final String getUserName() {
		return userName;
	}
	public final void setUserName(String userName) {
		this.userName = userName;
	}
	public final String getSex() {
		return sex;
	}
	public final void setSex(String sex) {
		this.sex = sex;
	}
	public final String getHeader() {
		return header;
	}
	public final void setHeader(String header) {
		this.header = header;
	}

}
