/*
 * Builds a request pairing an invitation id and user id with a list of receivers. The request is a
 * 13-byte header of three ints and an SMS flag byte, followed by each ReceiverList entry's own
 * encoding in list order. The reply gives back an invitation id, a status byte and a URL string.
 * SetInvitationSendVo reads the receiver count and list through the final getters to embed the
 * same receivers in its own request.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.ReceiverList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SetInvitationJionsVo extends CmdMessage {
	public int reqInvitationId; // 请柬Id
	public int reqUserId; // 用户Id
	public int reqReceiverNumber; // 接收者数量
	public byte reqIsSendSms; // 是否发送短信
	public ArrayList<ReceiverList> reqReceiverList = new ArrayList<ReceiverList>(); // 接收者信息

	public int resInvitationId;
	public byte resStatus;
	public String resSMSUrl;

	@Override
	public short getCmd() {
		return 1207;
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bousAll = null;
		DataOutputStream out = null;
		try {
			bousAll = new ByteArrayOutputStream();
			out = new DataOutputStream(bousAll);

			out.writeInt(reqInvitationId);
			out.writeInt(reqUserId);
			// The count comes from reqReceiverNumber, not from reqReceiverList.size(), so the two
			// must be kept equal; for example, 3 list entries need reqReceiverNumber set to 3.
			out.writeInt(reqReceiverNumber);
			out.writeByte(reqIsSendSms);

			for (ReceiverList i : reqReceiverList) {
				out.write(i.encode());
			}

			out.flush();
			bousAll.flush();
			return bousAll.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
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

	}

	@Override
	public void decode(DataInputStream in) throws IOException {
		resInvitationId = in.readInt();
		resStatus = in.readByte();
		// The URL follows the 5 bytes of id and status, and arrives as a 2-byte length plus
		// modified UTF-8 text.
		resSMSUrl = in.readUTF();
	}

	public final int getReqInvitationId() {
		return this.reqInvitationId;
	}

	public final void setReqInvitationId(int i) {
		this.reqInvitationId = i;
	}

	public final int getReqUserId() {
		return this.reqUserId;
	}

	public final void setReqUserId(int i) {
		this.reqUserId = i;
	}

	public final int getReqReceiverNumber() {
		return this.reqReceiverNumber;
	}

	public final void setReqReceiverNumber(int i) {
		this.reqReceiverNumber = i;
	}

	public final byte getReqIsSendSms() {
		return this.reqIsSendSms;
	}

	public final void setReqIsSendSms(byte s) {
		this.reqIsSendSms = s;
	}

	public final ArrayList<ReceiverList> getReqReceiverList() {
		return this.reqReceiverList;
	}

	/**
	 * Replaces the list reference itself; setting null makes the loop in encode throw.
	 */
	public final void setReqReceiverList(ArrayList<ReceiverList> s) {
		this.reqReceiverList = s;
	}

}
