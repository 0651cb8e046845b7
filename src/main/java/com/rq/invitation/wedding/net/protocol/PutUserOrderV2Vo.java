/*
 * Same fields and byte layout as PutUserOrderVo; only the command number differs.
 */
package com.rq.invitation.wedding.net.protocol;

/**
 * 购买生成订单：与旧版同样的内容，新的命令号
 */
public class PutUserOrderV2Vo extends PutUserOrderVo {

	@Override
	public short getCmd() {
		return CMD_PUT_USER_ORDER_V2;
	}
}
