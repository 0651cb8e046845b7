/*
 * Builds the request for command 1107 and reads its reply. encode writes a mobile string followed
 * by a type byte, while decode reads a status byte followed by a code string, so the request and
 * the reply carry different fields in a different order.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GetRegisterCodeVo extends CmdMessage {

	/** 类型 */
	public byte reqType;
	/** 手机号，验证码 */
	public String reqMobile,resCode;
	
	/** 状态 */
	public byte resStatus;
	@Override
	public short getCmd() {
		return 1107;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The status byte must be read before the code string; reading them the other way round
		// would misalign both values.
		resStatus = dis.readByte();
		resCode = dis.readUTF();
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] byteData = null;
		ByteArrayOutputStream buffer = null;
		DataOutputStream writer = null;
		try {
			buffer = new ByteArrayOutputStream();
			writer = new DataOutputStream(buffer);
			// writeUTF puts a two-byte length in front of the text, so an 11-character ASCII
			// mobile plus the type byte yields 2 + 11 + 1 = 14 bytes.
			writer.writeUTF(reqMobile);
			writer.writeByte(reqType);
			writer.flush();
			buffer.flush();
			byteData = buffer.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return byteData;
	}

}
