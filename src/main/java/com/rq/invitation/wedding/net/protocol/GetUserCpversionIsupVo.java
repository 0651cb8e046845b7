/*
 * Startup check message. The request is the single byte reqConfigVersion. The response is read
 * field by field in the fixed order below and ends with a counted list of Tag records, each
 * decoded from the same stream.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.Tag;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 启动时检查客户端版本和配置版本，并取回宾客标签
 */
public class GetUserCpversionIsupVo extends CmdMessage {
	public byte reqConfigVersion;// 本地配置版本

	public byte resIsup;// 1：客户端有新版本
	public byte resUpType;// 1：强制升级
	public String resCpversion;// 新版本号
	public String resVersioninfo;// 新版本说明
	public String resPackurl;// 安装包地址
	public int resPackSize;// 安装包大小
	public byte resConfigIsUp;// 服务器配置版本
	public String resPrice;// 请柬的价钱
	public int resTagLength;// 标签个数
	public ArrayList<Tag> resTaglist;// 标签

	@Override
	public short getCmd() {
		return CMD_GET_USER_CPVERSION_ISUP;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resIsup = dis.readByte();
		resUpType = dis.readByte();
		resCpversion = Tools.readUTF(dis);
		resVersioninfo = Tools.readUTF(dis);
		resPackurl = Tools.readUTF(dis);
		resPackSize = dis.readInt();
		resConfigIsUp = dis.readByte();
		resPrice = Tools.readUTF(dis);
		resTagLength = dis.readInt();
		resTaglist = new ArrayList<Tag>();
		// The count comes first and drives the loop, so a count of 0 or less leaves resTaglist
		// empty. Each Tag must consume exactly its own bytes, or the next one reads from the wrong
		// offset.
		for (int i = 0; i < resTagLength; i++) {
			Tag tag = new Tag();
			tag.decode(dis);
			resTaglist.add(tag);
		}
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeByte(reqConfigVersion);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
