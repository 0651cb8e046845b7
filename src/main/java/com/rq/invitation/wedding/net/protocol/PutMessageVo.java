/*
 * Private message: encode writes the sender id, receiver id, type and text, then the file's
 * encoded bytes; the reply is a status byte and the send time as a string.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 发送私信
 */
public class PutMessageVo extends CmdMessage {
	public int reqUserId;// 发送者
	public int reqToUserId;// 接收者
	public int reqMessageType;// 1文字，其它为文件
	public String reqMessage;// 内容
	public UpFile reqUpFile;// 语音或图片文件（已读入数据）

	public byte resStatus;// 返回状态
	public String resTime;// 发送时间

	@Override
	public short getCmd() {
		return CMD_PUT_MESSAGE;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resStatus = dis.readByte();
		// The time is read even when the status signals failure.
		resTime = Tools.readUTF(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqUserId);
			dos.writeInt(reqToUserId);
			dos.writeInt(reqMessageType);
			Tools.writeUTF(dos, reqMessage);
			// This is written whatever reqMessageType is, so reqUpFile must be set even for text
			// messages.
			dos.write(reqUpFile.encode());
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
