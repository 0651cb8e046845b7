package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * TimesInfo
 *
 */

public class TimesInfo extends CmdMessage {
	// 请帖id
	private int invitationId;
	// 日程id
	private int timesId;
	// 表头
	private String title;
	// 天数
	private String days;
	// 第几天
	private int fewDays;
	// 地址
	private String address;
	// X轴坐标
	private String addX;
	// Y轴坐标
	private String addY;
	// 照片URl
	private String picUrl;
	// 小照片URl
	private String smallPicUrl;
	// 背景音乐url
	private String redio;
	// 关注客户数量
	private int attentionUserNumber;
	// 关注客户List
	private ArrayList<AttentionUser> attentionUserList;
	// 回音数量
	private int timesForumNumber;
	// 回音 数量
	private int timesForumListLength;
	// 回音list
	private ArrayList<TimesForum> timesForumList;

	public String getRedio() {
		return redio;
	}

	public void setRedio(String redio) {
		this.redio = redio;
	}

	/**
	 * @return the timesForumListLength
	 */
	public int getTimesForumListLength() {
		return timesForumListLength;
	}

	/**
	 * @param timesForumListLength
	 *            the timesForumListLength to set
	 */
	public void setTimesForumListLength(int timesForumListLength) {
		this.timesForumListLength = timesForumListLength;
	}

	/**
	 * @return the timesForumList
	 */
	public ArrayList<TimesForum> getTimesForumList() {
		return timesForumList;
	}

	/**
	 * @param timesForumList
	 *            the timesForumList to set
	 */
	public void setTimesForumList(ArrayList<TimesForum> timesForumList) {
		this.timesForumList = timesForumList;
	}

	// 返回-------------------------------------------------------------------------------
	@Override
	public void decode(DataInputStream dis) throws IOException {
		// Reads fields in exactly the order encode writes them, so changing either side alone
		// shifts every later field. On the wire picUrl comes before addX and addY, which differs
		// from the field declarations.
		this.setInvitationId(dis.readInt());
		this.setTimesId(dis.readInt());
		this.setTitle(Tools.readUTF(dis));
		this.setDays(Tools.readUTF(dis));
		this.setFewDays(dis.readInt());
		this.setAddress(Tools.readUTF(dis));
		this.setPicUrl(Tools.readUTF(dis));
		this.setAddX(Tools.readUTF(dis));
		this.setAddY(Tools.readUTF(dis));
		this.setSmallPicUrl(Tools.readUTF(dis));
		this.setRedio(Tools.readUTF(dis));
		// timesForumNumber is its own wire value. Only timesForumListLength, read after the
		// attention users, controls how many forum entries follow.
		this.setTimesForumNumber(dis.readInt());
		this.setAttentionUserNumber(dis.readInt());
		// The list is rebuilt on every decode, so earlier contents are dropped. A count of zero or
		// below leaves it empty.
		attentionUserList = new ArrayList<AttentionUser>();
		// 关注客户循环
		for (int i = 0; i < attentionUserNumber; i++) {
			AttentionUser au = new AttentionUser();
			au.decode(dis);
			attentionUserList.add(au);
		}
		// This count sits after all attention users in the stream, so it can only be read once
		// each AttentionUser has consumed its own bytes.
		this.setTimesForumListLength(dis.readInt());
		timesForumList = new ArrayList<TimesForum>();
		// 回音循环
		for (int i = 0; i < timesForumListLength; i++) {
			TimesForum tf = new TimesForum();
			tf.decode(dis);
			timesForumList.add(tf);
		}

	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	/**
	 * Writes the same layout decode reads. attentionUserNumber and timesForumListLength are
	 * written as stored, not taken from the lists, so each must equal its list's size or a reader
	 * pairs later bytes with the wrong fields.
	 */
	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(this.getInvitationId());
			dos.writeInt(this.getTimesId());
			// DataOutputStream.writeUTF throws NullPointerException on null and
			// UTFDataFormatException above 65535 encoded bytes. So title, days, address, picUrl,
			// addX and addY must be set and short enough.
			dos.writeUTF(this.getTitle());
			dos.writeUTF(this.getDays());
			dos.writeInt(this.getFewDays());
			dos.writeUTF(this.getAddress());
			dos.writeUTF(this.getPicUrl());
			dos.writeUTF(this.getAddX());
			dos.writeUTF(this.getAddY());
			Tools.writeUTF(dos, this.getSmallPicUrl());
			Tools.writeUTF(dos, this.getRedio());
			dos.writeInt(this.getTimesForumNumber());
			dos.writeInt(this.getAttentionUserNumber());
			//关注客户
			for (AttentionUser au : attentionUserList) {
				dos.write(au.encode());
			}
			dos.writeInt(this.getTimesForumListLength());
			for (TimesForum tf : timesForumList) {
				dos.write(tf.encode());
			}
			byte[] bs = bas.toByteArray();
			return bs;
		} catch (IOException e) {
			throw e;
		} finally {
			// Close failures are only printed. The bytes were already copied out by toByteArray,
			// so the returned array is unaffected.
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
	}

	/**
	 * @return the fewDays
	 */
	public int getFewDays() {
		return fewDays;
	}

	/**
	 * @param fewDays
	 *            the fewDays to set
	 */
	public void setFewDays(int fewDays) {
		this.fewDays = fewDays;
	}

	/**
	 * @return the timesForumNumber
	 */
	public int getTimesForumNumber() {
		return timesForumNumber;
	}

	/**
	 * @param timesForumNumber
	 *            the timesForumNumber to set
	 */
	public void setTimesForumNumber(int timesForumNumber) {
		this.timesForumNumber = timesForumNumber;
	}

	/**
	 * 
	 * @return the invitationId
	 */
	public final int getInvitationId() {
		return invitationId;
	}

	/**
	 * @param invitationId
	 *            the invitationId to set
	 */
	public final void setInvitationId(int invitationId) {
		this.invitationId = invitationId;
	}

	/**
	 * 
	 * @return the timesId
	 */
	public final int getTimesId() {
		return timesId;
	}

	/**
	 * @param timesId
	 *            the timesId to set
	 */
	public final void setTimesId(int timesId) {
		this.timesId = timesId;
	}

	/**
	 * 
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 
	 * @return the days
	 */
	public final String getDays() {
		return days;
	}

	/**
	 * @param days
	 *            the days to set
	 */
	public final void setDays(String days) {
		this.days = days;
	}

	/**
	 * 
	 * @return the addX
	 */
	public String getAddX() {
		return addX;
	}

	/**
	 * @param addX
	 *            the addX to set
	 */
	public void setAddX(String addX) {
		this.addX = addX;
	}

	/**
	 * 
	 * @return the addY
	 */
	public String getAddY() {
		return addY;
	}

	/**
	 * @param addY
	 *            the addY to set
	 */
	public void setAddY(String addY) {
		this.addY = addY;
	}

	

	/**
	 * 
	 * @return the address
	 */
	public final String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public final void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 
	 * @return the picUrl
	 */
	public final String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param picUrl
	 *            the picUrl to set
	 */
	public final void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	

	/**
	 * 
	 * @return the attentionUserNumber
	 */
	public final int getAttentionUserNumber() {
		return attentionUserNumber;
	}

	/**
	 * @param attentionUserNumber
	 *            the attentionUserNumber to set
	 */
	public final void setAttentionUserNumber(int attentionUserNumber) {
		this.attentionUserNumber = attentionUserNumber;
	}

	/**
	 * 
	 * @return the attentionUserList
	 */
	public final ArrayList<AttentionUser> getAttentionUserList() {
		return attentionUserList;
	}

	/**
	 * @param attentionUserList
	 *            the attentionUserList to set
	 */
	public final void setAttentionUserList(
			ArrayList<AttentionUser> attentionUserList) {
		this.attentionUserList = attentionUserList;
	}

}
