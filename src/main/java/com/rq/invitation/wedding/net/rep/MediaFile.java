/*
 * Describes one media resource and converts it to and from the protocol byte stream using the
 * standard DataInput and DataOutput string format. Both decode and encode use the order fileName,
 * smallpicUrl, url, fileLength, note, which differs from the order the fields are declared in.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MediaFile extends CmdMessage {

	private String fileName;//资源名称
	private String url;//资源URL  
	private int fileLength;//资源长度 
	private String note;//资源备注
	private String smallpicUrl;

	/**
	 * Each readUTF reads a two-byte length and then that many bytes of modified UTF-8, so a stream
	 * that ends early throws EOFException.
	 */
	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.setFileName(dis.readUTF());
		this.setSmallpicUrl(dis.readUTF());
		this.setUrl(dis.readUTF());
		this.setFileLength(dis.readInt());
		this.setNote(dis.readUTF());
		
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] data = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// writeUTF throws NullPointerException if any of the four strings is still null, so
			// all must be set before encoding.
			dos.writeUTF(this.getFileName());  
			dos.writeUTF(this.getSmallpicUrl());  
			dos.writeUTF(this.getUrl());  
			dos.writeInt(this.getFileLength());
			dos.writeUTF(this.getNote());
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
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getSmallpicUrl() {
		return smallpicUrl;
	}

	public void setSmallpicUrl(String smallpicUrl) {
		this.smallpicUrl = smallpicUrl;
	}
}
