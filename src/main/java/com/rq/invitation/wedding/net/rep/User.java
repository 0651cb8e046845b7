/*
 * Fills a user's public fields from a stream in a fixed order: registration data (userId,
 * nickname, mobile, head, registeredType), then profile data (sex, signs, age). Only decode is
 * defined in this class.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.DataInputStream;
import java.io.IOException;

public class User extends CmdMessage {
	// 注册信息
	public int userId;
	public String nickname;
	public String mobile;
	public String head;
	public int registeredType;

	// 自身信息
	public String sex;
	public String signs;
	public short age;

	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.userId = dis.readInt();
		this.nickname = Tools.readUTF(dis);
		this.mobile = Tools.readUTF(dis);
		this.head = Tools.readUTF(dis);
		this.registeredType = dis.readInt();

		this.sex = Tools.readUTF(dis);
		this.signs = Tools.readUTF(dis);
		this.age = dis.readShort();
	}
}
