/*
 * Builds the request that removes a seat, given by its table number, under one invitation, and
 * reads the one-byte status reply. The three req fields are set before encode(); decode() fills
 * resStatus alone.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 删除座位(签到)
 */
public class DeleTable  extends CmdMessage {
	
	/**
	 * 用户id
	 */
	public int reqUserId;
	
	
	/**
	 * 邀请函id
	 */
	public int  reqInvtationId;
	
	
	/**
	 * 座位ID
	 */
	public String   reqTableNumber;
	
	
	
	/**
	 * 是否操作成功
	 */
	public byte resStatus;
	
	
	@Override
	public short getCmd() {
		return 1226;
	}
	
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.resStatus = dis.readByte();
	}


	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream buffer = null;
		DataOutputStream out = null;
		
		try {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			// Field order is the wire order: user id and invitation id (4 bytes each), then the
			// table number through Tools.writeUTF.
			out.writeInt(reqUserId);
			out.writeInt(reqInvtationId);
			Tools.writeUTF(out, reqTableNumber);
			
			out.flush();
			buffer.flush();
			byte[] b = buffer.toByteArray();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			// The failure is logged and rethrown, so callers still see it, and the finally block
			// closes both streams on either path.
			throw e;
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
		
		
	}

	

}
