/*
 * Pairs an invitation type (an id and a name) with one template record (an id, a name, a small
 * picture, music and a picture) and serialises both for the CmdMessage protocol. decode and encode
 * walk the same seven fields in the same order: an int, a string, an int, then four strings. A
 * change to one method must be made at the same position in the other.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请柬模板类型。
 */
public class InvitationType extends CmdMessage {

	/**
	 * The type fields come first on the wire and the model fields follow. Unlike InvModel, no heat
	 * int follows the last string.
	 */
	private int invitationTypeId;// 请柬类型Id
	private String typeName;// 请柬类型名称

	private int modelId;// 模板Id
	private String modelName;// 模板名称
	private String modelSmallPic;// 模板小图
	private String modelMusic;// 模板音乐
	private String modelPic;// 模板图片

	/**
	 * Every string is read with plain DataInputStream.readUTF, so each must carry the two-byte
	 * length prefix that writeUTF produces.
	 */
	@Override
	public void decode(DataInputStream dis) throws IOException {
		setInvitationTypeId(dis.readInt());
		setTypeName(dis.readUTF());
		setModelId(dis.readInt());
		setModelName(dis.readUTF());
		setModelSmallPic(dis.readUTF());
		setModelMusic(dis.readUTF());
		setModelPic(dis.readUTF());
	}

	/**
	 * With typeName "ab" and each model string "x", the output is 4 + (2+2) + 4 + 4*(2+1) = 24
	 * bytes. A null string makes writeUTF throw NullPointerException.
	 */
	@Override
	public byte[] encode() throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(this.getInvitationTypeId());
			dos.writeUTF(this.getTypeName());
			dos.writeInt(this.getModelId());
			dos.writeUTF(this.getModelName());
			dos.writeUTF(this.getModelSmallPic());
			dos.writeUTF(this.getModelMusic());
			dos.writeUTF(this.getModelPic());
			// The array is taken while the streams are still open. DataOutputStream has no buffer,
			// so no bytes are pending.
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

	public int getInvitationTypeId() {
		return invitationTypeId;
	}

	public void setInvitationTypeId(int invitationTypeId) {
		this.invitationTypeId = invitationTypeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * @return the modelId
	 */
	public final int getModelId() {
		return modelId;
	}

	/**
	 * @param modelId the modelId to set
	 */
	public final void setModelId(int modelId) {
		this.modelId = modelId;
	}

	/**
	 * @return the modelName
	 */
	public final String getModelName() {
		return modelName;
	}

	/**
	 * @param modelName the modelName to set
	 */
	public final void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * @return the modelSmallPic
	 */
	public final String getModelSmallPic() {
		return modelSmallPic;
	}

	/**
	 * @param modelSmallPic the modelSmallPic to set
	 */
	public final void setModelSmallPic(String modelSmallPic) {
		this.modelSmallPic = modelSmallPic;
	}

	/**
	 * @return the modelMusic
	 */
	public final String getModelMusic() {
		return modelMusic;
	}

	/**
	 * @param modelMusic the modelMusic to set
	 */
	public final void setModelMusic(String modelMusic) {
		this.modelMusic = modelMusic;
	}

	/**
	 * @return the modelPic
	 */
	public final String getModelPic() {
		return modelPic;
	}

	/**
	 * @param modelPic the modelPic to set
	 */
	public final void setModelPic(String modelPic) {
		this.modelPic = modelPic;
	}

}
