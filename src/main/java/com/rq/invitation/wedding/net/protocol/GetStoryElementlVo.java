/*
 * Asks for the story of one wedding and user under command 1229 and turns the reply into a single
 * Story. encode sends two ints, while decode hands the whole reply stream to Story.decode, so
 * Story alone decides how the reply is laid out.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Story;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 获取婚礼故事
 */
public class GetStoryElementlVo extends CmdMessage {

	/** 婚礼的ID */
	public int reqInvitationId;
	
	/** 用户的ID */
	public int reqUserId;

	/** 婚礼故事 */
	public Story storyInfo;

	@Override
	public short getCmd() {
		return 1229;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// A fresh Story is created on every decode, so an earlier reply is replaced rather than
		// merged into.
		storyInfo = new Story();
		storyInfo.decode(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] byteData = null;
		ByteArrayOutputStream buffer = null;
		DataOutputStream writer = null;
		try {
			buffer = new ByteArrayOutputStream();
			writer = new DataOutputStream(buffer);
			try {
			
				// These are two big-endian ints, invitation id then user id, giving an 8-byte
				// body; for ids 5 and 9 the bytes are 00000005 00000009.
				writer.writeInt(reqInvitationId);
				writer.writeInt(reqUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			writer.flush();
			buffer.flush();
			byteData = buffer.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return byteData;
	}

}
