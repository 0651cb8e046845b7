/*
 * Pages through TimesInfoBundle records for one wedding under command 1237. encode sends the
 * invitation id, the page number and the rows per page as three ints. decode reads the list count,
 * total pages and total rows, then decodes that many bundles in order from the same stream. Each
 * decode replaces resPicList with a new list.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.TimesInfoBundle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** 
 * 分页获取列表
 *
 */
public class GetTimesListBunldeVo extends CmdMessage {
	
	/** 婚礼的ID */
	public int reqInvtationId;
	
	/** 页号 */
	public int reqPage;

	/** 当前页的记录条数 */
	public int reqPageRow;

	/** 列表 List */
	public ArrayList<TimesInfoBundle> resPicList;

	/** list长度 */
	public int resListLength;

	/** 共有多少页 */
	public int resTotalPage;

	/** 共有多少条记录 */
	public int resTotalRow;
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
        // The header order is count, total pages, total rows; only the count bounds the loop
        // below, and the two totals are not used in it.
        resListLength =dis.readInt();
        resTotalPage=dis.readInt();
        resTotalRow=dis.readInt();
        resPicList = new ArrayList<TimesInfoBundle>();
       
		// A count of zero or less skips the loop and leaves resPicList empty but not null.
		for (int i = 0; i < resListLength; i++) {
			TimesInfoBundle nli = new TimesInfoBundle();
			nli.decode(dis);
			resPicList.add(nli);
		}
	}


	@Override
	public short getCmd() {
		return 1237;
	}


	@Override
	public byte[] encode() throws IOException {
	byte[] byteData = null;
		
		ByteArrayOutputStream buffer = null;
		DataOutputStream writer = null;
		
		try {
			buffer = new ByteArrayOutputStream();
			writer = new DataOutputStream(buffer);

			
            // Three big-endian ints make a 12-byte body; invitation 7, page 1 and 20 rows give
            // 00000007 00000001 00000014.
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
			
			if (writer != null) {
				try {
					// Close failures are printed and swallowed, so an IOException from closing
					// does not replace one thrown by the writes.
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
