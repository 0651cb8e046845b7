/*
 * Registration: encode writes the name, the sex byte, the avatar's own encoded bytes, then mobile,
 * code, email and password, in that order; the reply is a status byte and the new user id.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 注册：与1105同序，只是没有用户编号
 */
public class GetUserRegisterVo extends CmdMessage {
	public String reqUserName;// 用户昵称
	public byte reqSex;// 用户性别，-1为未填
	public UpFile reqUpFile;// 头像
	public String reqMobile;// 手机号码
	public String reqCode;// 手机验证码
	public String reqEmail;// 邮箱
	public String reqPassword;// 密码

	public byte resStatus;// 返回状态，非0为账号已存在
	public int resUserId;// 用户编号

	@Override
	public short getCmd() {
		return CMD_GET_USER_REGISTER;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resStatus = dis.readByte();
		resUserId = dis.readInt();
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			Tools.writeUTF(dos, reqUserName);
			dos.writeByte(reqSex);
			// reqUpFile must be set before encoding, because its encode() is called without a
			// check; its bytes sit between the sex byte and the mobile string.
			dos.write(reqUpFile.encode());
			Tools.writeUTF(dos, reqMobile);
			Tools.writeUTF(dos, reqCode);
			Tools.writeUTF(dos, reqEmail);
			Tools.writeUTF(dos, reqPassword);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
