/*
 * Holds a date label and a count of days for a divider row.
 */
package com.rq.invitation.wedding.entity;

public class TimeThreadDiverEnty {
	public String date;
	public int fewDays;
}
