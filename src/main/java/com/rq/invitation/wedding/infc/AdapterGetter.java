/*
 * Mirrors the data-access methods of an Android list adapter, so another object can supply counts,
 * items, ids, views and view types.
 */
package com.rq.invitation.wedding.infc;

import android.view.View;
import android.view.ViewGroup;

public interface AdapterGetter {
	public int getCount();

	public Object getItem(int position);

	public long getItemId(int position);

	public View getView(int position, View convertView, ViewGroup parent);
	
	public int getItemViewType(int position);
	
	public int getViewTypeCount();
}
