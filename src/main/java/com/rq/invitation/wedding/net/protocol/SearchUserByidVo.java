/*
 * Sends a single user id and decodes five strings back in a fixed order: name, email, mobile, sex
 * and header.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SearchUserByidVo extends CmdMessage {
	public int reqUserId;

	public String resUserName;
	public String resEamil;
	public String resMobile;
	public String resSex;
	public String resHeader;

	@Override
	public short getCmd() {
		return 1115;
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bous = null;
		DataOutputStream out = null;
		try {
			bous = new ByteArrayOutputStream();
			out = new DataOutputStream(bous);
			// The whole request is these 4 big-endian bytes; for example, id 258 encodes as 00 00
			// 01 02.
			out.writeInt(reqUserId);
			out.flush();
			bous.flush();
			return bous.toByteArray();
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
		// Each readUTF takes a 2-byte length and then that many modified UTF-8 bytes, so the five
		// reads must stay in this order or every later field shifts.
		resUserName = in.readUTF();
		resEamil = in.readUTF();
		resMobile = in.readUTF();
		resSex = in.readUTF();
		resHeader = in.readUTF();
	}

}
