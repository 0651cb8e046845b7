/*
 * Serializes a complete invitation in one request: ids, title, time and address text, UpFile and
 * UpStory encodings, coordinate strings, receivers taken from a SetInvitationJionsVo, a cover
 * UpFile and an SMS flag. The reply carries an invitation id, a status byte and an SMS URL. Here
 * encode catches every exception and returns null rather than throwing.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.ReceiverList;
import com.rq.invitation.wedding.net.rep.UpFile;
import com.rq.invitation.wedding.net.rep.UpStory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SetInvitationSendVo extends CmdMessage {
	public int reqInvitationId;
	public int reqUserId;
	public String reqTitle;
	public String reqInvitationTime;
	public String reqAddress;
	public UpFile reqRedio;
	public UpStory reqStoryinfo;
	// 经度
	public String reqAddressX;
	// 纬度
	public String reqAddressY;
	public SetInvitationJionsVo reqJions;
	public UpFile reqCover;
	public byte reqIsSendSMS;

	public int resInvitationId;
	public byte resStatus;
	public String resSMSurl;

	@Override
	public short getCmd() {
		return 1206;
	}

	@Override
	public byte[] encode() {
		ByteArrayOutputStream bousAll = null;
		DataOutputStream out = null;
		try {
			bousAll = new ByteArrayOutputStream();
			out = new DataOutputStream(bousAll);

			out.writeInt(reqInvitationId);
			out.writeInt(reqUserId);
			Tools.writeUTF(out, reqTitle);
			Tools.writeUTF(out, reqInvitationTime);
			Tools.writeUTF(out, reqAddress);
			out.write(reqRedio.encode());
			out.write(reqStoryinfo.encode());
			Tools.writeUTF(out, reqAddressX);
			Tools.writeUTF(out, reqAddressY);
			// Only reqReceiverNumber entries are written, indexed from the list. If the count
			// exceeds the list size, get throws, the catch prints the error and encode returns
			// null.
			out.writeInt(reqJions.getReqReceiverNumber());
			for (int i = 0; i < reqJions.getReqReceiverNumber(); i++) {
				ReceiverList receiverList = reqJions.getReqReceiverList().get(
						i);
				out.write(receiverList.encode());
			}
			out.write(reqCover.encode());
			out.writeByte(reqIsSendSMS);
			out.flush();
			bousAll.flush();
			return bousAll.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bousAll != null) {
				try {
					bousAll.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when the try block threw, so callers must check for null before using the
		// result.
		return null;
	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		resInvitationId = in.readInt();
		resStatus = in.readByte();
		resSMSurl = Tools.readUTF(in);
	}

	public String halfName;
}
