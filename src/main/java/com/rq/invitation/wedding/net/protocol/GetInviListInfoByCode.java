/*
 * Looks up an invitation by its invitation code on behalf of a user, returning a user id and a
 * decoded Invitation. The request is the code followed by the user id; the reply is a 4-byte user
 * id and then whatever Invitation.decode reads.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Invitation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetInviListInfoByCode extends CmdMessage {
	
	/**
	 * 用户id
	 */	
	public int reqUserId;
	
	/**
	 * 邀请码
	 */	
	public String reqInvCode;
	
	/**
	 * 用户id
	 */	
	public int resUserId;
	
	/**
	 * 邀请函
	 */
	public Invitation resInvitation;
	
	
	
	@Override
	public short getCmd() {
		return 1222;
	}

	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.resUserId = dis.readInt();
		this.resInvitation = new Invitation();
		this.resInvitation.decode(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream buffer = null;
		DataOutputStream out = null;
		try {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			// DataOutputStream.writeUTF puts a 2-byte length before modified UTF-8 text. It throws
			// NullPointerException for a null code and UTFDataFormatException past 65535 encoded
			// bytes.
			out.writeUTF(reqInvCode);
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
