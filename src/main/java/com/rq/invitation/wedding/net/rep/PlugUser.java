/*
 * Reads and writes one participant row of a play-type page. The row is a four-byte user id
 * followed by five strings (name, head image URL, answer, note, answer time), all through the
 * Tools string helpers. Plug decodes these rows back to back, so encode and decode must keep the
 * same order and field count.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlugUser extends CmdMessage {
	/*
	 * userId int 用户记录 userName String 用户姓名 userHeader String 用户头像Url
	 * answers String 发表的答案 notes String 我有话说 answerTime 回答时间
	 */
	public int userId;	
	public String userName;
	public String userHeader;
	public String answers;
	public String notes ;
	public String answerTime;
	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(userId);
			Tools.writeUTF(dos, userName);
			Tools.writeUTF(dos, userHeader);
			Tools.writeUTF(dos, answers);
			Tools.writeUTF(dos, notes);
			Tools.writeUTF(dos, answerTime);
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

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The id comes first as a raw int. Every later field depends on reading exactly these six
		// values in turn.
		userId = dis.readInt();
		userName = Tools.readUTF(dis);
		userHeader = Tools.readUTF(dis);
		answers = Tools.readUTF(dis);
		notes = Tools.readUTF(dis);
		answerTime = Tools.readUTF(dis);
	}

}
