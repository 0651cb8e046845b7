/*
 * Pairs an ImageView with a string-keyed value map, with no logic.
 */
package com.rq.android.tool;

import android.widget.ImageView;

import java.util.Map;

class Cache {
	ImageView imageView;
	Map<String, Object> map;

}
