/*
 * An entry with a resource id and a label, plus a click listener that stays null until assigned.
 */
package com.rq.invitation.wedding.entity;

import android.view.View;

public class FuncItem 
{
	public int							resid;
	public String						itemName;
	
	public View.OnClickListener			onClickListener;
	
	public FuncItem( int resid, String name )
	{
		this.resid = resid;
		this.itemName = name;
	}
}
