/*
 * Stands in for the phone's contacts provider with an in-memory SQLite database: insert writes raw
 * contacts and their data rows, and query reads them back through the contacts and phones views
 * over those tables. A structured-name data row also copies its display name onto its raw contact.
 */
package com.rq.invitation.wedding;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * The phone's contacts provider (Robolectric has none), registered by Phone: a contacts app puts
 * raw contacts and their name and number rows in; the app reads the contacts and their phones.
 */
public class PhoneBook extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts (_id integer primary key autoincrement, display_name text, lookup text)");
		db.execSQL("create table data (_id integer primary key autoincrement, raw_contact_id integer, mimetype text,"
				+ " data1 text, is_super_primary integer default 0)");
		// Each raw contact becomes a contact with the same _id; has_phone_number is 1 when some
		// phone-mimetype data row points at it, else 0.
		db.execSQL("create view contacts as select _id, display_name, lookup, exists (select 1 from data d where"
				+ " d.raw_contact_id = r._id and d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') as has_phone_number"
				+ " from raw_contacts r");
		// Only phone rows appear, each with its raw contact's name and lookup; contact_id is the
		// raw contact's _id, matching the contacts view.
		db.execSQL("create view phones as select d._id as _id, d.raw_contact_id as contact_id, d.mimetype as mimetype,"
				+ " d.data1 as data1, d.is_super_primary as is_super_primary, r.display_name as display_name,"
				+ " r.lookup as lookup from data d join raw_contacts r on r._id = d.raw_contact_id where d.mimetype = '"
				+ Phone.CONTENT_ITEM_TYPE + "'");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only the exact path /data/phones reads phones; any other URI reads contacts.
		String table = uri.getPath().equals("/data/phones") ? "phones" : "contacts";
		// the phone's own collation, not SQLite's
		String order = sortOrder == null ? null : sortOrder.replace(" COLLATE LOCALIZED", "");
		return db.query(table, projection, selection, selectionArgs, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPath().equals("/raw_contacts")) {
			// The display_name null-column hack allows inserting empty values; the new id then
			// forms the lookup key, so raw contact 3 gets lookup3.
			long id = db.insert("raw_contacts", "display_name", values);
			db.execSQL("update raw_contacts set lookup = ? where _id = ?", new Object[] { "lookup" + id, id });
			return ContentUris.withAppendedId(uri, id);
		}
		long id = db.insert("data", null, values);
		// Other data rows, such as phones, are stored without touching raw_contacts.
		if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
			db.execSQL("update raw_contacts set display_name = ? where _id = ?",
					new Object[] { values.getAsString(StructuredName.DISPLAY_NAME), values.getAsLong("raw_contact_id") });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
