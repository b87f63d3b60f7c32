/*
 * Lets the user pick a place on a Baidu map and returns it to the calling activity as the extras
 * map_name, map_address, map_lat and map_lng. Two paths lead there: a keyword search whose results
 * become a tappable overlay, and a map press held past three seconds that reverse-geocodes the
 * pressed point into a confirmation dialog. A repeating location client fills lat, lng and city,
 * which the search then relies on. The map manager, search object and listener callbacks share the
 * fields tv, isAddressLoaded and pd, so a callback writes into whatever view or dialog the user
 * action most recently set up.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;

import java.util.ArrayList;

public class SelectAddress extends Activity {
	BMapManager mBMapMan = null;
	MapView mMapView = null;
	MKSearch mSearch = null;
	/**
	 * Keeps the latest POI search result once it has passed the error and null checks in
	 * onGetPoiResult.
	 */
	MKPoiResult mRes = null;
	LocationClient mLocationClient = null;
	LocationData locData = null;
	MyLocationOverlay mLocationOverlay = null;
	MapController mMapController;
	/**
	 * 顶部栏
	 */
	private TopBar topbar;
	/**
	 * 搜索
	 * SearchButtonProcess
	 */
	private EditText search;
	private Button searchBtn;
	/**
	 * Same object as this; anonymous listeners use it as their Context and to call finish and
	 * setResult.
	 */
	private Activity context;
	/**
	 * 上一个ACT的名称
	 */
	private String returnActName;
	/**
	 * 当前请求到的城市
	 */
	private String city = "";
	/**
	 * 当前位置的 纬度
	 */
	private double lat = 0;
	/**
	 * 当前位置的 经度
	 */
	private double lng = 0;
	/**
	 * 进度条
	 */
	public LXProgressDialog pd = null;
	/**
	 * Result of mBMapMan.init; if false, initMap shows a warning toast but still carries on
	 * setting up the map.
	 */
	private boolean isSuccess;
	
	View popView;
	
	// 按下时的坐标和时间，用于判断长按
	private double touchStartX = 0;
	private double touchStartY = 0;
	private long touchStartTime = 0;
	
	/**
	 * Creates and initialises the map manager before setContentView inflates the layout that holds
	 * bmapView. initview runs before initMap so that tv and the search views exist before any
	 * listener registered in initMap can use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		//baidu地图管理类
		mBMapMan = new BMapManager(context);
		//注册是需要替换的key
		isSuccess = mBMapMan
				.init("YOUR_BAIDU_MAP_KEY",
						new MKGeneralListener() {
							public void onGetPermissionState(int error) {
								
							}

							public void onGetNetworkState(int state) {
								Toast.makeText(context, "请检查您的网络连接",
										Toast.LENGTH_LONG).show();
							}

							});
		setContentView(R.layout.layout_select_address);
		initview();
		initMap();
	}
	
	/**
	 * Reads the return target, starts the map at zoom 14, starts repeated location updates and
	 * adds the compass overlay. It then registers the long-press touch handler, adds a hidden pop
	 * view and binds the search listener to mBMapMan.
	 */
	private void initMap() {
		returnActName = getIntent().getStringExtra("returnActName");
		// 如果BMapManager没有初始化则初始化BMapManager
		if (!isSuccess) {
			Toast.makeText(context, "地图初始化失败,请检查您的网络连接,稍后再试",
					Toast.LENGTH_LONG).show();
		}
		mBMapMan.start();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		
		// 定位当前用户
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			public void onReceivePoi(BDLocation location) {

			}

			// Runs on every fix because of the scan span set below, so the map is re-centred on
			// the user each time. GeoPoint takes micro-degrees: a latitude of 39.9 becomes
			// 39900000.
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					lat = location.getLatitude();
					lng = location.getLongitude();
					// city is filled only for this location type; otherwise it stays empty and
					// SearchButtonProcess falls back to a nearby search.
					if (location.getLocType() == 161) {
						city = location.getProvince();
					}
					// 获得该地理坐标点
					GeoPoint point = new GeoPoint(
							(int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					// 使用动画将地图移动到该点
					mMapView.getController().animateTo(point);
				}
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd0911"); // 设置坐标类型
		option.setAddrType("all");
		// Asks for a new fix every 200 ms; each fix overwrites lat and lng.
		option.setScanSpan(200);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
		// 地图上添加我的位置覆盖层
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		// 打开指南针
		mLocationOverlay.enableCompass();
		mMapView.refresh();
		
		//地图绑定触摸事件
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			
			// Only single-finger gestures are tracked. No timer is used, so a long press is
			// reported only when a move event arrives after the finger has stayed down more than
			// 3000 ms.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
//				 处理手势事件
                 if (event.getPointerCount() == 1) {
                         switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:
                                 touchStartX = event.getX();
                                 touchStartY = event.getY();
                                 touchStartTime = System.currentTimeMillis();
                                 break;
                         case MotionEvent.ACTION_MOVE:
                                 Log.v("test", "isLongPress = " + true);
                                 // 处理坐标
                                 double coordinateX = event.getX();
                                 double coordinateY = event.getY();

                                 // 处理移动的距离
                                 double startX = touchStartX;
                                 double startY = touchStartY;
                                 long startTime = touchStartTime;
                                 double distance = Math.sqrt((coordinateX - startX)
                                                 * (coordinateX - startX)
                                                 + (coordinateY - startY)
                                                 * (coordinateY - startY));
                                 long endTime = System.currentTimeMillis();
                                 if (DisplayUtil.px2dip(context, (float) distance) > 10) {

                                 }
                                 
                                 if (endTime - startTime > 3 * 1000) {
                                		 Log.v("test", "endTime - startTime = "
                                                 + (endTime - startTime));
                                		 //绘制popupwindow
                                		 showPopupWindow((int)event.getX(), (int)event.getY());
                                		 // Setting the start to Long.MAX_VALUE makes later move
                                		 // differences negative, so the dialog opens once per
                                		 // press until the next ACTION_DOWN resets the time.
                                		 touchStartTime = Long.MAX_VALUE;
                                 }
                                
                                 break;
                         default:
                                 break;
                     }
                 }
				// Returning false leaves the event to the map, so panning and zooming keep
				// working.
				return false;
			}
		});
		
		mMapView.invalidate();
		popView = getLayoutInflater().inflate(R.layout.layout_select_address_popview, null);
		mMapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		
		mSearch = new MKSearch();
		mSearch.init(mBMapMan, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int error) {
				// pd was created by the search button just before the search was started, so it is
				// dismissed on both the error path and the success path.
				pd.dismiss();
				if (error != 0 || result == null) {
					Toast.makeText(SelectAddress.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
					return;
				}
				mRes = result;
				if (result.getCurrentNumPois() > 0) {
					// 缓存当前结果mPoiResult
					MyPoiOverlay poiOverlay = new MyPoiOverlay(
							SelectAddress.this, mMapView, mSearch, context);

					poiOverlay.setData(result.getAllPoi());
					// Removing every overlay also drops the my-location overlay; only the newest
					// POI overlay stays, and the map centres on the first POI.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(result.getPoi(0).pt);
				} else if (result.getCityListNum() > 0) {
					// 提示用户可以选择的城市
					String strInfo = "在";
					// The cities are joined with trailing commas: two cities A and B give
					// "在A,B,找到结果".
					for (int i = 0; i < result.getCityListNum(); i++) {
						strInfo += result.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(SelectAddress.this, strInfo,
							Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int iError) {
				// Reset before the null check so that a failed lookup leaves the confirm button
				// blocked. The address goes into tv, which showPopupWindow points at the current
				// dialog's text view.
				isAddressLoaded = false;
				if (result != null) {
					System.out.println("result.strAddr = "+result.strAddr);
					
					tv.setText(result.strAddr);
					isAddressLoaded = true;
				} else {
					tv.setText("加载失败，请重试");
				}
			}

		});
	}
	
	
	/**
	 * Wires the top bar's back button, the search field and the search button. It also creates a
	 * placeholder tv so the address callback never writes to null before the first dialog exists.
	 */
	private void initview() {
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("位置搜索", true, false, false, false);
		topbar.showButtonText("返回", "", "");
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View v) {
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton1Click(View v) {
				Intent intent = new Intent();
				// With no return target, the activity just closes with no result set. Otherwise
				// the result intent targets the named class, and an unknown class name keeps the
				// activity open.
				if (StrUtil.isEmpty(returnActName)) {
					finish();
					return;
				}
				try {
					intent.setClass(context, Class.forName(returnActName));
				} catch (ClassNotFoundException e) {
					Toast.makeText(context, "没有找到对应Act", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		tv = new TextView(context);
		
		search = (EditText) findViewById(R.id.search);
		searchBtn = (Button) findViewById(R.id.search_btn);
		

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// The search button is visible only while the field has text.
				if (StrUtil.isEmpty(search.getText().toString())) {
					searchBtn.setVisibility(View.GONE);
				} else {
					searchBtn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (search.getText().toString().equals("")) {
					Toast.makeText(context, "请输入关键词", Toast.LENGTH_LONG)
							.show();
				} else {
					// A new dialog is built for each search and stored in pd for onGetPoiResult to
					// dismiss.
					pd = new LXProgressDialog(context, "正在搜索");
					pd.show();
					SearchButtonProcess();
				}
			}

		});
	}
	
	
	/**
	 * Mirrors the top-bar back button, except that with no return target it still finishes, and it
	 * finishes before calling super.
	 */
	@Override
	public void onBackPressed() {
		if (StrUtil.isNotEmpty(returnActName)) {
			try {
				Intent intent = new Intent();
				intent.setClass(context, Class.forName(returnActName));
				setResult(RESULT_OK, intent);
			} catch (ClassNotFoundException e) {
				Toast.makeText(context, "没有找到对应ACt", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		context.finish();
		super.onBackPressed();
	}
	
	
	
	 // 搜索处理
	protected void SearchButtonProcess() {
		// 收起键盘
		AndroidUtil.collapseSoftInputMethod(context, search);
		// Both coordinates are 0 until the first location fix arrives, so a search cannot start
		// and the progress dialog is closed at once.
		if (lng == 0 && lat == 0) {
			Toast.makeText(context, "正在定位您的位置，请稍等", Toast.LENGTH_SHORT)
					.show();
			if (pd != null) {
				pd.dismiss();
			}
		} else {
			// With a known city, the search runs across that city; otherwise it covers 100 around
			// the current fix, again given in micro-degrees.
			if (city.equals("")) {
				mSearch.poiSearchNearBy(search.getText().toString(),
						new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)), 100);
			} else {
				mSearch.poiSearchInCity(city, search.getText().toString());
			}
		}
	}
	
	
	/**
	 * Set only by onGetAddrResult once an address has arrived; it gates the confirm button of the
	 * long-press dialog.
	 */
	boolean isAddressLoaded = false;
	TextView tv = null;
	boolean isFirst = true;
	View view1 = null;
	/**
	 * Turns the pressed screen pixel into map coordinates and starts a reverse geocode, whose
	 * answer arrives later in onGetAddrResult. It then shows a dialog whose text view becomes the
	 * new tv. Only the confirm button closes the activity, sending the shown text as map_name, an
	 * empty map_address and the point in micro-degrees.
	 */
	public void showPopupWindow(int x ,int y){
	
		final GeoPoint p = mMapView.getProjection().fromPixels(x, y);
		System.out.println("lat="+p.getLatitudeE6());
		System.out.println("lng="+p.getLongitudeE6());
		 // Cleared for each press so a confirm tapped before this press's address arrives only
		 // shows the waiting toast.
		 isAddressLoaded = false;
		 mSearch.reverseGeocode(p);
		
		//寻找地点
		view1 = getLayoutInflater().inflate(R.layout.layout_select_address_dialog, null);
		tv = (TextView)view1.findViewById(R.id.showtext);
		
		addressDialogBuilder = new AlertDialog.Builder(context);
		 addressDialogBuilder.setTitle("选择地址")
				.setView(view1)
				.setPositiveButton("确定选择该地点",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (isAddressLoaded) {
							Intent intent = new Intent();
							intent.putExtra("map_name", tv.getText().toString());
							intent.putExtra("map_address", "");
							intent.putExtra("map_lat", p.getLatitudeE6());
							intent.putExtra("map_lng", p.getLongitudeE6());
							context.setResult(RESULT_OK,intent);
							context.finish();
						} else {
							Toast.makeText(context, "正在加载地址请稍候", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {/* User clicked Cancel */
						dialog.dismiss();
					}
				});

		 addressDialogBuilder.create();
		 addressDialogBuilder.show();

	}
	
	AlertDialog.Builder addressDialogBuilder = null;
	
	/**
	 * POI overlay whose tap opens a confirmation dialog that returns the chosen POI's name,
	 * address and micro-degree position.
	 */
	class MyPoiOverlay extends PoiOverlay {
		/**
		 * Holds the same list handed to the parent so that onTap can read name, address and point
		 * by index.
		 */
		private ArrayList<MKPoiInfo> data;
		private Activity context;

		public MyPoiOverlay(Activity arg0, MapView arg1) {

			super(arg0, arg1);
		}

		public MyPoiOverlay(Activity arg0, MapView arg1, MKSearch arg2) {
			super(arg0, arg1);
		}

		/**
		 * onTap builds its dialog with context, which only this constructor sets; it is the one
		 * onGetPoiResult uses.
		 */
		public MyPoiOverlay(Activity arg0, MapView arg1, MKSearch arg2,
				Activity context) {
			super(arg0, arg1);
			this.context = context;
		}

		@Override
		public MKPoiInfo getPoi(int index) {

			return super.getPoi(index);
		}

		@Override
		public void setData(ArrayList<MKPoiInfo> data) {
			this.data = data;
			super.setData(data);
		}

		/**
		 * The index is the tapped POI's position in data. Returning true tells the overlay the tap
		 * was handled.
		 */
		@Override
		protected boolean onTap(final int index) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(data.get(index).name)
					.setMessage(data.get(index).address)
					.setPositiveButton("确定选择该地点",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("map_name", data.get(index).name);
									intent.putExtra("map_address", data.get(index).address);
									intent.putExtra("map_lat", data.get(index).pt.getLatitudeE6());
									intent.putExtra("map_lng", data.get(index).pt.getLongitudeE6());
									context.setResult(RESULT_OK,intent);
									context.finish();
								}
							}).setNegativeButton("取消", null);
			builder.create();
			builder.show();
			return true;
		}
	}
	
	
	/**
	 * Stops the location updates and releases the map manager, clearing the field so it is
	 * destroyed only once.
	 */
	@Override
	protected void onDestroy() {
		// 关闭GPS
		mLocationClient.stop();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}
}
