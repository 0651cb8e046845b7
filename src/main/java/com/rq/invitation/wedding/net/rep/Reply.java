/*
 * Carries one reply record and converts it to and from bytes. The record holds the replier's name,
 * mobile, status byte, time, participation count and head picture URL. decode and encode use the
 * same order and matching DataInput/DataOutput primitives, so a record written here reads back
 * field for field.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Reply  extends CmdMessage{

	private int replyId;//回复ID
	private String replyerName;//联系人名字
	private String replyerMobile;//移动电话
	private byte replyStatus;//回复状态
	private String replyTime;//回复时间
	//参加了多少份
	private int jions;
	//联系人头像URL
	private String headPic;
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The layout is int id, UTF name, UTF mobile, one status byte, UTF time, int count, UTF
		// head URL. Each UTF string is a two-byte length followed by its modified UTF-8 bytes.
		setReplyId(dis.readInt());
		setReplyerName(dis.readUTF());
		setReplyerMobile(dis.readUTF());
		setReplyStatus(dis.readByte());
		setReplyTime(dis.readUTF());
		setJions(dis.readInt());
		setHeadPic(dis.readUTF());
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// With all strings empty a record takes 17 bytes: 4 for the id, 2+2 for name and
			// mobile, 1 for status, 2 for time, 4 for the count and 2 for the URL. Any null string
			// makes writeUTF throw.
			dos.writeInt(getReplyId());
			dos.writeUTF(getReplyerName());
			dos.writeUTF(getReplyerMobile());
			dos.writeByte(getReplyStatus());
			dos.writeUTF(getReplyTime());
			dos.writeInt(getJions());
			dos.writeUTF(getHeadPic());
			dos.flush();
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

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public String getReplyerName() {
		return replyerName;
	}

	public void setReplyerName(String replyerName) {
		this.replyerName = replyerName;
	}

	public String getReplyerMobile() {
		return replyerMobile;
	}

	public void setReplyerMobile(String replyerMobile) {
		this.replyerMobile = replyerMobile;
	}

	public byte getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(byte replyStatus) {
		this.replyStatus = replyStatus;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public final int getJions() {
		return jions;
	}

	/**
	 * @param jions the jions to set
	 */
	public final void setJions(int jions) {
		this.jions = jions;
	}

	public final String getHeadPic() {
		return headPic;
	}

	/**
	 * @param headPic the headPic to set
	 */
	public final void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
}
