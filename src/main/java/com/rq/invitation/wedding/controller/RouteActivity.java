/*
 * Shows a destination marker on a Baidu map and, when the route layout is tapped, plans a driving
 * route from the device's current position to that marker. The destination comes from intent
 * extras read in init. Periodic location fixes reach MyLocationListenner, which stores locData;
 * ProcessRoutePlan refuses to search until that first fix exists. The driving result comes back in
 * the MKSearchListener callback, which swaps in a new route overlay and pans to the start. The
 * Handler built in initHanlder shows and hides the progress dialog for sendMessage.
 */
package com.rq.invitation.wedding.controller;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.rq.android.tool.Util;
import com.rq.invitation.wedding.controller.base.BaseMapActivity;

public class RouteActivity extends BaseMapActivity{
	MKSearch mSearch = null;
	LocationData locData = null;  
	LocationClient mLocClient;
	MyLocationListenner myListener = new MyLocationListenner();
	MyLocationOverlay myLocationOverlay;

	/**
	 * Starts at 0,0, which every check in this class treats as "no destination"; init changes it
	 * in place, and end.pt later refers to this same object.
	 */
	GeoPoint mGeoPoint = new GeoPoint((int)(0*1E6),(int)(0* 1E6));
	/**
	 * start is set by ProcessRoutePlan and cleared by the cancel runnable; a driving result is
	 * drawn only while start is non-null.
	 */
	MKPlanNode start,end;
	
	CustomOverlay customOverlay = null;
	
	/**
	 * Holds the route currently on the map so the next result can remove it before adding its own.
	 */
	RouteOverlay mRouteOverlay = null;
	
	RelativeLayout mLayout;
	
	protected static final int STOP_PROGRESS_DIALOG=1;
	
	protected static final int			SHOW_PROGRESS_DIALOG = 0;
	
	static final String					UNKNOW_POSITION		= "未能得到规划路线";
	
	
	public void initLoc(){
		  mLocClient = new LocationClient(this);  
		  mLocClient.registerLocationListener( myListener );  
		 
		  LocationClientOption option = new LocationClientOption(); 
		  option.setOpenGps(true);//打开gps  
		  option.setCoorType("bd09ll");//设置坐标类型  
		  // Interval in milliseconds, so fixes keep arriving about every five seconds after
		  // start().
		  option.setScanSpan(5000);  
		 
		  mLocClient.setLocOption(option);  
		  mLocClient.start();  
		  
		  myLocationOverlay = new MyLocationOverlay(mMapView); 
		  // locData is still null at this point; the listener builds it and calls setData again on
		  // each fix.
		  myLocationOverlay.setData(locData); 
		  mMapView.getOverlays().add(myLocationOverlay); 
		  myLocationOverlay.enableCompass();
		  mMapView.refresh();
	}
	@Override
	public void onCreate() {
		setContentView(R.layout.route);

		super.onCreate();
		
		init();
		initHanlder();
	}

	


	@Override
	protected void onDestroy() {
	      // Stops the repeating location requests begun in initLoc.
	      if (mLocClient != null)  
		       mLocClient.stop();  
	       super.onDestroy();
	}




	private void initHanlder() {
		mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
        	// 0 shows the progress dialog and 1 hides it; any other code is ignored.
        	switch (msg.what) {
        	case SHOW_PROGRESS_DIALOG:
        		showProgress();
        		break;
        	case STOP_PROGRESS_DIALOG:
        		stopProgress();
        		break;
        		
        	}
        	super.handleMessage(msg);
        }
	};		
	}
   
	private void init()
	{
		// Only a warning; setup goes on without GPS.
		if (!Util.isGpsEnable(this)) {
			PopToastLongRapid("您的手机尚未开启GPS，请启用");
		}
		 if (app.mBMapMan == null) {
			 app.initMapEngine();
		 }
		 mMapView.setBuiltInZoomControls(false);
		 Drawable mark = getResources().
		 getDrawable(R.drawable.icon_map_dest);
		 // Bounds must be set for the drawable to be drawn at its natural size.
		 mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark.getIntrinsicHeight());
		 // The item starts at mGeoPoint's 0,0; update() copies the real coordinates in once they
		 // are read.
		 customOverlay = new CustomOverlay(mark,new OverlayItem(mGeoPoint,"","")); 
		 mMapView.getOverlays().add(customOverlay);
		 
		 mLayout = (RelativeLayout) findViewById(R.id.route_layout);
		 
		 mLayout.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				ProcessRoutePlan();
			}
		 });
		 //发起路线规划搜索示例
		 
		  mSearch = new MKSearch();
	        mSearch.init(app.mBMapMan, new MKSearchListener() {
				
				@Override
				public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				}
				
				@Override
				public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
					
				}
				
				@Override
				public void onGetSuggestionResult(MKSuggestionResult res, int error) {
					
					
					
				}
				
				@Override
				public void onGetShareUrlResult(MKShareUrlResult res, int type, int error) {
					
					
					
				}
				
				@Override
				public void onGetPoiResult(MKPoiResult res, int type, int error) {
					
					
					
				}
				
				@Override
				public void onGetPoiDetailSearchResult(int type, int error) {
					
					
					
				}
				
				@Override
				public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
					// Dismissed first so the dialog also closes on errors.
					sendMessage(STOP_PROGRESS_DIALOG);

					// A non-zero error or null result keeps whatever route was shown before.
					if (error != 0 || res == null)
					{
						PopToastShort(UNKNOW_POSITION);
						return;
					}
					// start is null after a cancel, so a result arriving later is dropped.
					if (start!=null)
					{
						if (mRouteOverlay != null)
							mMapView.getOverlays().remove(mRouteOverlay);
						RouteOverlay routeOverlay = new RouteOverlay(RouteActivity.this, mMapView);
						// 此处仅展示一个方案作为示例
						routeOverlay.setData(res.getPlan(0).getRoute(0));
						mMapView.getOverlays().add(routeOverlay);
						mRouteOverlay = routeOverlay;
						mMapView.refresh();
						// 移动地图到起点
						mMapView.getController().animateTo(start.pt);
						PopToastShort("已规划出路线");
					}
				}
				@Override
				public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				}

				@Override
				public void onGetAddrResult(MKAddrInfo res, int error) {
					
				}
			});

			// extra_posx is used as latitude and extra_posy as longitude, in degrees; 31.2 becomes
			// 31200000 microdegrees.
			double corX = getIntent().getDoubleExtra("extra_posx", 0);
			double corY = getIntent().getDoubleExtra("extra_posy", 0);
			// If either value is exactly 0 the destination counts as unset, the marker stays at
			// 0,0 and taps will not search.
			if (!(corX==0.0 || corY==0.0)) {
				mGeoPoint.setLatitudeE6((int)(corX* 1E6));
				mGeoPoint.setLongitudeE6((int)(corY*1E6));
				mMapView.getController().setCenter(mGeoPoint);		
				customOverlay.update();
			}
			else {
				PopToastLong("没有设置地理位置");
			}
			// Clearing start makes onGetDrivingRouteResult ignore any result of the cancelled
			// search.
			onCancel = new Runnable() {
				
				@Override
				public void run() {
					 start = null;
		             
					 PopToastShortRapid("已取消");					
					 sendMessage(STOP_PROGRESS_DIALOG);					
				}
			};

			initLoc();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
        super.onPause();
	}
	
	private void ProcessRoutePlan()
	{
		// locData stays null until the first location fix arrives.
		if (locData == null) 
		{
			PopToastShort("正在定位您的位置，请稍候再试");
			return;
		}
		// Same zero test as in init; without a destination no search is made.
		if (mGeoPoint.getLatitudeE6()== 0 || mGeoPoint.getLongitudeE6()==0)
		{
			PopToastLong("没有设置地理位置");
		}
		else
		{
	          start = new MKPlanNode();
	          // Degrees become integer microdegrees; a latitude of 39.9 gives 39900000.
	          start.pt = new GeoPoint((int)(locData.latitude* 1E6),(int)(locData.longitude*1E6));
	          end = new MKPlanNode();
	          end.pt = mGeoPoint;
	          sendMessage(SHOW_PROGRESS_DIALOG);
	          mSearch.setDrivingPolicy(0);
	          // Runs asynchronously; the outcome arrives in onGetDrivingRouteResult.
	          mSearch.drivingSearch(null, start, null, end);
        }
	
	}

	protected void sendMessage(int id){
		mHandler.sendEmptyMessage(id);
	}
	/**
	 * Map overlay holding the single destination marker.
	 */
	class CustomOverlay extends ItemizedOverlay<OverlayItem>{
		OverlayItem			item;
	    private Drawable marker;
		public CustomOverlay(Drawable drawable,OverlayItem item) {
			super(drawable, mMapView);
			this.item = item;
			marker = drawable;
	        addItem(item);

		}
		
		public CustomOverlay(Drawable maker) {
			super(maker, mMapView);
			
		}
		/**
		 * Copies the current mGeoPoint into the item and redraws the map.
		 */
		public void update() {
			item.setGeoPoint(mGeoPoint);
			updateItem(item);
			mMapView.refresh();
		}
	}
	public class MyLocationListenner implements BDLocationListener {  
	      @Override  
	      public void onReceiveLocation(BDLocation location) {  
	          // A null fix is ignored and locData keeps its previous value.
	          if (location == null)  
	              return ;  
	          locData = new LocationData();
	          locData.latitude = location.getLatitude();  
		      locData.longitude = location.getLongitude();
		      locData.accuracy = location.getRadius();  
		      locData.direction = location.getDerect();   
		        
		      myLocationOverlay.setData(locData);  
		      // 更新图层数据执行刷新后生效  
		      mMapView.refresh();  
		      
		      // With no destination, every fix recentres the map on the user; with one, the view
		      // is left where it is.
		      if (mGeoPoint.getLatitudeE6()==0 || mGeoPoint.getLongitudeE6()==0)
		      {
		    	  mMapView.getController().animateTo(new GeoPoint((int)(locData.latitude* 1E6),(int)(locData.longitude*1E6)));
		    	  
		      }
	      }  
	      public void onReceivePoi(BDLocation poiLocation) {  
	            
	      }  
	}

}
