/*
 * Holds a header string and a user name and converts them to and from the CmdMessage byte stream.
 * decode reads header then userName, and encode writes them back in that same order, so both
 * methods must change together.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AttentionUser extends CmdMessage {
	private String header;
	@Override
	public void decode(DataInputStream dis) throws IOException {
		setHeader(Tools.readUTF(dis));
		setUserName(Tools.readUTF(dis));
		
	}
	private String userName;
	/**
	 * Each writeUTF emits a two-byte length and then the modified UTF-8 bytes, so header "ab" and
	 * userName "xyz" give 2+2+2+3 = 9 bytes. A null field makes writeUTF throw
	 * NullPointerException.
	 */
	@Override
	public byte[] encode() throws IOException {
		byte[] bytes;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeUTF(getHeader());
			dos.writeUTF(getUserName());
			// DataOutputStream keeps no buffer of its own, so bas already holds every byte before
			// the finally block closes the streams.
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
	public final String getHeader() {
		return header;
	}
	public final void setHeader(String header) {
		this.header = header;
	}
	public final String getUserName() {
		return userName;
	}
	public final void setUserName(String userName) {
		this.userName = userName;
	}
}
