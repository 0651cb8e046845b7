/*
 * Fetches one page of Story records under command 1225. encode sends the user id, a search-type
 * byte, the page number and the rows per page. decode reads the list count and the paging totals,
 * then decodes that many Story entries one after another from the same stream, rebuilding
 * resStoryList each time.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Story;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户故事
 */
public class GetStoryModelVo extends CmdMessage {

	/** 查询类型 */
	public byte reqSearchType;

	/** 页号 */
	public int reqPage;

	/** 当前页的记录条数 */
	public int reqPageRow;

	/** 列表 List */
	public List<Story> resStoryList;

	/** list长度 */
	public int resListLength;

	/** 共有多少页 */
	public int resTotalPage;

	/** 共有多少条记录 */
	public int resTotalRow;

	/** 用户的ID */
	public int reqUserId;

	@Override
	public short getCmd() {
		return 1225;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// Three header ints come first, and only resListLength sets how many Story records follow;
		// zero or a negative count leaves the new list empty.
		resListLength = dis.readInt();
		resTotalPage = dis.readInt();
		resTotalRow = dis.readInt();
		resStoryList = new ArrayList<Story>();
		for (int i = 0; i < resListLength; i++) {
			Story story = new Story();
			story.decode(dis);
			resStoryList.add(story);
		}

	}

	@Override
	public byte[] encode() throws IOException {

		byte[] byteData = null;
		ByteArrayOutputStream buffer = null;
		DataOutputStream writer = null;
		try {
			buffer = new ByteArrayOutputStream();
			writer = new DataOutputStream(buffer);
			try {
				// The order is int, byte, int, int, 13 bytes in all; page 2 with 10 rows ends in
				// 00000002 0000000A.
				writer.writeInt(reqUserId);
				writer.writeByte(reqSearchType);
				writer.writeInt(reqPage);
				writer.writeInt(reqPageRow);
			} catch (Exception e) {
				e.printStackTrace();
			}

			writer.flush();
			buffer.flush();
			byteData = buffer.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return byteData;
	}

}
