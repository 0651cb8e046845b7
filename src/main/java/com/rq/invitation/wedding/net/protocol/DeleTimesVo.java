/*
 * Builds the request that deletes a timestamp entry for a user and reads back a one-byte result.
 * Only reqUserId and reqTimesId are sent; resStatus is filled by decode().
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 删除时间戳（APP发送）
 */
public class DeleTimesVo extends CmdMessage {
	
	/**
	 * 时间戳ID
	 */
	public int reqTimesId ;

	/**
	 * 用户ID（与返回的ID一致）
	 */
	public int reqUserId ;
	
	/**
	 * 是否成功
	 */
	public byte resStatus ;
	

	@Override
	public short getCmd() {
		return 1220;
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
			try {
				// The request is eight bytes in all: the user id comes before the timestamp id,
				// both as 4-byte big-endian ints.
				out.writeInt(reqUserId);
				out.writeInt(reqTimesId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Flushing the data stream before toByteArray makes sure both ints are in the buffer
			// when it is copied.
			out.flush();
			buffer.flush();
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
