/*
 * Five string constants, each a distinct value naming one plug kind.
 */
package com.rq.invitation.wedding.infc;

public interface PlugExtras {

	public static final String  PLUG_GUESS = "plug_guess";
	public static final String  PLUG_LIKE = "plug_like_nouse";
	public static final String  PLUG_RECEIVER = "plug_receiver";
	public static final String  PLUG_TABLE = "plug_table";
	public static final String  PLUG_TAG = "plug_like_TAG";
	
}
