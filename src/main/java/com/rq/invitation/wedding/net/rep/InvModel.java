/*
 * Carries one template record (an id, a name, a small picture, music, a picture and a heat count)
 * and serialises it for the CmdMessage protocol. decode and encode walk the same fixed order of an
 * int, four strings and an int. A field added to one method must be added at the same position in
 * the other.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class InvModel extends  CmdMessage {

	
	private int modelId;// 模板Id
	private String modelName;// 模板名称
	private String modelSmallPic;// 模板小图
	private String modelMusic;// 模板音乐
	private String modelPic;// 模板图片
	private int heat;
	/**
	 * Every string is read with plain DataInputStream.readUTF, so each one must carry the two-byte
	 * length prefix that writeUTF in encode produces.
	 */
	@Override
	public void decode(DataInputStream dis) throws IOException {
		setModelId(dis.readInt());
		setModelName(dis.readUTF());
		setModelSmallPic(dis.readUTF());
		setModelMusic(dis.readUTF());
		setModelPic(dis.readUTF());
		setHeat(dis.readInt());
	}

	/**
	 * With modelName "ab" and the other three strings "x", the layout is 4 + (2+2) + 3*(2+1) + 4 =
	 * 21 bytes. A null string makes writeUTF throw NullPointerException, so all four must be set
	 * before encoding.
	 */
	@Override
	public byte[] encode() throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(getModelId());
			dos.writeUTF(getModelName());
			dos.writeUTF(getModelSmallPic());
			dos.writeUTF(getModelMusic());
			dos.writeUTF(getModelPic());
			dos.writeInt(getHeat());
			bytes = bas.toByteArray();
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
		return bytes;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelSmallPic() {
		return modelSmallPic;
	}

	public void setModelSmallPic(String modelSmallPic) {
		this.modelSmallPic = modelSmallPic;
	}

	public String getModelMusic() {
		return modelMusic;
	}

	public void setModelMusic(String modelMusic) {
		this.modelMusic = modelMusic;
	}

	public String getModelPic() {
		return modelPic;
	}

	public void setModelPic(String modelPic) {
		this.modelPic = modelPic;
	}
	public void setHeat(int heat) {
		this.heat = heat;
	}

	public int getHeat() {
		return heat;
	}
}
