/*
 * Lets the user pick a place on a Baidu map and sends its name, address and coordinates back to
 * the caller. If the launching intent carries nonzero latitude and longitude, the map only centers
 * on that point. Otherwise it locates the device once, and each time the user finishes panning it
 * takes the point under the screen center and reverse-geocodes it through MKSearch. Location
 * callbacks, map callbacks and search results all post message codes to mHandler, which moves the
 * map and updates the destination label. The result fields are filled by the locate callback or
 * the search listener, and confirm returns them only once isReverseSuccess is set.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LocateManager;
import com.valleren.droid.util.LogUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lxcenter.LXApplication;

public class LocationActivity extends Activity {

	private LXApplication mApp;
	private Context mContext;
	private MapView mMapView;
	private TextView mTvDestination;
	private ImageView mIvMarker;
	private MapController mMapController; // 地图控制器
	private MyLocationOverlay mMyLocationOverlay = null;
	private TopBar topbar;

	/**
	 * Reuses the log tag of BaiduLocateManager so log lines from both go under one tag.
	 */
	private String tag = BaiduLocateManager.TAG;
	 
	LocationData mLocData = null;
	/**
	 * Cleared after the first usable fix, so only that fix (or a requested one) recenters the map.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	/**
	 * Together with isFirstLoc, decides whether a fix recenters the map; it is reset to false
	 * after use.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	/**
	 * True while paused, after destroy, or once the first fix has arrived; onGetWrapLocation drops
	 * any fix while it is set.
	 */
	boolean isLocationClientStop = false;
	// 内部常量
	public static final int ACTION_LOCATE_FAIL = 10000;
	/**
	 * ACTION_* values are the message codes mHandler switches on, so each must stay distinct.
	 */
	public static final int ACTION_UPDATE_GEO = 10001;
	public static final int ACTION_REVERSE_GEO_BEGIN = 10002;
	public static final int ACTION_REVERSE_GEO_SUCCESS = 10003;
	public static final int ACTION_REVERSE_GEO_FAIL = 10004;
	public static final int ACTION_SPECIFY_GEO = 10005;
	// 定位的经纬度
	public GeoPoint mCurrentGeo;
	// 指定的经纬度
	LocationData mSpecifyLocData = null;
	/**
	 * In integer microdegrees, built in initView from the intent extras.
	 */
	public GeoPoint mSpecifyGeo;
	// 是否是指定定位
	private boolean isSpecify = false;
	private String str_location_loading;
	/**
	 * Screen-center pixels, half the display width and height; for example, a 720x1280 display
	 * gives (360, 640). onMapMoveFinish turns this pixel into the GeoPoint to look up.
	 */
	private int center_X;
	private int center_Y;
	// Baidu
	private LocateManager<BDLocationListener, BDLocation> locateManager;
	private MKSearch mMKSearch;
	// 是否反编码成功
	private boolean isReverseSuccess = false;
	/**
	 * Blocks a second reverseGeocode while one is pending; onGetAddrResult clears it.
	 */
	protected boolean isReversing = false;
	// 反编码地址名称
	private String result_name;
	// 反编码地址
	private String result_address;
	// 反编码地址纬度、经度
	private double result_lat;
	/**
	 * Result coordinates are held in degrees, not microdegrees.
	 */
	private double result_lng;
	// 返回时跳转的Activity类名
	private String bReturnActName;

	// Intent 参数键
	public static String KEY_LATITUDE = "latitude";
	/**
	 * These keys are used both to read the input extras and to write the result intent.
	 */
	public static String KEY_LONGITUDE = "longitude";
	public static String KEY_NAME = "name";
	public static String KEY_ADDRESS = "address";
	public static String KEY_RETURN_ACTIVITY_NAME = "returnActName";

	// 废弃的常量
	@Deprecated
	public static String RESULT_LATITUDE = "map_lat";
	/**
	 * The deprecated keys are still written into the result alongside the current keys.
	 */
	@Deprecated
	public static String RESULT_LONGITUDE = "map_lng";
	@Deprecated
	public static String RESULT_NAME = "map_name";
	@Deprecated
	public static String RESULT_ADDRESS = "map_address";

	/**
	 * Input values from the intent; 0 for a coordinate means none was given.
	 */
	private double bLatitude;
	private double bLongitude;
	private String bAddressStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first because it sets mApp, which the BMapManager check reads.
		initContextAndBundle();
		if (mApp.mBMapManager == null) {
			// One BMapManager is kept on the application and reused by later instances of this
			// activity.
			mApp.mBMapManager = new BMapManager(this);
			// 如果使用地图SDK，请初始化地图Engine
			mApp.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new LXApplication.MyGeneralListener());
		}
		// 使用地图sdk前需先初始化BMapManager.
		setContentView(R.layout.layout_location_selset);
		// initView must come before initMap: it sets mMapView and isSpecify, and initMap uses
		// both.
		initView();
		initMap();

	}

	@Override
	protected void onResume() {
		// Clearing the flag lets fixes through again, but the location client is not restarted
		// here.
		isLocationClientStop = false;
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Set so that fixes arriving while paused are ignored.
		isLocationClientStop = true;
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// locateManager stays null in specify mode, because toLocateFirst never runs there.
		if (locateManager != null) {
			locateManager.stop();
		}
		isLocationClientStop = true;
		mMapView.destroy();
		super.onDestroy();
	}

	private void initContextAndBundle() {
		mApp = (LXApplication) getApplication();
		mContext = this;
		// A missing extra defaults to 0, which initView treats as not specified.
		bLatitude = getIntent().getDoubleExtra(KEY_LATITUDE, 0);
		bLongitude = getIntent().getDoubleExtra(KEY_LONGITUDE, 0);
		bAddressStr = getIntent().getStringExtra(KEY_NAME);
		bReturnActName = getIntent().getStringExtra(KEY_RETURN_ACTIVITY_NAME);
		// A missing name becomes "", so the label shows empty text instead of failing on null.
		bAddressStr = bAddressStr == null ? "" : bAddressStr.trim();
		LogUtil.log(tag, "bLatitude=" + bLatitude);
		LogUtil.log(tag, "bLongitude=" + bLongitude);
		LogUtil.log(tag, "bAddressStr=" + bAddressStr);
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.map_view);
		mTvDestination = (TextView) findViewById(R.id.tv_destination);
		mIvMarker = (ImageView) findViewById(R.id.iv_marker);
		str_location_loading = getResources().getString(R.string.load_tips);
		// 指定了经纬度
		if (bLatitude != 0 && bLongitude != 0) {
			isSpecify = true;
			// GeoPoint takes microdegrees; the cast truncates toward zero, e.g. 31.2304 becomes
			// 31230400.
			mSpecifyGeo = new GeoPoint((int) (bLatitude * 1e6),
					(int) (bLongitude * 1e6));
			mSpecifyLocData = new LocationData();
			mSpecifyLocData.latitude = bLatitude;
			mSpecifyLocData.longitude = bLongitude;
		}
		// top bar
		topbar = (TopBar) findViewById(R.id.topbar);
		if (isSpecify) {
			topbar.showConfig("位置", true, false, false, false);
		} else {
			topbar.showConfig("位置", true, false, true, false);
		}
		topbar.showButtonText("返回", "", "确定");
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
				// Set only after an address arrives from the search listener or from onGetAddress;
				// in specify mode nothing sets it, so confirm only shows the toast.
				if (isReverseSuccess) {
					Intent result = new Intent();
					result.putExtra(KEY_NAME, result_name);
					result.putExtra(KEY_ADDRESS, result_address);
					result.putExtra(KEY_LATITUDE, result_lat);
					result.putExtra(KEY_LONGITUDE, result_lng);
					// The same values are repeated under the deprecated keys, so callers reading
					// either set of keys get them.
					result.putExtra(RESULT_NAME, result_name);
					result.putExtra(RESULT_ADDRESS, result_address);
					result.putExtra(RESULT_LATITUDE, result_lat);
					result.putExtra(RESULT_LONGITUDE, result_lng);

					setResult(RESULT_OK, result);
					LogUtil.log(tag, "result_name=" + result_name);
					LogUtil.log(tag, "result_address=" + result_address);
					LogUtil.log(tag, "result_lat=" + result_lat);
					LogUtil.log(tag, "result_lng=" + result_lng);

					finish();
				} else {
					Toast.makeText(mContext, "正在加载地址请稍候", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				Intent r = new Intent();
				// When a return class name was passed, the result intent targets that class; a
				// name that fails to load shows a toast and the screen stays open.
				if (StrUtil.isNotEmpty(bReturnActName)) {
					try {
						r.setClass(mContext, Class.forName(bReturnActName));
						setResult(RESULT_OK, r);
					} catch (ClassNotFoundException e) {
						Toast.makeText(mContext, "没有找到对应ACt",
								Toast.LENGTH_SHORT).show();
						LogUtil.log(tag, "没有找到对应 return Activity");
						return;

					}
				}
				// Returns RESULT_OK with no location extras.
				setResult(RESULT_OK, r);
				LocationActivity.this.finish();

			}
		});
		// 计算中心点
		center_X = getWindowManager().getDefaultDisplay().getWidth() / 2;
		center_Y = getWindowManager().getDefaultDisplay().getHeight() / 2;

	}

	private void initMap() {
		// 初始化搜索模块，注册事件监听
		mMKSearch = new MKSearch();
		// Binds the search to the shared manager; results arrive in MySearchListener.
		mMKSearch
				.init(mApp.mBMapManager, new MySearchListener());
		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		mMapView.setClickable(true);
		/**
		 * 获取地图控制器
		 */
		mMapController = mMapView.getController();
		mMapController.setZoom(20.0f);
		/**
		 * 设置地图是否响应点击事件 .
		 */
		mMapController.enableClick(true);
		if (isSpecify) {
			// Specify mode registers no map listener and starts no locating; the handler just
			// centers the map on the given point.
			mHandler.sendEmptyMessage(ACTION_SPECIFY_GEO);
		} else {
			mMapViewListener = new MKMapViewListener() {

				// Each finished pan takes the point under the screen center, recenters the map on
				// it and requests its address; the BEGIN step is skipped while a lookup is
				// pending.
				@Override
				public void onMapMoveFinish() {
					// 中心点的坐标
					mCurrentGeo = mMapView.getProjection().fromPixels(center_X,
							center_Y);
					// 移动地图中心
					mHandler.sendEmptyMessage(ACTION_UPDATE_GEO);
					// 开始反编码
					mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_BEGIN);
				}

				@Override
				public void onMapAnimationFinish() {

				}

				@Override
				public void onGetCurrentMap(Bitmap bitmap) {

				}

				@Override
				public void onClickMapPoi(MapPoi poi) {

				}
			};
			// Registered with the shared manager so pan events reach the listener above.
			mMapView.regMapViewListener(mApp.mBMapManager,
					mMapViewListener);
			// 定位图层初始化
			mMyLocationOverlay = new MyLocationOverlay(mMapView);
			// 清除定位图层
			mMapView.getOverlays().clear();
			// 添加定位图层
			mMapView.getOverlays().add(mMyLocationOverlay);
			// 第一次定位
			toLocateFirst();
			// 修改定位数据后刷新图层生效
			mMapView.refresh();
		}

	}

	private void toLocateFirst() {
		locateManager = LXUtil.getLocateManager();
		// create must come before setListener and restart; restart starts the locating.
		locateManager.create(this);
		locateManager.setListener(new BaiduLocateManager.MyLocateListener2() {

			@Override
			public void onLocateFail(Location loc, String err) {
				mHandler.sendEmptyMessage(ACTION_LOCATE_FAIL);

			}

			@Override
			public void onGetWrapLocation(BDLocation loc) {
				// Null fixes and fixes that arrive after stopping are dropped.
				if (loc == null || isLocationClientStop) {
					return;
				}
				mLocData = new LocationData();
				mLocData.latitude = loc.getLatitude();
				mLocData.longitude = loc.getLongitude();
				// Fix coordinates become the result now, so an address from onGetAddress is paired
				// with them.
				result_lat = mLocData.latitude;
				result_lng = mLocData.longitude;
				mLocData.accuracy = loc.getRadius();
				mLocData.direction = loc.getDerect();
				mMyLocationOverlay.setData(mLocData);

				// 定位生成的经纬度
				mCurrentGeo = new GeoPoint((int) (mLocData.latitude * 1e6),
						(int) (mLocData.longitude * 1e6));

				// Locating stops after the first usable fix; after that, position changes only
				// come from panning.
				locateManager.stop();
				isLocationClientStop = true;

				/**
				 * 是不是首次定位，或是请求定位
				 */
				if (isRequest || isFirstLoc) {
					// Recenters the map on the fix from mCurrentGeo.
					mHandler.sendEmptyMessage(ACTION_UPDATE_GEO);
					isRequest = false;
				}
				isFirstLoc = false;

			}

			@Override
			public void onGetLocation(Location loc) {

			}

			@Override
			public void onGetAddress(String addr) {

				// Takes the address from locateManager, not from the callback argument, and uses
				// it for both name and address.
				result_name = result_address = locateManager.getAddress();
				isReverseSuccess = true;
				mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_SUCCESS);
			}
		});
		locateManager.restart();

		mTvDestination.setText("正在定位...");

	}

	/**
	 * Created with no Looper argument during field initialization, so it binds to the thread
	 * creating the activity, and all label and map updates run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_LOCATE_FAIL:
				LogUtil.log(tag, "ACTION_LOCATE_FAIL");
				mTvDestination.setText("暂时无法定位");
				break;
			case ACTION_UPDATE_GEO:
				LogUtil.log(tag, "ACTION_UPDATE_GEO");
				// Sets the center immediately, then animates to the same point.
				mMapController.setCenter(mCurrentGeo);
				mMapController.animateTo(mCurrentGeo);
				mMapView.invalidate();
				mMapView.refresh();

				break;
			case ACTION_REVERSE_GEO_BEGIN:
				LogUtil.log(tag, "ACTION_REVERSE_GEO_BEGIN");
				// 开始反编码

				if (mCurrentGeo != null && !isReversing) {
					// Remembers which point is being looked up, so onGetAddrResult can check
					// whether the center has moved since.
					mReversingGeo = mCurrentGeo;
					isReverseSuccess = false;
					mMKSearch.reverseGeocode(mReversingGeo);
					isReversing = true;
					mTvDestination.setText(str_location_loading);

				}

				break;
			case ACTION_REVERSE_GEO_SUCCESS:
				LogUtil.log(tag, "ACTION_REVERSE_GEO_SUCCESS");
				mTvDestination.setText(result_name);

				break;
			case ACTION_REVERSE_GEO_FAIL:
				LogUtil.log(tag, "ACTION_REVERSE_GEO_FAIL");
				mTvDestination.setText("请重新选择...");

				break;
			case ACTION_SPECIFY_GEO:
				LogUtil.log(tag, "ACTION_SPECIFY_GEO");

				// 指定了经纬度
				mTvDestination.setText(bAddressStr);
				// Reuses the UPDATE_GEO path so both modes center the map the same way.
				mCurrentGeo = mSpecifyGeo;
				mHandler.sendEmptyMessage(ACTION_UPDATE_GEO);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * The point of the pending or most recent reverse-geocode request.
	 */
	public GeoPoint mReversingGeo;
	private MKMapViewListener mMapViewListener;

	@Override
	public void onBackPressed() {
		// Same return-class handling as the top-bar back button; a class that fails to load keeps
		// the screen open.
		if (StrUtil.isNotEmpty(bReturnActName)) {
			try {
				Intent r = new Intent();
				r.setClass(mContext, Class.forName(bReturnActName));
				setResult(RESULT_OK, r);
			} catch (ClassNotFoundException e) {
				Toast.makeText(mContext, "没有找到对应ACt",
						Toast.LENGTH_SHORT).show();
				LogUtil.log(tag, "没有找到对应 return Activity");
				return;

			}
		}
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Only address results are handled; the route, POI, bus and suggestion callbacks do nothing.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo info, int rs) {
			// Cleared first, so the next pan can start a lookup even if this result is discarded.
			isReversing = false;
			// 反编码期间地图中心已变化，结果作废
			if (mReversingGeo.getLatitudeE6() != mCurrentGeo.getLatitudeE6()
					|| mReversingGeo.getLongitudeE6() != mCurrentGeo
							.getLongitudeE6()) {
				// Discards the result if the center moved during the lookup, compared in
				// microdegrees. For example, a pan while a lookup is pending has its BEGIN
				// skipped, so the center differs here and the label asks the user to choose again.
				mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_FAIL);
			} else {

				// Only info whose type field equals 1 is taken as an address.
				if (info != null && info.type == 1) {
					result_name = result_address = info.strAddr;
					// Converts back to degrees, e.g. 31230400 / 1E6 = 31.2304.
					result_lat = mReversingGeo.getLatitudeE6() / 1E6;
					result_lng = mReversingGeo.getLongitudeE6() / 1E6;
					mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_SUCCESS);
					isReverseSuccess = true;
				} else {
					mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_FAIL);
				}

			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}
	}
}
