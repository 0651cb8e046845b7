/*
 * Paged album query. The request writes the invitation id, the page and the rows per page as three
 * ints. The response gives the count on this page, the total pages and the total rows, followed by
 * that many InvitationPhoto records.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.InvitationPhoto;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 获取喜帖相册
 */
public class GetUserPhotoList extends CmdMessage {
	public int reqInvitationId;// 喜帖编号
	public int reqPage;// 请求页
	public int reqPageRow;// 每页行数

	public int resListLength;// 返回个数
	public int resTotalpage;// 总页数
	public int resTotalrow;// 总个数
	public ArrayList<InvitationPhoto> resPhotoList;

	@Override
	public short getCmd() {
		return CMD_GET_USER_PHOTO;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resListLength = dis.readInt();
		resTotalpage = dis.readInt();
		resTotalrow = dis.readInt();
		resPhotoList = new ArrayList<InvitationPhoto>();
		// Only resListLength drives the loop and the two totals are just stored: a page with 10
		// photos out of 25 reads three ints and then 10 records.
		for (int i = 0; i < resListLength; i++) {
			InvitationPhoto photo = new InvitationPhoto();
			photo.decode(dis);
			resPhotoList.add(photo);
		}
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqInvitationId);
			dos.writeInt(reqPage);
			dos.writeInt(reqPageRow);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
