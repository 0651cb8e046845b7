package com.rq.invitation.wedding;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store, which Robolectric lacks (the Phone registers it for MediaStore's
 * authority): the images put in it (insert with their DATA path), listed by query (all, or one
 * album with "bucket_id=?"), and the scan Android asks for when a file is handed to the camera
 * (the camera then writes to that file).
 */
public class MediaStoreStandIn extends ContentProvider {

	private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	private final List<Object[]> images = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File f = new File(values.getAsString(MediaStore.Images.Media.DATA));
		long id = images.size() + 1;
		// an album is a folder, its id the hash of the folder's path, as Android makes it
		images.add(new Object[] { id, f.getPath(), f.getName(), String.valueOf(f.getParent().toLowerCase().hashCode()),
				f.getParentFile().getName() });
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(COLUMNS);
		for (Object[] image : images) {
			if (selection == null || image[3].equals(selectionArgs[0])) {
				c.addRow(image);
			}
		}
		return c;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// "scan_file": the file handed to the camera keeps its own address
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
