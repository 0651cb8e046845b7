/*
 * Purchase-list query: the request is reqUserId as one int, and the response is a count followed
 * by that many PayCode records decoded in sequence from one stream.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.PayCode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 购买列表（用户的支付码）
 */
public class GetUserPayCodeVo extends CmdMessage {
	public int reqUserId;// 用户编号

	public int resListLength;// 返回个数
	public ArrayList<PayCode> resPayCodeList;

	@Override
	public short getCmd() {
		return GET_USER_PAY_CODE;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resListLength = dis.readInt();
		resPayCodeList = new ArrayList<PayCode>();
		// A count of 0 or less yields an empty list, while resListLength keeps the raw value that
		// was read.
		for (int i = 0; i < resListLength; i++) {
			PayCode payCode = new PayCode();
			payCode.decode(dis);
			resPayCodeList.add(payCode);
		}
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqUserId);
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
