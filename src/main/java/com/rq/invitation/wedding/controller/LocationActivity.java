/*
 * A map screen where the user picks one geographic point, which is handed back to the caller as
 * latitude and longitude in degrees. setup reads the incoming extras. If either coordinate is zero
 * it starts live location to centre the map on the device; otherwise it centres on the given
 * point. A point is chosen by long-pressing the map or by tapping a POI from a suggestion search
 * followed by a POI search. Both paths write into the shared mGeoPoint, move the marker and show a
 * popup. Clicking the popup copies mGeoPoint into coorX/coorY, and the OK button returns them only
 * when both are nonzero.
 */
package com.rq.invitation.wedding.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseMapActivity;

public class LocationActivity extends BaseMapActivity{

	/**
	 * Shown whenever a suggestion or POI search reports an error or a null result.
	 */
	static final String UNKNOW_POSITION = "抱歉，未找到结果 \n请长按，手动定位";

	View mBack, mOk;
	/**
	 * coorX holds latitude and coorY longitude, in degrees; zero in either one is treated as "no
	 * point chosen".
	 */
	double coorX, coorY;

	Button mBtnSearch = null; // 搜索按钮
	EditText mEdit;

	LocationClient mLocClient;
	MyLocationListenner myListener = new MyLocationListenner();
	MyLocationOverlay myLocationOverlay;
	boolean isFirst;
	MapController mMapController = null;
	LocationData locData = null;
	ListView mSuggestionList = null;
	/**
	 * Filled in parallel by onGetSuggestionResult: index i of mStrSuggestions is the list text
	 * "city key", and mStrSuggestionsPair[i] holds {city, key} for the click handler.
	 */
	String[][] mStrSuggestionsPair = null; 
	String[] mStrSuggestions = null;
	MKSearch mSearch = null; // 搜索模块

	/**
	 * The single mutable point that the marker, the popup anchor and every selection path read and
	 * write.
	 */
	GeoPoint mGeoPoint = new GeoPoint(0, 0);
	View mPopView = null;
	CustomOverlay customOverlay = null;
	/**
	 * mCounter counts long-press runnables still pending; pointers counts fingers currently down.
	 */
	int mCounter, pointers;
	boolean isReleased, isMoved;
	int mLastMotionX, mLastMotionY;
	/**
	 * Pixel distance a finger may drift before the press no longer counts as a long press.
	 */
	final int TOUCH_SLOP = 20;
	Runnable mLongPressRunnable;

	/**
	 * Requests a GPS-enabled fix every 1000 ms in bd09ll coordinates. Only the first fix moves the
	 * map, through isFirst in the listener. It relies on mMapView and mMapController already
	 * existing.
	 */
	public void initLoc() {
		isFirst = true;
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		//定位SDK参数设置
	       LocationClientOption option = new LocationClientOption();
	       option.setOpenGps(true);//设置打开gps
	       option.setCoorType("bd09ll");     //设置返回值的坐标类型。
	       option.setScanSpan(1000);    //定位间隔1000毫秒
	       mLocClient.setLocOption(option);
	       mLocClient.start();

		// 自定义定位层
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass(); // 显示定位指南针
		mMapView.refresh();
	}

	@Override
	public void onCreate() {
		setContentView(R.layout.location);
		super.onCreate();
		// init must run before setup, because setup uses mHandler, mPopView and customOverlay,
		// which init creates.
		init();
		setup();
	}

	@Override
	protected void onDestroy() {
		// mLocClient is only created when initLoc ran, that is, when no starting coordinates were
		// passed in.
		if (mLocClient != null)
			mLocClient.stop();

		super.onDestroy();
	}

	public void saveResult() {
		// save the result
		Intent data = new Intent();
		// Uses the same extra keys that setup reads, so a caller can feed a previous result back
		// in.
		data.putExtra("extra_posx", coorX);
		data.putExtra("extra_posy", coorY);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Single-marker overlay whose item is moved to mGeoPoint whenever update is called.
	 */
	class CustomOverlay extends ItemizedOverlay<OverlayItem> {
		public CustomOverlay(Drawable defaultMarker) {
			super(defaultMarker, mMapView);
		}

		OverlayItem item;
		private Drawable marker;

		public CustomOverlay(Drawable marker, OverlayItem item) {
			super(marker, mMapView);
			this.item = item;
			this.marker = marker;
			addItem(item);
		}

		public void update() {
			item.setGeoPoint(mGeoPoint);
			updateItem(item);
			mMapView.refresh();
		}

		@Override
		protected boolean onTap(int index) {
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(-2, -2,
					mGeoPoint, MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.VISIBLE);
			return true;
		}

	}

	private void setup() {
		// Long-press detection: each ACTION_DOWN increments mCounter and posts this runnable after
		// the long-press timeout. Only the run that brings the counter to zero continues. For two
		// quick presses the counter goes 2→1 (return), then 1→0, and that run checks the flags of
		// the latest press.
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				mCounter--;
				if (mCounter > 0 || isReleased || isMoved || pointers > 1) {
					return;
				}

				Projection projection = mMapView.getProjection();
				// Converts the press position from screen pixels to a map coordinate.
				GeoPoint pt = projection.fromPixels(mLastMotionX, mLastMotionY);
				mGeoPoint.setLatitudeE6(pt.getLatitudeE6());
				mGeoPoint.setLongitudeE6(pt.getLongitudeE6());
				customOverlay.update();
				mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
						-2, -2, mGeoPoint, MapView.LayoutParams.BOTTOM_CENTER));
				mPopView.setVisibility(View.VISIBLE);
			}
		};

		// The popup is added once, hidden, and later repositioned with updateViewLayout rather
		// than re-added.
		mMapView.addView(mPopView, new MapView.LayoutParams(-2, -2, null,
				MapView.LayoutParams.TOP_LEFT));

		mPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopToastShort("已选定此地点");
				// E6 integers are converted back to degrees, for example 39915000 / 1e6 = 39.915.
				coorX = mGeoPoint.getLatitudeE6() / 1e6;
				coorY = mGeoPoint.getLongitudeE6() / 1e6;
				mPopView.setVisibility(View.GONE);
			}
		});
		mPopView.setVisibility(View.GONE);
		mMapView.getOverlays().add(customOverlay);

		mMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				// Masking the action lets the secondary-finger events below keep pointers up to
				// date for the multi-touch check.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = x;
					mLastMotionY = y;
					mCounter++;
					isReleased = false;
					isMoved = false;
					pointers = 1;
					mHandler.postDelayed(mLongPressRunnable,
							ViewConfiguration.getLongPressTimeout());
					break;

				case MotionEvent.ACTION_UP:
					pointers = 0;
					isReleased = true;
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					pointers++;
					break;

				case MotionEvent.ACTION_POINTER_UP:
					pointers--;
					break;

				case MotionEvent.ACTION_MOVE:
					if (!isMoved
							&& (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math
									.abs(mLastMotionY - y) > TOUCH_SLOP)) {
						isMoved = true;
					}
					break;
				}

				// Returning false leaves the touch to the map, so panning and zooming still work.
				return false;
			}

		});

		// Closes the progress indicator, tells the user the search was cancelled and clears the
		// input.
		onCancel = new Runnable() {

			@Override
			public void run() {
				stopProgress();
				PopToastShortRapid("已取消");
				mEdit.setText("");
			}
		};

		Intent intent = getIntent();
		coorX = intent.getDoubleExtra("extra_posx", 0);
		coorY = intent.getDoubleExtra("extra_posy", 0);
		// Zero in either extra means no starting point was given, so the device location is used.
		// Otherwise degrees become E6, for example 39.915 → 39915000.
		if (coorX == 0 || coorY == 0){
			initLoc();
		}
		else{
			mGeoPoint.setLatitudeE6((int)(coorX*1e6));
			mGeoPoint.setLongitudeE6((int)(coorY*1e6));
			mMapView.getController().setCenter(mGeoPoint);
			customOverlay.update();
		}
			
	}

	private void init() {
		// Missing GPS only triggers a warning; the screen still works through search or long
		// press.
		if (!Util.isGpsEnable(this)){
			PopToastLongRapid("您的手机尚未开启GPS，请启用");
		}
		
		mHandler = new Handler();
		mBack = findViewById(R.id.location_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		mOk = findViewById(R.id.location_confirm);
		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the same zero check as setup, so a point on the equator or prime
				// meridian counts as unset.
				if (coorX != 0 && coorY != 0)
					saveResult();
				else{
					PopToastShortRapid("没有选定位置哦");
				}
			}
		});

		mMapController = mMapView.getController();

		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		Drawable marker = getResources().getDrawable(R.drawable.icon_map_dest);
		// The marker drawable needs explicit bounds, or it has no size on the overlay.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		customOverlay = new CustomOverlay(marker, new OverlayItem(mGeoPoint,
				"", ""));
		// 初始化搜索模块，注册事件监听
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				if (error != 0 || res == null) {
					PopToastShort(UNKNOW_POSITION);
					return;
				}
				// 将地图移动至POI中心点
				if (res.getCurrentNumPois() > 0) {
					// 将POI覆盖物添加到一新的地图覆盖层
					PoiOverlay poiOverlay = new SearchPoiOverlay(
							LocationActivity.this, mMapView, res);
					poiOverlay.setData(res.getAllPoi());
					// Clearing removes the previous POI overlay, the location overlay and the
					// marker; customOverlay is added back so the marker stays visible.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					mMapView.getOverlays().add(customOverlay);
					mMapView.getController().animateTo(res.getPoi(0).pt);
					mMapView.refresh();
				} else if (res.getCityListNum() > 0) {
					// 当在设置的城市未找到结果，但在其他城市找到结果时，回调建议检索城市列表
					String strInfo = "在";
					// Builds text like "在A,B,找到结果", with a comma after every city name.
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					PopToastLong(strInfo);
				}
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				// 只有找到结果才需要处理
				stopProgress();
				if (error != 0 || res == null) {
					PopToastShort(UNKNOW_POSITION);
					return;
				}
				// If the user emptied the field while the request was pending, the stale result is
				// dropped.
				if (TextUtils.isEmpty(mEdit.getEditableText())) {
					return;
				}

				final int nSize = res.getSuggestionNum();
				mStrSuggestions = new String[nSize];
				mStrSuggestionsPair = new String[nSize][2];
				for (int i = 0; i < nSize; ++i) {
					String city = res.getSuggestion(i).city;
					String key = res.getSuggestion(i).key;
					mStrSuggestions[i] = city + " " + key;
					mStrSuggestionsPair[i][0] = city;
					mStrSuggestionsPair[i][1] = key;
				}

				// Raw ArrayAdapter construction; the warnings are suppressed here.
				@SuppressWarnings({ "rawtypes", "unchecked" })
				ArrayAdapter<String> suggestionString = new ArrayAdapter(
						LocationActivity.this,
						android.R.layout.simple_list_item_1, mStrSuggestions);
				mSuggestionList.setAdapter(suggestionString);
				mSuggestionList.setVisibility(View.VISIBLE);
			}


			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
		});

		// 下拉列表
		mSuggestionList = (ListView) findViewById(R.id.location_listview);
		mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PopToastLong("根据您的网速，正在定位");
				// position indexes the pair array built from the same result that filled the list.
				String city = mStrSuggestionsPair[position][0];
				String key = mStrSuggestionsPair[position][1];
				// City and key are joined without a space here, unlike the list text.
				mEdit.setText(city+key);
				mSuggestionList.setAdapter(null);
				mSuggestionList.setVisibility(View.GONE);
				// 发起poi搜索
				mSearch.poiSearchInCity(city, key);
			}
		});

		mBtnSearch = (Button) findViewById(R.id.location_search_btn);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
				SuggestionSearchButtonProcess();
			}
		});

		mEdit = (EditText) findViewById(R.id.location_input_edt);
		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the field hides and clears the suggestion list.
				if (s.length() == 0) {
					mSuggestionList.setAdapter(null);
					mSuggestionList.setVisibility(View.GONE);
				}
			}
		});	
	}


	/**
	 * 响应搜索按钮点击事件
	 */
	private void SuggestionSearchButtonProcess() {
		// 未输入关键字时，不处理
		if (TextUtils.isEmpty(mEdit.getText().toString())) {
			PopToastShort("未输入地址");
		} else {
			showProgress();
			// The second argument is an empty city.
			mSearch.suggestionSearch(mEdit.getText().toString(), "");
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Only the first fix updates locData and moves the map; later fixes are ignored while
			// the client keeps running.
			if (isFirst) {
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				mMapView.refresh();
				Log.d("LocationOverlay", "receive location, animate to it");
				// Degrees are scaled to E6 integers for GeoPoint, for example 31.2304 → 31230400.
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isFirst = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	class SearchPoiOverlay extends PoiOverlay {
		MKPoiResult res;

		public SearchPoiOverlay(Activity activity, MapView mapView,
				MKPoiResult res) {
			super(activity, mapView);
			this.res = res;
		}

		// 覆写此方法以改变默认点击行为
		@Override
		protected boolean onTap(int index) {
			// index selects the tapped POI from the stored result. Its position is copied into
			// mGeoPoint, and the popup must still be clicked to commit it to coorX/coorY.
			super.onTap(index);
			GeoPoint pt = res.getPoi(index).pt;
			mGeoPoint.setLatitudeE6(pt.getLatitudeE6());
			mGeoPoint.setLongitudeE6(pt.getLongitudeE6());
			customOverlay.update();
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(-2, -2,
					pt, MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.VISIBLE);
			return true;
		}

	}

}
