/*
 * Third-party login that registers the account when needed. encode writes the open id, nickname,
 * reqOtherLogin, login-type byte, photo url and sex byte. decode reads the user id, new-user flag,
 * pay flag, message count, invitation id and email.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 第三方登录（不存在则注册）
 */
public class UserThirdRegister extends CmdMessage {
	public String reqOpenId;// 第三方账号
	public String reqNickname;// 昵称
	public String reqOtherLogin;
	public byte reqLoginType;// 第三方的类型
	public String reqOtherPhoto;// 头像地址
	public byte reqOtherSex;// 性别，-1为未知

	public int resUserId;// 用户编号
	public byte resIsNewUser;// 0为新用户，需补充资料
	public short resIsPay;// 是否付费
	public int resNewmessages;// 新消息数
	public int resInvtationId;// 喜帖编号
	public String resEmail;// 邮箱

	@Override
	public short getCmd() {
		return CMD_USER_THIRD_REGISTER;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// Unlike the other replies there is no status byte, so the user id comes first.
		resUserId = dis.readInt();
		resIsNewUser = dis.readByte();
		resIsPay = dis.readShort();
		resNewmessages = dis.readInt();
		resInvtationId = dis.readInt();
		resEmail = Tools.readUTF(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			Tools.writeUTF(dos, reqOpenId);
			Tools.writeUTF(dos, reqNickname);
			Tools.writeUTF(dos, reqOtherLogin);
			dos.writeByte(reqLoginType);
			Tools.writeUTF(dos, reqOtherPhoto);
			// Sex is a single byte, so -1 for unknown fits without widening.
			dos.writeByte(reqOtherSex);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
