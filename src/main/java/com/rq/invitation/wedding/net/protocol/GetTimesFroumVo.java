/*
 * Requests the forum entries for one times id under command 1204 and decodes the reply into a list
 * of TimesForum. encode sends only the id as a 4-byte int. decode reads a count, then that many
 * entries, each taking its own bytes from the same stream.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.TimesForum;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GetTimesFroumVo extends CmdMessage {

	public int reqTimesId;
	public int resTimesForumListLength;
	public ArrayList<TimesForum> resTimesForumList;
	
	@Override
	public short getCmd() {
		return 1204;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// The count is the loop bound: a count of 3 decodes three TimesForum objects back to back,
		// and zero or less leaves the new list empty.
		resTimesForumListLength=dis.readInt();
		resTimesForumList=new ArrayList<TimesForum>();
		TimesForum pf;
		for (int i = 0; i < resTimesForumListLength; i++) {
			pf=new TimesForum();
			pf.decode(dis);
			resTimesForumList.add(pf);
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
			writer.writeInt(reqTimesId);
			// Both streams are flushed before toByteArray so the array holds all four bytes of the
			// id.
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
