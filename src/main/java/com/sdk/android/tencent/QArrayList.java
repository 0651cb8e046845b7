/*
 * A name-value parameter list whose add keeps a pair only when QStrOperate.hasValue accepts its
 * value, and otherwise returns false without storing it.
 */
package com.sdk.android.tencent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class QArrayList extends ArrayList<NameValuePair> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(NameValuePair object) {
		if (QStrOperate.hasValue(object.getValue())) {
			return super.add(object);
		} else {
			return false;
		}

	}
}
