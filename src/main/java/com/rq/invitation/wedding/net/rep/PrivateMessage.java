/*
 * Models one private message. decode fills the id, sender, time, type, text, linked message id,
 * head URL and a short voice length from the stream. encode writes the same leading fields and
 * then the attached UpFile's encoded bytes. decode never reads the attachment; it is set
 * separately and saved to disk through saveUpfile. isSended is local state only and is never
 * serialized.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PrivateMessage extends CmdMessage {
	// 服务器ID int 服务器发送后返回值
	public int messageId;
	// 发送者ID int 发送者ID与发送者名称， 组成主键
	public int senderID;
	// 发送者名称 String
	public String senderName;
	// 消息发送时间 String 格式YY-MM-DD HH:MM:SS
	public String sendTime;
	// 消息类型 Int
	public int messageType;
	// 消息内容 String
	public String message;
	// 关联的消息ID int
	public int upMessageId;
	// 发送者头像地址 String
	public String senderHeadUrl;
	// 附件文件实体 Bytes
	public UpFile upFile;
	//发送成功
	public boolean isSended; 

	public UpFile getUpFile() {
		return upFile;
	}

	public void setUpFile(UpFile upFile) {
		this.upFile = upFile;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getSenderID() {
		return senderID;
	}

	public void setSenderID(int senderID) {
		this.senderID = senderID;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderNmae) {
		this.senderName = senderNmae;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUpMessageId() {
		return upMessageId;
	}

	public void setUpMessageId(int upMessageId) {
		this.upMessageId = upMessageId;
	}

	public String getSenderHeadUrl() {
		return senderHeadUrl;
	}

	public void setSenderHeadUrl(String senderHeadUrl) {
		this.senderHeadUrl = senderHeadUrl;
	}

	// 录音的保存路径
	public void saveUpfile(String path) {
		upFile.setFilePath(path + upFile.getFileName());
		upFile.getFileFromBytes();
	}
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		setMessageId(dis.readInt());
		setSenderID(dis.readInt());
		// Strings are read here through the Tools helpers, while encode writes them with
		// DataOutputStream.writeUTF directly.
		setSenderName(Tools.readUTF(dis));
		setSendTime(Tools.readUTF(dis));
		setMessageType(dis.readInt());
		setMessage(Tools.readUTF(dis));
		setUpMessageId(dis.readInt());
		setSenderHeadUrl(Tools.readUTF(dis));
		// The voice length arrives as a two-byte short and is widened to int by getLength.
		setLength(dis.readShort());
	}
	/*
	 * 语音长度
	 *
	 */
	public short length;
	public int getLength() {
		return length;
	}

	public void setLength(short length) {
		this.length = length;
	}
	
	@Override
	public byte[] encode() throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(getMessageId());
			dos.writeInt(getSenderID());
			dos.writeUTF(getSenderName());
			dos.writeUTF(getSendTime());
			dos.writeInt(getMessageType());
			dos.writeUTF(getMessage());
			dos.writeInt(getUpMessageId());
			dos.writeUTF(getSenderHeadUrl());
			// Unlike decode, the record ends with the attachment's bytes rather than the length
			// short. upFile must be non-null here, or encoding stops with an exception.
			dos.write(upFile.encode());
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

}
