/*
 * Reads the device's contacts through the contacts content provider. One method decodes a
 * contact's photo into a Bitmap. The other two return cursors over contacts that have a non-empty
 * display name and a phone number, sorted by name with localized collation. Both queries use the
 * same projection array, so column positions match across them. The caller owns each returned
 * cursor and must close it.
 */
package com.rq.android.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import java.io.IOException;
import java.io.InputStream;

public final class ContactOperation {

    
    /**
     * Column positions are 0 and 1 both _ID, 2 display name, 3 has-phone flag and 4 lookup key.
     * Code that reads by index relies on this order.
     */
    public static final String[] NATIVE_CONTACTS_SUMMARY_PROJECTION = new String[] {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.HAS_PHONE_NUMBER,
        ContactsContract.Contacts.LOOKUP_KEY,
        
    };

    /**
     * Builds the contact URI from the id and returns null when the provider has no photo stream
     * for it. Otherwise it returns whatever decodeStream produces, which is itself null when the
     * bytes cannot be decoded.
     */
    public static Bitmap loadContactPhoto(final ContentResolver cr, final long id) {
        final Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        final InputStream input = Contacts.openContactPhotoInputStream(cr, uri);
        if (input == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                // nothing more to do here
            }
        }
    }
    
    public static Cursor getNativeContactsCursor(final Context context) {
        final ContentResolver resolver = context.getContentResolver();
        // The filter drops null names, empty names and contacts without a phone number. Every
        // value is a literal, so no selection arguments are passed.
        final String selection =  "((" +  Contacts.DISPLAY_NAME + " NOTNULL) AND ("
                 +  Contacts.HAS_PHONE_NUMBER + "=1) AND (" + Contacts.DISPLAY_NAME + " != '' ))";
        final Cursor cursor = resolver.query( Contacts.CONTENT_URI, NATIVE_CONTACTS_SUMMARY_PROJECTION,
                selection, 
                null, Contacts.DISPLAY_NAME
                        + " COLLATE LOCALIZED ASC");
        return cursor;
    }
    
    public static Cursor getNativeSearchContactsCursor(final Context context, String key) {
        final ContentResolver resolver = context.getContentResolver();
        // Unlike the listing query, this filter has no empty-name check. An empty key becomes
        // "%%", which matches every non-null name, including empty ones.
        final String selection =  "((" +  Contacts.DISPLAY_NAME + " NOTNULL) AND ("
                 +  Contacts.HAS_PHONE_NUMBER + "=1) AND (" + Contacts.DISPLAY_NAME + " like ? ))";
        // The key goes in as a bound argument, so quotes in it cannot break the SQL. However, % or
        // _ typed in the key still act as LIKE wildcards. A key of "an" matches every name
        // containing "an".
        final Cursor cursor = resolver.query( Contacts.CONTENT_URI, NATIVE_CONTACTS_SUMMARY_PROJECTION,
                selection, 
                new String[] { "%" + key + "%" }, Contacts.DISPLAY_NAME
                        + " COLLATE LOCALIZED ASC");
        return cursor;
    }

}
