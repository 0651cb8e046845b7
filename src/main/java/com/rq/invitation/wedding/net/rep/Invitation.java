/*
 * Holds the full detail of one invitation and moves it between a protocol byte stream (decode and
 * encode) and a database row (getContentValues and setInvitationByCursor). The stream layout is a
 * fixed run of ints, a short and strings, followed by an embedded Story record, two more strings,
 * and a counted run of Plugslist records. decode and encode must therefore list fields in
 * identical order. The database form is narrower: status, redio, playLength, webUrl, callName and
 * the Plugslist records exist only in the stream. A Story attached beforehand fills itself from
 * the same cursor row.
 */
package com.rq.invitation.wedding.net.rep;

import android.content.ContentValues;
import android.database.Cursor;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.entity.Contact;
import com.rq.invitation.wedding.entity.TradeInfo;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 请柬详细信息
 */
public class Invitation extends CmdMessage {

	/**
	 * contacts starts as an empty list so callers can add to it at once. joins stays null, and
	 * list stays null until decode or setList assigns it.
	 */
	public Invitation() {
		contacts = new ArrayList<Contact>();
	}

	/**
	 * contacts and joins are read or written by none of the stream or database methods in this
	 * class.
	 */
	public ArrayList<Contact> contacts;

	public ArrayList<Join> joins;
	public Story story;
	public ArrayList<Plugslist> list;
	public String webUrl;

	public int invitationId;// 请柬id
	public String senderName;// 发送人姓名
	public String senderHeader;// 发送人头像
	public String title;// 标题
	public String cover;// 封面
	/**
	 * smallCover, tradeInfo and payPlug, like the time fields from invitationTimeWitoutSec down to
	 * timeHMS, are never filled by decode or setInvitationByCursor. They keep their default values
	 * unless assigned directly.
	 */
	public String smallCover;
	
	public TradeInfo tradeInfo;// 支付信息

	public String payPlug;// 支付提醒
	public String invitationTime;// 婚礼时间
	public String address;// 地点
	public String tableNumber;// 桌数
	public int receivers;// 浏览人数
	public int praises;// 点赞人数
	public int access;// 接入人数
	public String callName;
	/**
	 * status travels as a two-byte short on the wire and has no database column.
	 */
	public short status;// 请柬的状态
	public String manName;
	public String womanName;
	public String addressX, addressY;
	public String redio;// 背景音乐
	public int playLength;// 音乐播放时长
	/**
	 * plugslistNumber is the record count that precedes the Plugslist records. decode uses it as
	 * its loop bound, and encode writes the stored value rather than list.size(), so the two must
	 * agree for the stream to read back.
	 */
	public int plugslistNumber;
	public String invitationTimeWitoutSec;
	public int year, month, day, hour, minute, second;
	public String timeYMD;// 年月日
	public String timeHMS;// 时间
	
	public int getPlayLength() {
		return playLength;
	}

	public void setPlayLength(int playLength) {
		this.playLength = playLength;
	}

	public String getRedio() {
		return redio;
	}

	public void setRedio(String redio) {
		this.redio = redio;
	}

	public String getCallName() {
		return callName;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	/**
	 * The keys here are the same column names setInvitationByCursor looks up, so renaming a column
	 * means changing both methods. Story data is not stored by this method.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("invitation_id", invitationId);
		cv.put("sendername", senderName);
		cv.put("senderhead", senderHeader);
		cv.put("title", title);
		cv.put("wedding_time", invitationTime);
		cv.put("wedding_add", address);
		cv.put("wedding_addx", addressX);
		cv.put("wedding_addy", addressY);
		cv.put("cover", cover);
		cv.put("man_name", manName);
		cv.put("woman_name", womanName);
		cv.put("table_num", tableNumber);
		cv.put("receiver_num", receivers);
		cv.put("like_num", praises);
		cv.put("access_num", access);
		return cv;
	}

	public void setInvitationByCursor(Cursor cursor) {
		// Cursor.getColumnIndex returns -1 for a column the query did not select. A field is set
		// only when its column is present and otherwise keeps its current value. For example, a
		// cursor selecting only invitation_id and title updates just those two fields. Values come
		// from the row the cursor currently points at.
		int invIdCol = cursor.getColumnIndex("invitation_id");
		int titleCol = cursor.getColumnIndex("title");
		int weddindTimeCol = cursor.getColumnIndex("wedding_time");
		int weddingAddCol = cursor.getColumnIndex("wedding_add");
		int weddingAddXCol = cursor.getColumnIndex("wedding_addx");
		int weddingAddYCol = cursor.getColumnIndex("wedding_addy");
		int manNameCol = cursor.getColumnIndex("man_name");
		int womanNameCol = cursor.getColumnIndex("woman_name");
		int senderNameCol = cursor.getColumnIndex("sendername");
		int senderHeadCol = cursor.getColumnIndex("senderhead");
		int coverCol = cursor.getColumnIndex("cover");
		int tableNumCol = cursor.getColumnIndex("table_num");
		int receiverNumCol = cursor.getColumnIndex("receiver_num");
		int likeNumCol = cursor.getColumnIndex("like_num");
		int accessNumCol = cursor.getColumnIndex("access_num");

		if (invIdCol != -1)
			this.setInvitationId(cursor.getInt(invIdCol));
		if (titleCol != -1)
			this.setTitle(cursor.getString(titleCol));
		if (weddindTimeCol != -1)
			this.setInvitationTime(cursor.getString(weddindTimeCol));
		if (weddingAddCol != -1)
			this.setAddress(cursor.getString(weddingAddCol));
		if (weddingAddXCol != -1)
			this.setAddressX(cursor.getString(weddingAddXCol));
		if (weddingAddYCol != -1)
			this.setAddressY(cursor.getString(weddingAddYCol));
		if (manNameCol != -1)
			this.setManName(cursor.getString(manNameCol));
		if (womanNameCol != -1)
			this.setWomanName(cursor.getString(womanNameCol));
		if (senderNameCol != -1)
			this.setSenderName(cursor.getString(senderNameCol));
		if (senderHeadCol != -1)
			this.setSenderHeader(cursor.getString(senderHeadCol));
		if (coverCol != -1)
			this.setCover(cursor.getString(coverCol));
		if (tableNumCol != -1)
			this.setTableNumber(cursor.getString(tableNumCol));
		if (receiverNumCol != -1)
			this.setReceivers(cursor.getInt(receiverNumCol));
		if (likeNumCol != -1)
			this.setPraises(cursor.getInt(likeNumCol));
		if (accessNumCol != -1)
			this.setAccess(cursor.getInt(accessNumCol));
		// Story columns are read only when a Story was attached earlier, for example by decode or
		// setStory. With story null, those columns are ignored.
		if (story != null)
			story.setStoryByCursor(cursor);
	}

	/**
	 * Fields are read in exactly the order encode writes them. One read out of place shifts every
	 * later field onto the wrong bytes.
	 */
	public void decode(DataInputStream dis) throws IOException {
		this.setInvitationId(dis.readInt());
		this.setStatus(dis.readShort());
		this.setSenderName(Tools.readUTF(dis));
		this.setSenderHeader(Tools.readUTF(dis));
		this.setTitle(Tools.readUTF(dis));
		this.setInvitationTime(Tools.readUTF(dis));
		this.setAddress(Tools.readUTF(dis));
		this.setAddressX(Tools.readUTF(dis));
		this.setAddressY(Tools.readUTF(dis));
		this.setTableNumber(Tools.readUTF(dis));
		this.setReceivers(dis.readInt());
		this.setPraises(dis.readInt());
		this.setAccess(dis.readInt());
		this.setManName(Tools.readUTF(dis));
		this.setWomanName(Tools.readUTF(dis));
		this.setRedio(Tools.readUTF(dis));
		this.setPlayLength(dis.readInt());
		// A fresh Story replaces any existing one and reads its own fields straight from the
		// stream. webUrl is read correctly only if Story.decode consumes exactly the bytes its
		// encode wrote.
		this.story = new Story();
		this.story.decode(dis);
		this.setWebUrl(Tools.readUTF(dis));
		this.setCallName(Tools.readUTF(dis));
		this.setPlugslistNumber(dis.readInt());
		// The list is rebuilt from the count just read. A count of 0 leaves an empty list, not
		// null, and a count of 2 decodes two Plugslist records in turn.
		this.list = new ArrayList<Plugslist>();
		for (int i = 0; i < plugslistNumber; i++) {
			Plugslist plugslist = new Plugslist();
			plugslist.decode(dis);
			this.list.add(plugslist);
		}
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	/**
	 * The first five strings go through dos.writeUTF and the rest through Tools.writeUTF, at the
	 * same positions decode reads them. A leading id and status take 4 + 2 = 6 bytes before
	 * senderName.
	 */
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(this.getInvitationId());
			dos.writeShort(this.getStatus());
			dos.writeUTF(this.getSenderName());
			dos.writeUTF(this.getSenderHeader());
			dos.writeUTF(this.getTitle());
			dos.writeUTF(this.getInvitationTime());
			dos.writeUTF(this.getAddress());
			Tools.writeUTF(dos, this.getAddressX());
			Tools.writeUTF(dos, this.getAddressY());
			Tools.writeUTF(dos, this.getTableNumber());
			dos.writeInt(this.getReceivers());
			dos.writeInt(this.getPraises());
			dos.writeInt(this.getAccess());
			Tools.writeUTF(dos, this.getManName());
			Tools.writeUTF(dos, this.getWomanName());
			Tools.writeUTF(dos, this.getRedio());
			dos.writeInt(this.getPlayLength());
			// Story's bytes are copied inline with no length prefix, and story must be set before
			// encode is called. decode finds webUrl only because Story.decode stops where
			// Story.encode ended.
			dos.write(this.getStory().encode());
			Tools.writeUTF(dos, this.getWebUrl());
			Tools.writeUTF(dos, this.getCallName());
			// The stored count is written first, then each record of list in order. decode reads
			// back exactly plugslistNumber records, so list must be non-null and its size must
			// equal that count.
			dos.writeInt(this.getPlugslistNumber());
			for (Plugslist b : list) {
				dos.write(b.encode());
			}
			// DataOutputStream has no buffer of its own, so bas already holds every byte when the
			// array is taken, before the streams are closed.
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

	public String getAddressX() {
		return addressX;
	}

	public void setAddressX(String addressX) {
		this.addressX = addressX;
	}

	public String getAddressY() {
		return addressY;
	}

	public void setAddressY(String addressY) {
		this.addressY = addressY;
	}

	public String getManName() {
		return manName;
	}

	public void setManName(String manName) {
		this.manName = manName;
	}

	public String getWomanName() {
		return womanName;
	}

	public void setWomanName(String womanName) {
		this.womanName = womanName;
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

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInvitationTime() {
		return invitationTime;
	}

	public void setInvitationTime(String invitationTime) {
		this.invitationTime = invitationTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the cover
	 */
	public final String getCover() {
		return cover;
	}

	/**
	 * @param cover
	 *            the cover to set
	 */
	public final void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * @return the tableNumber
	 */
	public final String getTableNumber() {
		return tableNumber;
	}

	/**
	 * @param tableNumber
	 *            the tableNumber to set
	 */
	public final void setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
	}

	/**
	 * @return the receivers
	 */
	public final int getReceivers() {
		return receivers;
	}

	/**
	 * @param receivers
	 *            the receivers to set
	 */
	public final void setReceivers(int receivers) {
		this.receivers = receivers;
	}

	/**
	 * @return the praises
	 */
	public final int getPraises() {
		return praises;
	}

	/**
	 * @param praises
	 *            the praises to set
	 */
	public final void setPraises(int praises) {
		this.praises = praises;
	}

	/**
	 * @return the access
	 */
	public final int getAccess() {
		return access;
	}

	/**
	 * @param access
	 *            the access to set
	 */
	public final void setAccess(int access) {
		this.access = access;
	}

	/**
	 * @return the plugslistNumber
	 */
	public final int getPlugslistNumber() {
		return plugslistNumber;
	}

	/**
	 * @param plugslistNumber
	 *            the plugslistNumber to set
	 */
	public final void setPlugslistNumber(int plugslistNumber) {
		this.plugslistNumber = plugslistNumber;
	}

	/**
	 * @return the list
	 */
	public final ArrayList<Plugslist> getList() {
		return list;
	}

	/**
	 * @param list
	 *            the list to set
	 */
	public final void setList(ArrayList<Plugslist> list) {
		this.list = list;
	}

	/**
	 * @return the story
	 */
	public final Story getStory() {
		return story;
	}

	/**
	 * @param story
	 *            the story to set
	 */
	public final void setStory(Story story) {
		this.story = story;
	}

	/**
	 * @return the senderHeader
	 */
	public final String getSenderHeader() {
		return senderHeader;
	}

	/**
	 * @param senderHeader
	 *            the senderHeader to set
	 */
	public final void setSenderHeader(String senderHeader) {
		this.senderHeader = senderHeader;
	}
}
