/*
 * Pairs a model type id with its name and converts the two to and from the protocol stream. The id
 * is written as a four-byte int and the name follows in DataOutputStream's length-prefixed string
 * form.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ModelType extends CmdMessage {
	
	private int modelTypeId;//模块类型Id
	private String modelTypeName;//模块类型名称

	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.setModelTypeId(dis.readInt());
		this.setModelTypeName(dis.readUTF());
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] data = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// For id 3 and name A the output is 7 bytes: 00 00 00 03, then length 00 01, then 41.
			// A null name makes writeUTF throw NullPointerException.
			dos.writeInt(this.getModelTypeId());
			dos.writeUTF(this.getModelTypeName());
			dos.flush();
			data = bas.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bas != null) {
					bas.close();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return data;		
	}

	public int getModelTypeId() {
		return modelTypeId;
	}

	public void setModelTypeId(int modelTypeId) {
		this.modelTypeId = modelTypeId;
	}

	public String getModelTypeName() {
		return modelTypeName;
	}

	public void setModelTypeName(String modelTypeName) {
		this.modelTypeName = modelTypeName;
	}
	
	

}
