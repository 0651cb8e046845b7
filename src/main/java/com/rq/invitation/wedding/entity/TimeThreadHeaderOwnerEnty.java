/*
 * An invitation plus a type code whose constants repeat the first four TYPE_ values of
 * TimeThreadAllEnty.
 */
package com.rq.invitation.wedding.entity;

import com.rq.invitation.wedding.net.rep.Invitation;

public class TimeThreadHeaderOwnerEnty {
	public static final int TYPE_SEND_CONTENT = 0;
	public static final int TYPE_TIME_DIVER = 1;
	public static final int TYPE_TIME_PICTURE = 2;
	public static final int TYPE_BROWSE_CONTENT = 3;
	public int type;
	public Invitation invitation;
}
