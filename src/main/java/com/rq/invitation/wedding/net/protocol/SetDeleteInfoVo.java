/*
 * Encodes a user id and a code string as a request, and decodes a single status byte from the
 * reply.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SetDeleteInfoVo extends CmdMessage {

	public int reqUserId;
	public String reqCode;

	public byte resStatus;

	@Override
	public short getCmd() {
		return 1215;
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bous = null;
		DataOutputStream out = null;
		try {
			bous = new ByteArrayOutputStream();
			out = new DataOutputStream(bous);
			out.writeInt(reqUserId);
			// For example, reqCode "ab12" adds 2 length bytes plus 4 text bytes, giving a 10-byte
			// request after the 4-byte id.
			out.writeUTF(reqCode);
			out.flush();
			bous.flush();
			return bous.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including the NullPointerException that writeUTF raises for a null
			// reqCode, leaves as an IOException, so callers need catch only that type.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bous != null) {
				try {
					bous.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		resStatus = in.readByte();
	}

}
