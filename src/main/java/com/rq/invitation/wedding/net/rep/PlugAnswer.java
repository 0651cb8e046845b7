/*
 * Reads and writes one answer tally: its text goes through the Tools string helpers, then its vote
 * count as a four-byte int. Plug decodes these back to back, so decode and encode must keep this
 * order.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlugAnswer  extends CmdMessage {
	/*
	 * answerName String 答案
	 * answers int 票数
	 */
	public String answerName;
	public int answers;
	@Override
	public void decode(DataInputStream dis) throws IOException {
		answerName=Tools.readUTF(dis);
		answers=dis.readInt();
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			Tools.writeUTF(dos, answerName);
			dos.writeInt(answers);
			// No flush is needed before toByteArray, because DataOutputStream adds no buffer of
			// its own.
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
}
