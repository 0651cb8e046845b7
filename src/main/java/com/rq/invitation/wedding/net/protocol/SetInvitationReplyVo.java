/*
 * Encodes a reply to an invitation and decodes an invitation id and a status byte from the answer.
 * The request holds ids, a result byte, an added count, a reason, a time, a call-state byte and a
 * call time.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SetInvitationReplyVo extends CmdMessage {
	public int reqInvitationId;
	public int reqUserId;
	public byte reqReplyResult;
	public int reqAddNumber;
	public String reqDenialReasons;
	public String reqReplyTime;
	public byte reqCallState;
	public String reqCallTime;
	public int resInvitationId;
	public byte resStatus;

	@Override
	public short getCmd() {
		return 1214;
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bous = null;
		DataOutputStream out = null;
		try {
			bous = new ByteArrayOutputStream();
			out = new DataOutputStream(bous);
			// The first 13 bytes (two ints, a byte and an int) sit at fixed offsets. After them,
			// each string's length decides where the call-state byte and the last string begin.
			out.writeInt(reqInvitationId);
			out.writeInt(reqUserId);
			out.writeByte(reqReplyResult);
			out.writeInt(reqAddNumber);
			// All three strings go through Tools.writeUTF rather than out.writeUTF, so their
			// encoding follows that helper.
			Tools.writeUTF(out, reqDenialReasons);
			Tools.writeUTF(out, reqReplyTime);
			out.writeByte(reqCallState);
			Tools.writeUTF(out, reqCallTime);
			out.flush();
			bous.flush();
			return bous.toByteArray();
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
			if (bous != null) {
				try {
					bous.close();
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
	}

}
