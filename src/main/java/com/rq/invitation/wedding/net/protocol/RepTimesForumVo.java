/*
 * Packs a forum post request, made of four ints, a text string and an attached UpFile, into a
 * big-endian byte array, and reads back a reply made of an id and a status byte. Callers fill the
 * req fields before calling encode, and read the res fields only after decode has consumed the
 * reply.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RepTimesForumVo extends CmdMessage {
	public int reqTimesId;
	public int reqUserId;
	public int reqReplyId;
	public int reqContentType;
	public String reqForumContent;
	public UpFile reqSendFile;

	public int resTimesId;
	public byte resStatus;

	@Override
	public short getCmd() {
		return 1209;
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bous = null;
		DataOutputStream out = null;
		try {
			bous = new ByteArrayOutputStream();
			out = new DataOutputStream(bous);
			out.writeInt(reqTimesId);
			out.writeInt(reqUserId);
			out.writeInt(reqReplyId);
			out.writeInt(reqContentType);
			// reqForumContent must be non-null and at most 65535 bytes once encoded, or writeUTF
			// throws before the file bytes are added.
			out.writeUTF(reqForumContent);
			out.write(reqSendFile.encode());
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
		resTimesId = in.readInt();
		resStatus = in.readByte();
	}
}
