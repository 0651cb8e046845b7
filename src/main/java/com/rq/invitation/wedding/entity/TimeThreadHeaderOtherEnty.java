/*
 * Header for another user's invitation: avatar URL, name, date, like count, and known and
 * already-liked flags.
 */
package com.rq.invitation.wedding.entity;

import com.rq.invitation.wedding.net.rep.Invitation;

public class TimeThreadHeaderOtherEnty {
	public Invitation invitation;
	public String headUrl;
	public boolean isKnown;
	public int likeNum;
	public String name;
	public boolean isAlreadyLiked;
	public String date;
}
