/*
 * Builds the request that deletes a receipt and reads the server's one-byte status reply. Callers
 * set reqUserId and reqInvitationId before encode(); decode() fills only resStatus.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 删除回执（APP发送）
 */
public class DeleReInvitationVo extends CmdMessage {
	
	/**
	 * 回执ID
	 */
	public int reqInvitationId ;

	/**
	 * 用户ID（与返回的ID一致）
	 */
	public int reqUserId ;
	
	/**
	 * 是否成功更改
	 */
	public byte resStatus;
	

	@Override
	public short getCmd() {
		return 1221;
	}
	
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The reply body is a single byte, and nothing else is read from the stream.
		this.resStatus = dis.readByte();
	}
	
	
	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream buffer = null;
		DataOutputStream out = null;
		try {
			buffer = new ByteArrayOutputStream();
			out = new DataOutputStream(buffer);
			try {
				// The ids are written as big-endian ints, user first and then invitation, so ids 5
				// and 9 give 00 00 00 05 00 00 00 09.
				out.writeInt(reqUserId);
				out.writeInt(reqInvitationId);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			out.flush();
			buffer.flush();
			// toByteArray returns a copy of the written bytes, so closing the streams in the
			// finally block does not affect b.
			byte[] b = buffer.toByteArray();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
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
