/*
 * One album photo record: decode and encode use the same order (id, small url, big url), so a
 * decoded photo re-encodes to the same layout. isFirst is never written to or read from the
 * stream.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 相册里的一张相片，线上顺序：int id, String smallUrl, String bigUrl
 */
public class InvitationPhoto extends CmdMessage {

	public int id;
	public boolean isFirst;// 本地使用：相册第一格的“添加”按钮，不上传
	private String smallUrl;
	public String bigUrl;

	@Override
	public void decode(DataInputStream dis) throws IOException {
		id = dis.readInt();
		smallUrl = Tools.readUTF(dis);
		bigUrl = Tools.readUTF(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(id);
			Tools.writeUTF(dos, smallUrl);
			Tools.writeUTF(dos, bigUrl);
			return bas.toByteArray();
		} finally {
			dos.close();
		}
	}

	/**
	 * smallUrl can be read only through this getter, and only decode sets it.
	 */
	public String getSmallUrl() {
		return smallUrl;
	}
}
