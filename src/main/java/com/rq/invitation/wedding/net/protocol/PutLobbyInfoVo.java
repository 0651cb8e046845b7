/*
 * Lobby post: encode writes the user id, invitation id, content type, text, reply id, the two
 * coordinate strings and then the file's encoded bytes; decode reads one status byte.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 大厅发言
 */
public class PutLobbyInfoVo extends CmdMessage {
	public int reqUserId;// 用户编号
	public int reqInvitationId;// 喜帖编号
	public int reqContentType;// 1文字 2语音 4图片 5位置
	public String reqForumContent;// 内容
	public int reqReplyId;// 回复的编号
	public String reqAddressX;// 经度
	public String reqAddressY;// 纬度
	public UpFile reqUpFile;// 语音或图片文件（已读入数据）

	public byte resStatus;// 返回状态

	@Override
	public short getCmd() {
		return CMD_PUT_LOBBY_INFO;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resStatus = dis.readByte();
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqUserId);
			dos.writeInt(reqInvitationId);
			dos.writeInt(reqContentType);
			Tools.writeUTF(dos, reqForumContent);
			dos.writeInt(reqReplyId);
			Tools.writeUTF(dos, reqAddressX);
			Tools.writeUTF(dos, reqAddressY);
			// reqUpFile is encoded for every content type, including text and location posts, so
			// it must be non-null even when no file is sent.
			dos.write(reqUpFile.encode());
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
