/*
 * Holds one entry of an invitation list (ids, sender, title, address, time, header, blessing count
 * and two cover images) and converts it to and from the CmdMessage byte stream. decode reads ints
 * with readInt and strings through Tools.readUTF. encode writes the same ten fields in the same
 * order with writeInt and writeUTF, so both sides must change together.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 请柬列表
 */
public class InvitationListInfo extends CmdMessage {

	private static final long serialVersionUID = 1L;
	private int invitationId;
	private int benisons;//祝福数
	private String senderName;
	private String title;
	private int senderId;
	private String address;
	private String invitationTime;
	private String header;
	private String cover;//背景图片
	private String smallCover;
	
	
	/**
	 * The wire order is invitationId, senderName, senderId, title, address, invitationTime,
	 * header, benisons, cover, smallCover. senderId and benisons sit between strings, so moving
	 * any field on one side shifts every later read on the other.
	 */
	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.setInvitationId(dis.readInt());
		this.setSenderName(Tools.readUTF(dis));
		this.setSenderId(dis.readInt());
		this.setTitle(Tools.readUTF(dis));
		this.setAddress(Tools.readUTF(dis));
		this.setInvitationTime(Tools.readUTF(dis));
		this.setHeader(Tools.readUTF(dis));
		this.setBenisons(dis.readInt());
		this.setCover(Tools.readUTF(dis));
		this.setSmallCover(Tools.readUTF(dis));
	}

	/**
	 * The layout is three 4-byte ints and seven length-prefixed strings. With every string set to
	 * "ab", that is 3*4 + 7*(2+2) = 40 bytes. A null string makes writeUTF throw
	 * NullPointerException, so all seven must be set first.
	 */
	@Override
	public byte[] encode() throws IOException {
		byte[] bytes=null;
		ByteArrayOutputStream bas=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bas);
		try {
			dos.writeInt(this.getInvitationId());
			dos.writeUTF(this.getSenderName());
			dos.writeInt(this.getSenderId());
			dos.writeUTF(this.getTitle());
			dos.writeUTF(this.getAddress());
			dos.writeUTF(this.getInvitationTime());
			dos.writeUTF(this.getHeader());
			dos.writeInt(this.getBenisons());
			dos.writeUTF(this.getCover());
			dos.writeUTF(this.getSmallCover());
			// DataOutputStream keeps no buffer, so the array is complete here even though the
			// streams are only closed in the finally block.
			bytes=bas.toByteArray();
		}catch (IOException e) {
			throw e;
		}finally{
			try {
				if(dos!=null)
					dos.close();
				if(bas!=null)
					bas.close();
			}catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		return bytes;
	}

	public int getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(int invitationId) {
		this.invitationId = invitationId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSenderId() {
		return senderId;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInvitationTime() {
		return invitationTime;
	}

	public void setInvitationTime(String invitationTime) {
		this.invitationTime = invitationTime;
	}

	/**
	 * @return the header
	 */
	public final String getHeader() {
		return header;
	}

	/**
	 * @param header the header to set
	 */
	public final void setHeader(String header) {
		this.header = header;
	}


	/**
	 * @return the benisons
	 */
	public final int getBenisons() {
		return benisons;
	}

	/**
	 * @param benisons the benisons to set
	 */
	public final void setBenisons(int benisons) {
		this.benisons = benisons;
	}

	/**
	 * @return the cover
	 */
	public final String getCover() {
		return cover;
	}

	/**
	 * @param cover the cover to set
	 */
	public final void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * @return the smallCover
	 */
	public final String getSmallCover() {
		return smallCover;
	}

	/**
	 * @param smallCover the smallCover to set
	 */
	public final void setSmallCover(String smallCover) {
		this.smallCover = smallCover;
	}
	
}
