/*
 * Base for every protocol message and record: it reports CMD_RES_MESSAGE, decodes nothing and
 * encodes an empty array, and subclasses override whichever parts their frame carries.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 所有协议消息与数据记录的基类：默认不读不写，子类按需覆盖
 */
public class CmdMessage implements CmdBase {

	@Override
	public short getCmd() {
		return CMD_RES_MESSAGE;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
	}

	@Override
	public byte[] encode() throws IOException {
		return new byte[0];
	}

	@Override
	public String toResString() {
		return toString();
	}

	@Override
	public String toReqString() {
		return toString();
	}
}
