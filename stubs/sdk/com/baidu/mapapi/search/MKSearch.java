/*
 * Stand-in for the Baidu search SDK's MKSearch. A driving search answers one plan with one route
 * from its start to its end point. POI and suggestion searches answer from the text through
 * Android's Geocoder (getFromLocationName, on the one BMapManager.getGeocoder gives); with no
 * address found they answer error 100 and no result. Answers come on the main looper, as from an
 * asynchronous service.
 */
package com.baidu.mapapi.search;

import java.io.IOException;
import java.util.List;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	/** error code of a search that found nothing */
	static final int ERROR_RESULT_NOT_FOUND = 100;
	static final int TYPE_POI_LIST = 0;
	static final int MAX_RESULTS = 10;

	private BMapManager manager;
	private MKSearchListener listener;
	private int drivingPolicy;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager bmapMan, MKSearchListener listener) {
		this.manager = bmapMan;
		this.listener = listener;
		return true;
	}

	public void setDrivingPolicy(int policy) {
		drivingPolicy = policy;
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result;
		if (start == null || start.pt == null || end == null || end.pt == null) {
			result = null;
		} else {
			MKRoutePlan plan = new MKRoutePlan();
			plan.routes.add(new MKRoute(start.pt, end.pt));
			result = new MKDrivingRouteResult();
			result.plans.add(plan);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(result, result == null ? ERROR_RESULT_NOT_FOUND : 0);
			}
		});
	}

	public void poiSearchInCity(String city, String key) {
		geocode(text(city) + text(key), new Answer() {
			void found(List<Address> addresses) {
				if (addresses == null || addresses.isEmpty()) {
					listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
					return;
				}
				MKPoiResult result = new MKPoiResult();
				for (Address address : addresses) {
					MKPoiInfo poi = new MKPoiInfo();
					poi.pt = new GeoPoint((int) (address.getLatitude() * 1e6), (int) (address.getLongitude() * 1e6));
					result.pois.add(poi);
				}
				listener.onGetPoiResult(result, TYPE_POI_LIST, 0);
			}
		});
	}

	public void suggestionSearch(final String key, String city) {
		geocode(text(city) + text(key), new Answer() {
			void found(List<Address> addresses) {
				if (addresses == null || addresses.isEmpty()) {
					listener.onGetSuggestionResult(null, ERROR_RESULT_NOT_FOUND);
					return;
				}
				MKSuggestionResult result = new MKSuggestionResult();
				for (Address address : addresses) {
					MKSuggestionInfo info = new MKSuggestionInfo();
					info.city = text(address.getLocality());
					info.key = address.getFeatureName() != null ? address.getFeatureName()
							: address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : key;
					result.suggestions.add(info);
				}
				listener.onGetSuggestionResult(result, 0);
			}
		});
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/** What a geocoder lookup found (null on failure), handed over on the main looper. */
	abstract static class Answer {
		abstract void found(List<Address> addresses);
	}

	private void geocode(String name, final Answer answer) {
		Geocoder geocoder = BMapManager.getGeocoder(manager.getContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
				public void onGeocode(List<Address> addresses) {
					post(answer, addresses);
				}

				public void onError(String errorMessage) {
					post(answer, null);
				}
			});
		} else {
			List<Address> addresses = null;
			try {
				addresses = geocoder.getFromLocationName(name, MAX_RESULTS);
			} catch (IOException e) {
				e.printStackTrace();
			}
			post(answer, addresses);
		}
	}

	private void post(final Answer answer, final List<Address> addresses) {
		handler.post(new Runnable() {
			public void run() {
				answer.found(addresses);
			}
		});
	}
}
