/*
 * Fetches the details of one invitation for a user: its type, the Invitation body and four text
 * fields. decode() reads them in a fixed order from the reply, with Invitation.decode consuming
 * its own section between the type and the strings. encode() writes the invitation id, then the
 * user id, then the four string fields through Tools.writeUTF.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.Invitation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetInvitationInfoVo extends CmdMessage {
	
	/**
	 * 用户ID
	 */
	public int reqUserId;
		

	/**
	 * 邀请函ID
	 */
	public int reqInvitationId;

	/**
	 * 邀请函类型
	 */
	public int resInvitationType;

	/**
	 * 邀请函
	 */
	public Invitation resInvtationInfo;
	
	/**
	 * 套餐内容
	 */
	public String resPlug;
	/**
	 * 定制电话
	 */
	public String resTradeMobile;
	
	/**
	 * 定制公司地址 网址等
	 */
	public String resTradeUrl;
	
	/**
	 * 微博地址
	 */
	public String resWeiboUrl;
	

	@Override
	public short getCmd() {
		return 1202;
	}
	@Override
	public void decode(DataInputStream dis) throws IOException {

		// The type is read as a 2-byte signed short and widened to int, so a wire value of 0xFFFF
		// arrives as -1.
		this.resInvitationType = dis.readShort();
		this.resInvtationInfo = new Invitation();
		this.resInvtationInfo.decode(dis);

		// These four strings must stay in this order because each read starts where the previous
		// one ended.
		this.resPlug = Tools.readUTF(dis);
		this.resTradeMobile =Tools.readUTF(dis);
		this.resTradeUrl =Tools.readUTF(dis);
		this.resWeiboUrl = Tools.readUTF(dis);
	}
	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream buffer = null;
		DataOutputStream out = null;
		try {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			out.writeInt(reqInvitationId);
			out.writeInt(reqUserId);
			Tools.writeUTF(out, resPlug);
			Tools.writeUTF(out, resTradeMobile);
			Tools.writeUTF(out, resTradeUrl);
			Tools.writeUTF(out, resWeiboUrl);
			out.flush();
			buffer.flush();
			byte[] b = buffer.toByteArray();
			return b;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// encoding failed
		return null;
	}
	
	
	

}
