/*
 * One row of a time-thread list: a type code from the TYPE_ constants, beside optional divider,
 * header, write and picture entries and the invitation id.
 */
package com.rq.invitation.wedding.entity;

public class TimeThreadAllEnty {

	public static final int TYPE_SEND_CONTENT = 0;
	public static final int TYPE_TIME_DIVER = 1;
	public static final int TYPE_TIME_PICTURE = 2;
	public static final int TYPE_BROWSE_CONTENT = 3;
	public static final int TYPE_TIME_WRITE = 4;
	
	public int type;
	public TimeThreadDiverEnty diverEnty;
	public TimeThreadHeaderOtherEnty otherEnty;
	public TimeThreadHeaderOwnerEnty ownerEnty;
	public TimeWriteEnty writeEnty;
	public TimeThreadPicEnty picEnty;
	public int invitationId;
}
