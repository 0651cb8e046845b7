/*
 * Carries one forum post or reply and converts it to and from the protocol byte stream. decode
 * reads fifteen fields in a fixed order and encode writes the same fifteen in that order, so the
 * two must be edited together. Every string goes through Tools.readUTF and Tools.writeUTF, while
 * the numbers use the plain DataInput and DataOutput forms. sendFile is touched by neither method
 * and exists only on the object.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LobbyForum extends CmdMessage {

	public int userID;//用户id号
	public String senderName;//发送者昵称 
	public String senderHeader;//发送者头像
	public int replyId;//回复者Id
	public String replyName;//回复者昵称 
	public String replyHeader;//回复者头像 
	public int replyType;//回复类型 0:说两句 1:回复别人
	public String replyContent;//回复人内容 
	public int contentType;//内容类型 保留
	public String forumContent;//正文内容
	public short playLength;//播放时长
	public String addressX;//地址X轴
	public String addressY;//地址Y轴
	public String note;//地址备注
	public String sendTime;
	/**
	 * Outside the wire form: decode leaves it as it was and encode omits it.
	 */
	public UpFile sendFile;//对象
	
	/**
	 * Leaves every field at its Java default, 0 or null, until decode or the setters fill it.
	 */
	public LobbyForum() {
		
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The order is userID, sender name and header, replyId, reply name and header, replyType,
		// replyContent, contentType, forumContent, playLength, addressX, addressY, note and
		// sendTime. A stream written in any other order misreads every field after the first
		// difference.
		this.setUserID(dis.readInt());
		this.setSenderName(Tools.readUTF(dis));
		this.setSenderHeader(Tools.readUTF(dis));
		this.setReplyId(dis.readInt());
		this.setReplyName(Tools.readUTF(dis));
		this.setReplyHeader(Tools.readUTF(dis));
		this.setReplyType(dis.readInt());
		this.setReplyContent(Tools.readUTF(dis));
		this.setContentType(dis.readInt());
		this.setForumContent(Tools.readUTF(dis));
		// playLength takes two signed bytes, so only values up to 32767 can be carried.
		this.setPlayLength(dis.readShort());
		this.setAddressX(Tools.readUTF(dis));
		this.setAddressY(Tools.readUTF(dis));
		this.setNote(Tools.readUTF(dis));
		this.setSendTime(Tools.readUTF(dis));
	}
	
	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Writes the fields in decode's order into a new array: four bytes per int, two for
	 * playLength, and each string in the form Tools.writeUTF produces.
	 */
	@Override
	public byte[] encode() throws IOException {
		byte[] data = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(this.getUserID());
			Tools.writeUTF(dos, this.getSenderName());
			Tools.writeUTF(dos, this.getSenderHeader());
			dos.writeInt(this.getReplyId());
			Tools.writeUTF(dos, this.getReplyName());
			Tools.writeUTF(dos, this.getReplyHeader());
			dos.writeInt(this.getReplyType());
			Tools.writeUTF(dos, this.getReplyContent());
			dos.writeInt(this.getContentType());
			Tools.writeUTF(dos, this.getForumContent());
			// writeShort puts the high byte first; a length of 300 becomes 0x01 0x2C.
			dos.writeShort(this.playLength);
			Tools.writeUTF(dos, this.getAddressX());
			Tools.writeUTF(dos, this.getAddressY());
			Tools.writeUTF(dos, this.getNote());
			Tools.writeUTF(dos, this.getSendTime());
			// No flush is needed before toByteArray because DataOutputStream passes each write
			// straight through to the ByteArrayOutputStream.
			data = bas.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bas != null) {
					bas.close();
				}
			} catch (Exception e) {

				// Close failures are only printed; the array built above is still returned.
				e.printStackTrace();
			}
		}
		return data;	
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getAddressX() {
		return addressX;
	}

	public void setAddressX(String addressX) {
		this.addressX = addressX;
	}

	public String getAddressY() {
		return addressY;
	}

	public void setAddressY(String addressY) {
		this.addressY = addressY;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderHeader() {
		return senderHeader;
	}

	public void setSenderHeader(String senderHeader) {
		this.senderHeader = senderHeader;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyHeader() {
		return replyHeader;
	}

	public void setReplyHeader(String replyHeader) {
		this.replyHeader = replyHeader;
	}

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public short getPlayLength() {
		return playLength;
	}

	public void setPlayLength(short playLength) {
		this.playLength = playLength;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public final int getReplyId() {
		return replyId;
	}

	public final void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public final int getContentType() {
		return contentType;
	}

	public final void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public final String getForumContent() {
		return forumContent;
	}

	public final void setForumContent(String forumContent) {
		this.forumContent = forumContent;
	}

	public final UpFile getSendFile() {
		return sendFile;
	}

	public final void setSendFile(UpFile sendFile) {
		this.sendFile = sendFile;
	}
	
	
	
}
