/*
 * Holds one picture entry and converts it to and from a flat binary record. decode and encode use
 * the same field order and DataInput/DataOutput's UTF string form, which is a two-byte length
 * followed by modified UTF-8 bytes.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PicFile  extends CmdMessage{
	private String fileName;
	private  String smallpicUrl;
	private String picurl;	
	private int fileLength;
	private String note;
	@Override
	public void decode(DataInputStream dis) throws IOException {
		setFileName(dis.readUTF());
		setSmallpicUrl(dis.readUTF());
		setPicurl(dis.readUTF());
		setFileLength(dis.readInt());
		setNote(dis.readUTF());
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// With every string empty the record is 12 bytes: four two-byte prefixes plus the int.
			// A null string makes writeUTF throw, and that exception propagates after the finally
			// block closes the streams.
			dos.writeUTF(getFileName());
			dos.writeUTF(getSmallpicUrl());
			dos.writeUTF(getPicurl());
			dos.writeInt(getFileLength());
			dos.writeUTF(getNote());
			dos.flush();
			bytes = bas.toByteArray();
		} catch (IOException e) {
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
		return bytes;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String filename) {
		this.fileName = filename;
	}
	
	public String getSmallpicUrl() {
		return smallpicUrl;
	}
	public void setSmallpicUrl(String smallpicUrl) {
		this.smallpicUrl = smallpicUrl;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public int getFileLength() {
		return fileLength;
	}
	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}

}
