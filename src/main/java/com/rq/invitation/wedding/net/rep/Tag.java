/*
 * Carries one guest tag as a CmdMessage, turning it to and from bytes. decode reads an int id and
 * then a string name through Tools.readUTF. encode writes the same two fields in the same order,
 * so a tag it writes can be read back by decode.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 宾客标签（1117返回），线上顺序：int tagId, String tagName
 */
public class Tag extends CmdMessage {

	private int tagId;
	private String tagName;

	public Tag() {
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		setTagId(dis.readInt());
		setTagName(Tools.readUTF(dis));
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(getTagId());
			Tools.writeUTF(dos, getTagName());
			// The bytes are taken before the finally block closes the stream. DataOutputStream
			// writes straight through to the ByteArrayOutputStream, so both fields are already in
			// the buffer at this point.
			return bas.toByteArray();
		} finally {
			dos.close();
		}
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
