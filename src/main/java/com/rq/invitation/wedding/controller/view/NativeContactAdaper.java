/*
 * Binds a contacts cursor to checkable rows. newView inflates the constructor's layout and caches
 * its child views in a tag holder. bindView fills the name, badge and checkbox from the current
 * cursor row. The checkbox reflects the caller's map keyed by contact id, and rows alternate
 * background colours by cursor position.
 */
package com.rq.invitation.wedding.controller.view;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.QuickContactBadge;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.entity.Contact;

import java.util.HashMap;

public class NativeContactAdaper extends ResourceCursorAdapter {

	/**
	 * This empty map is replaced by the constructor's argument, so checked state follows the
	 * caller's map.
	 */
	HashMap<Long, Contact> map = new HashMap<Long, Contact>();

	public NativeContactAdaper(Context context, int layout, Cursor c,
			HashMap<Long, Contact> map) {
		super(context, layout, c);
		this.map = map;
	}

	public void bindView(View view, Context context, Cursor cursor) {
		NativeContactListItemCache cache = (NativeContactListItemCache) view
				.getTag();
		TextView nameTextView = cache.nameView;
		QuickContactBadge photoImageView = cache.photoView;
		CheckBox checkBox = cache.checkBox;
		View layout = cache.layout;
		// Copies the name into the holder's reusable buffer instead of creating a String.
		// sizeCopied bounds the text because the array can still hold characters from a longer
		// earlier name.
		cursor.copyStringToBuffer(
				cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME),
				cache.nameBuffer);
		int size = cache.nameBuffer.sizeCopied;
		nameTextView.setText(cache.nameBuffer.data, 0, size);
		long contactID = cursor.getLong(cursor
				.getColumnIndex(ContactsContract.Contacts._ID));
		String lkup = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
		// The lookup URI is built from id plus lookup key so the badge is tied to this contact.
		Uri uri = ContactsContract.Contacts.getLookupUri(contactID, lkup);
		photoImageView.assignContactUri(uri);

		// Checked only when the id maps to a non-null Contact; a key mapped to null shows
		// unchecked.
		checkBox.setChecked(map.get(contactID) == null ? false : true);

		int p = cursor.getPosition();
		// Both branches set a colour, so a recycled row never keeps the previous row's shading.
		if (p % 2 == 0) {
			layout.setBackgroundColor(Color.rgb(248, 234, 243));
		} else {
			layout.setBackgroundColor(Color.rgb(252, 245, 249));
		}
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View retView = super.newView(context, cursor, parent);
		NativeContactListItemCache cache = new NativeContactListItemCache();
		cache.nameView = (TextView) retView
				.findViewById(R.id.native_contact_list_item_name);
		cache.photoView = (QuickContactBadge) retView
				.findViewById(R.id.native_contact_list_item_badge);
		cache.checkBox = (CheckBox) retView
				.findViewById(R.id.native_contact_list_item_checkbox);
		cache.layout = retView.findViewById(R.id.native_contact_layout);
		retView.setTag(cache);
		return retView;
	}

	static final class NativeContactListItemCache {
		public TextView nameView;
		public QuickContactBadge photoView;
		public CheckBox checkBox;
		public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
		public View layout;
	}
}
