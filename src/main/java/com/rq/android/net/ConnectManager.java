/*
 * Holds one static Context that code anywhere can read through the class.
 */
package com.rq.android.net;

import android.content.Context;

public class ConnectManager {
	
	/*
	 * App 的上下文.
	 */
	public static Context context;
}
