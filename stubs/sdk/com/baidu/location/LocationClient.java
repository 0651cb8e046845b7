/*
 * Stand-in for the Baidu location SDK's LocationClient. It reports the position that Android's
 * LocationManager holds (the last known GPS fix when the option opens GPS, else the network one)
 * to its listeners, on the main looper, when started and on requestLocation, while it is
 * started. With addrType "all" the address comes from Android's Geocoder (getFromLocation), the
 * one BMapManager.getGeocoder gives.
 * No position known: no report.
 */
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class LocationClient {

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable report = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			if (location == null) {
				return;
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			handler.post(report);
		}
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		if (option.openGps) {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return null;
		}
		String addr = null;
		if ("all".equals(option.addrType)) {
			try {
				List<Address> addresses = BMapManager.getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
					addr = addresses.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), fix.getBearing(), addr);
	}
}

