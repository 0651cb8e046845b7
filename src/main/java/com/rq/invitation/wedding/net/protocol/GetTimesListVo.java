/*
 * Pages through TimesInfo records for one wedding under command 1203. encode sends the invitation
 * id, the page number and the rows per page as three ints. decode reads the list count, total
 * pages and total rows, then decodes that many TimesInfo entries in order from the same stream.
 * Each decode replaces resPicList with a new list.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.TimesInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** 
 * 分页获取列表
 *
 */
public class GetTimesListVo extends CmdMessage {
	
	/** 婚礼的ID */
	public int reqInvtationId;
	
	/** 页号 */
	public int reqPage;

	/** 当前页的记录条数 */
	public int reqPageRow;

	/** 列表 List */
	public ArrayList<TimesInfo> resPicList;

	/** list长度 */
	public int resListLength;

	/** 共有多少页 */
	public int resTotalPage;

	/** 共有多少条记录 */
	public int resTotalRow;
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
        // The header order is count, total pages, total rows; only the count bounds the loop, so
        // zero or less leaves resPicList empty but not null.
        resListLength =dis.readInt();
        resTotalPage=dis.readInt();
        resTotalRow=dis.readInt();
        resPicList = new ArrayList<TimesInfo>();
       
		for (int i = 0; i < resListLength; i++) {
			// Each TimesInfo reads its own fields, so the next entry starts exactly where the
			// previous one stopped.
			TimesInfo nli = new TimesInfo();
			nli.decode(dis);
			resPicList.add(nli);
		}
	}


	@Override
	public short getCmd() {
		return 1203;
	}


	@Override
	public byte[] encode() throws IOException {
	byte[] byteData = null;
		
		ByteArrayOutputStream buffer = null;
		DataOutputStream writer = null;
		
		try {
			buffer = new ByteArrayOutputStream();
			writer = new DataOutputStream(buffer);

			
            // Three big-endian ints make a 12-byte body; invitation 4, page 3 and 15 rows give
            // 00000004 00000003 0000000F.
            writer.writeInt(reqInvtationId);
            writer.writeInt(reqPage);
            writer.writeInt(reqPageRow);
			//-------------------- 写入的内容 end

			writer.flush();
			buffer.flush();

			byteData = buffer.toByteArray();

		} catch (IOException ex) {

			ex.printStackTrace();
			throw ex;
			
		} finally {
			
			// Close failures are printed and swallowed, so an IOException from closing does not
			// replace one thrown by the writes.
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
	}}
