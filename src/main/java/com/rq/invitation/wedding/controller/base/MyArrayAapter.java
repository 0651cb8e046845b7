/*
 * Generic ArrayAdapter base that gives subclasses the database loader and the async image loader
 * from their static getters, and passes the row resource and list straight through.
 */
package com.rq.invitation.wedding.controller.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.rq.android.database.DatabaseLoader;
import com.rq.android.tool.AsyncImageLoader;

import java.util.List;

public abstract class MyArrayAapter<T> extends ArrayAdapter<T> {
	protected DatabaseLoader dbLoader;
	protected AsyncImageLoader imageLoader;

	public MyArrayAapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);

		dbLoader = DatabaseLoader.getDatebaseLoader();
		imageLoader = AsyncImageLoader.getAsyncImageLoader();
	}
}
