/*
 * Builds and parses the packet header that comes before each message body. At construction,
 * outgoing fields take their values from connector settings and a stored software id. encode
 * writes the platform, command id, a length that adds the header's tail size to bodyLength, four
 * strings in the chosen encoding, the encryption flag and recstate. decode reads the same layout
 * back, taking each string's byte count from a short that precedes it.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.database.SharedDateBase;
import com.rq.android.tool.StringTookit;
import com.rq.invitation.wedding.net.base.InvitationConnector;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 包头
 */
public class ResHeader extends CmdMessage {

	public short recstate;
	// 终端操作系统: Byte =1，Andriod =2，IOS
	public byte cplamform = 1;
	// String 终端应用客户端版本
	public String cpversion = InvitationConnector.cpversion;
	// 终端标识：该ID唯一标识用户的安装设备以识别二次安装。
	public String softwareid = SharedDateBase.loadStrFromDB("softwareid");
	// 协议版本
	public String protocolver = InvitationConnector.protocolver;
	// 渠道识别符
	public String ua = InvitationConnector.ua;
	// 0，明文传输；1AES256加密传输
	public byte encrypted = InvitationConnector.encrypted.byteValue();
	// 客户端请求消息ID
	public int cmd;
	// 包体的长度 ： Int
	public int bodyLength;
	String encoding;

	public ResHeader() {
		this.encoding = "utf-8";
	}

	/**
	 * The encoding name is used both to build strings in decode and to turn them into bytes in
	 * encode.
	 */
	public ResHeader(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		cplamform = dis.readByte();
		cmd = dis.readInt();
		bodyLength = dis.readInt();
		short len;
		len = dis.readShort();
		// A length of zero or less reads no bytes and keeps the value set at construction. The
		// same applies to the three strings below.
		if (len > 0) {
			byte[] tmp = new byte[len];
			dis.readFully(tmp);
			cpversion = new String(tmp, encoding);
		}
		len = dis.readShort();
		if (len > 0) {
			byte[] tmp = new byte[len];
			dis.readFully(tmp);
			softwareid = new String(tmp, encoding);
		}
		len = dis.readShort();
		if (len > 0) {
			byte[] tmp = new byte[len];
			dis.readFully(tmp);
			protocolver = new String(tmp, encoding);
		}
		len = dis.readShort();
		if (len > 0) {
			byte[] tmp = new byte[len];
			dis.readFully(tmp);
			ua = new String(tmp, encoding);
		}
		encrypted = dis.readByte();
		recstate = dis.readShort();
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// the stored version is the one written, so the length counts it too
			cpversion = SharedDateBase.loadStrFromDB("cpversion") ;
			dos.writeByte(cplamform);
			dos.writeInt(cmd);
			dos.writeInt(getBodyLength(bodyLength));
			// write String
			dos.write(StringTookit.toSpecEncodingBytes(cpversion, encoding));
			dos.write(StringTookit.toSpecEncodingBytes(softwareid, encoding));
			dos.write(StringTookit.toSpecEncodingBytes(protocolver, encoding));
			dos.write(StringTookit.toSpecEncodingBytes(ua, encoding));
			// end
			dos.write(encrypted);
			dos.writeShort(recstate);
			dos.flush();
			byte[] bytes = bas.toByteArray();
			return bytes;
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
	}

	// 返回包头字段的长度加上包体长度，出错时返回0
	public int getBodyLength(int bodyLength) {
		// Measures the header tail by writing it to a scratch stream. Each string costs two length
		// bytes plus its modified UTF-8 bytes, followed by one flag byte and two bytes for
		// recstate. For example, four three-character ASCII strings give 4×5+1+2 = 23, so a body
		// of 100 yields 123. The platform, the command and the length field itself are not
		// counted.
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// write String
			dos.writeUTF(cpversion);
			dos.writeUTF(softwareid);
			dos.writeUTF(protocolver);
			dos.writeUTF(ua);
			// end
			dos.writeByte(encrypted);
			dos.writeShort(recstate);
			dos.flush();
			baos.flush();
			byte[] b = baos.toByteArray();
			// This adds to the parameter, which shadows the field, so the object's bodyLength
			// keeps its value.
			bodyLength += b.length;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bodyLength;
	}
}
