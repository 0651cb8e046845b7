/*
 * Stand-in for the Baidu map SDK's BMapManager: a plain holder of the application context and
 * the key. There is no engine to start; MKSearch takes the context from it. It also gives the one
 * Geocoder the map and location stand-ins ask.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class BMapManager {

	private static Context geocoderContext;
	private static Geocoder geocoder;

	private Context context;
	private String key;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		key = strKey;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * The one Geocoder of the application that the stand-ins ask (MKSearch for names,
	 * LocationClient for the address of a fix), so that a run or a test can feed it
	 * (Robolectric: shadowOf(BMapManager.getGeocoder(context)).setFromLocation(addresses)).
	 */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoderContext = app;
			geocoder = new Geocoder(app);
		}
		return geocoder;
	}
}
