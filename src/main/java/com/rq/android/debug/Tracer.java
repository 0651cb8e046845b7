/*
 * Static logging helpers that write to the Android log under one shared tag; only debug checks the
 * TRACE switch, while ex, trace and the other level methods log every time.
 */
package com.rq.android.debug;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

public class Tracer {
	private final static String tag = "RQ";
	public static boolean TRACE = true;// 工程正式上线前 必须设置为false
	private static StringWriter writer = new StringWriter();

	/**
	 * Replaces the shared writer on each call so the logged text holds only this throwable's stack
	 * trace, not text from earlier calls.
	 */
	public static void ex(Throwable t) {
		PrintWriter pw;
		writer = new StringWriter();
		pw = new PrintWriter(writer);
		t.printStackTrace(pw);
		Log.e(tag, writer.toString());
	}

	/**
	 * Logs three entries: the text, a clock time built from unpadded fields with a 12-hour HOUR
	 * (e.g. 3:7:5:42), and free heap in KiB, where 5242880 bytes >> 10 gives 5120k.
	 */
	public final static void trace(String text) {
		Calendar c = Calendar.getInstance();
		Log.i(tag, text);
		
		StringBuffer sb = new StringBuffer();
		sb.append(Integer.toString(c.get(Calendar.HOUR)));
		sb.append(":");
		sb.append(Integer.toString(c.get(Calendar.MINUTE)));
		sb.append(":");
		sb.append(Integer.toString(c.get(Calendar.SECOND)));
		sb.append(":");
		sb.append(Integer.toString(c.get(Calendar.MILLISECOND)));
		Log.i(tag, sb.toString());
		

		Log.i(tag, "Free MEM:" + (Runtime.getRuntime().freeMemory() >> 10) + "k");
	}

	public final static void debug(String text)
	{
		if (TRACE) {

			Log.d(tag, text);

		}
	}

	public static void error(String text) {

		Log.e(tag, text);

	}

	public static void verbose(String text) {

		Log.v(tag, text);

	}

	public static void info(String text) {

		Log.i(tag, text);

	}

	public static void warn(String text) {

		Log.w(tag, text);

	}

}
