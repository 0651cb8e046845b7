/*
 * Holds one guest's reply to an invitation and moves it between three forms. decode and encode
 * carry it over the protocol byte stream, writeToParcel and CREATOR carry it through Android
 * Parcels, and copyJoin copies it from another Join. The Parcel form carries all sixteen fields
 * declared here, including isChecked and status, while decode and encode carry only fourteen and
 * leave those two alone. Each reader depends on its writer's exact field order, so adding or
 * moving a field means changing both sides of that pair together.
 */
package com.rq.invitation.wedding.net.rep;

import android.os.Parcel;
import android.os.Parcelable;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
//****************************************************************
//	在线用户
//****************************************************************
//
public class Join extends CmdMessage implements Parcelable {

	public String name;//昵称
	public String headPic;//上传文件id
	public byte know;// 0:不认识、1:新娘家人、2:新郎家人、3:好友、4:不肯透露
	//是否回复解析
	public byte isReply;
	//是否确认,0：取消，1：主办,2:参加
	public byte replyStatus;

	public int joins;
	public String replyerMobile;// 回复人手机号码
	public int replyUserId;// 回复人id
	public byte ifSender;// 是否是发送者,默认0:否
	public String replyNotes;// 备注信息
	public int tableId;// 桌号
	public int reserved;    //0表示未订座;1表示已定座
	/**
	 * Held only in memory and in the Parcel: decode and encode never touch it, so a decoded Join
	 * keeps whatever value it already had.
	 */
	public boolean isChecked; //列表编辑状态时是否选中
	public String tag;    //标签
	public int tagId;    //标签ID
	/**
	 * Like isChecked, this is outside the protocol stream and survives only through the Parcel and
	 * copyJoin.
	 */
	public int status;    //发送状态



	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	/**
	 * Copies every field declared in Join from the given object, sharing its String references
	 * rather than duplicating them; a null argument throws NullPointerException on the first read.
	 */
	public void copyJoin(Join join) {
		this.name = join.name;
		this.headPic = join.headPic;
		this.know = join.know;
		this.isReply = join.isReply;
		this.replyStatus = join.replyStatus;
		this.joins = join.joins;
		this.replyerMobile = join.replyerMobile;
		this.replyUserId = join.replyUserId;
		this.ifSender = join.ifSender;
		this.replyNotes = join.replyNotes;
		this.tableId = join.tableId;
		this.isChecked = join.isChecked;
		this.tag = join.tag;
		this.reserved = join.reserved;
		this.tagId = join.tagId;
		this.status = join.status;
	}
	/**
	 * Rebuilds a Join by reading fields in exactly the order writeToParcel writes them; any
	 * mismatch shifts every later read onto the wrong bytes.
	 */
	public static final Creator<Join> CREATOR = new Creator<Join>() {

		@Override
		public Join[] newArray(int size) {

			return new Join[size];
		}

		@Override
		public Join createFromParcel(Parcel source) {

			Join join = new Join();
			join.name = source.readString();
			join.headPic = source.readString();
			join.know = source.readByte();
			join.isReply = source.readByte();
			join.replyStatus = source.readByte();
			join.joins = source.readInt();
			join.replyerMobile = source.readString();
			join.replyUserId = source.readInt();
			join.ifSender = source.readByte();
			join.replyNotes = source.readString();
			join.tableId  = source.readInt();
			// isChecked travels as one byte, 1 for true and 0 for false, and any nonzero byte
			// reads back as true.
			join.isChecked = source.readByte() != 0;
			join.tag = source.readString();
			join.tagId = source.readInt();
			join.reserved = source.readInt();
			join.status = source.readInt();
			return join;
		}

	};

	@Override
	public int describeContents() {

		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(name);
		dest.writeString(headPic);
		dest.writeByte(know);
		dest.writeByte(isReply);
		dest.writeByte(replyStatus);
		dest.writeInt(joins);
		dest.writeString(replyerMobile);
		dest.writeInt(replyUserId);
		dest.writeByte(ifSender);
		dest.writeString(replyNotes);
		dest.writeInt(tableId);
		// The boolean goes out as a byte because the matching read in CREATOR expects one.
		dest.writeByte((byte)(isChecked?1:0));
		dest.writeString(tag);
		dest.writeInt(tagId);
		dest.writeInt(reserved);
		dest.writeInt(status);

	}

	/**
	 * Reads two strings, three bytes, joins, mobile, user id, ifSender, notes, tableId, reserved,
	 * tag and tagId, the same order encode writes. Here reserved comes before tag, whereas the
	 * Parcel order puts tag first, so the two layouts must not be mixed.
	 */
	@Override
	public void decode(DataInputStream dis) throws IOException {

		this.setName(Tools.readUTF(dis));
		this.setHeadPic(Tools.readUTF(dis));
		this.setKnow(dis.readByte());
		this.setIsReply(dis.readByte());
		this.setReplyStatus(dis.readByte());
		this.setJoins(dis.readInt());
		this.setReplyerMobile(Tools.readUTF(dis));
		this.setReplyUserId(dis.readInt());
		this.setIfSender(dis.readByte());
		this.setReplyNotes(Tools.readUTF(dis));
		this.setTableId(dis.readInt());
		this.setReserved(dis.readInt());
		this.setTag(Tools.readUTF(dis));
		this.setTagId(dis.readInt());
	}

	public String getReplyerMobile() {

		return replyerMobile;
	}

	public void setReplyerMobile(String replyerMobile) {

		this.replyerMobile = replyerMobile;
	}

	public int getReplyUserId() {

		return replyUserId;
	}

	public void setReplyUserId(int replyUserId) {

		this.replyUserId = replyUserId;
	}

	public byte getIfSender() {

		return ifSender;
	}

	public int getReserved() {
		return reserved;
	}


	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public void setIfSender(byte ifSender) {

		this.ifSender = ifSender;
	}

	public String getReplyNotes() {

		return replyNotes;
	}

	public void setReplyNotes(String replyNotes) {

		this.replyNotes = replyNotes;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	/**
	 * Serializes the fourteen protocol fields into a new byte array. name, headPic and
	 * replyerMobile go through DataOutputStream.writeUTF, which throws NullPointerException for a
	 * null string and UTFDataFormatException past 65535 encoded bytes. replyNotes and tag go
	 * through Tools.writeUTF instead.
	 */
	@Override
	public byte[] encode() throws IOException {
		byte[] data = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeUTF(this.getName());
			dos.writeUTF(this.getHeadPic());
			dos.writeByte(this.getKnow());
			dos.writeByte(this.getIsReply());
			// write(int) keeps only the low eight bits, giving the same single byte that writeByte
			// would.
			dos.write(this.getReplyStatus());
			dos.writeInt(this.getJoins());
			dos.writeUTF(this.getReplyerMobile());
			dos.writeInt(this.getReplyUserId());
			dos.writeByte(this.ifSender);
			Tools.writeUTF(dos, this.replyNotes);
			dos.writeInt(this.tableId);
			dos.writeInt(this.reserved);
			Tools.writeUTF(dos, this.tag);
			dos.writeInt(this.tagId);
			data = bas.toByteArray();
		} catch (IOException e) {
			// Rethrown so the caller sees the failure; the finally block still closes both
			// streams.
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

				// A failure while closing is only printed, so the array captured above is still
				// returned.
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public byte getReplyStatus() {
		return replyStatus;
	}

	public void setReplyStatus(byte replyStatus) {
		this.replyStatus = replyStatus;
	}

	public int getJoins() {
		return joins;
	}

	public void setJoins(int joins) {
		this.joins = joins;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public byte getKnow() {
		return know;
	}

	public void setKnow(byte know) {
		this.know = know;
	}

	public byte getIsReply() {
		return isReply;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setIsReply(byte isReply) {
		this.isReply = isReply;
	}

}
