/*
 * Holds one message recipient: a mobile number, a name and a user id. It converts them to and from
 * a binary record, with the two strings going through the Tools helpers and the id written as a
 * four-byte int.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ReceiverList extends CmdMessage {
	public String mobile;
	public String name;
	public int userId;

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The order is mobile, then name, then id. encode writes the same sequence, so both
		// methods must change together.
		setMobile(Tools.readUTF(dis));
		setName(Tools.readUTF(dis));
		setUserId(dis.readInt());

	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			Tools.writeUTF(dos, getMobile());
			Tools.writeUTF(dos, getName());
			dos.writeInt(getUserId());
			// The array is copied out before the finally block closes the streams. An IOException
			// from the writes is rethrown unchanged.
			byte[] bytes = bas.toByteArray();
			return bytes;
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
	}

	public final String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	public final int getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public final void setUserId(int userId) {
		this.userId = userId;
	}
}
