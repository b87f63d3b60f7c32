/*
 * Wraps a Baidu LocationClient held on LXApplication in a lazily created singleton, turning the
 * client's callbacks into LocateManager state and listener calls. create must run first: it binds
 * the Handler to the calling thread's Looper and sets up the shared client and its options. start,
 * stop and restart only post messages, so client start/stop and the isLocating flag change on that
 * Handler's thread. Each fix then flows through MyLocationListener into currentLocation, the saved
 * location and address fields, and the sendUpdate notices.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valleren.lxcenter.LXApplication;

public class BaiduLocateManager extends LocateManager<BDLocationListener, BDLocation>{
	public static final int ACTION_START_LOCATE = 0;
	public static final int ACTION_STOP_LOCATE 	= 1;
	public static final int ACTION_RESTART_LOCATE = 2;
	private LocationHandler locationHandler;

	private static BaiduLocateManager instance;

	public static interface MyLocateListener2 extends MyLocateListener {
		public void onGetWrapLocation(BDLocation location);
	}

	/**
	 * Private so that instances come only from getInstance, which creates one on its first call
	 * and returns it afterwards.
	 */
	private BaiduLocateManager() {

	}

	public static BaiduLocateManager getInstance() {
		if(instance == null) {
			instance = new BaiduLocateManager();
		}
		return instance;
	}

	/**
	 * 初始化定位客户端
	 *
	 * @param context
	 *            其ApplicationContext须为LXApplication
	 */
	public void create(Context context) {
		LogUtil.log(TAG, "create...");
		create(context, null);
	}

	public void create(Context context, BDLocationListener listener) {
		mAppContext = context.getApplicationContext();
		// The cast throws ClassCastException unless the application context is an LXApplication.
		mApp = (LXApplication) context.getApplicationContext();
		initLocationClient(listener);
	}

	private void initLocationClient(BDLocationListener listener) {
		// Handler() binds to the Looper of the thread calling create; that thread must have one,
		// and every start/stop/restart message is handled there.
		locationHandler = new LocationHandler();
		sp = mAppContext.getSharedPreferences("main_shareconfig", Context.MODE_PRIVATE);

		tListener = listener != null ? listener : new MyLocationListener();

		// The client lives on the application, so it outlasts repeated create calls; only its
		// first creation registers tListener, later calls add just a caller-supplied listener, and
		// the options are reset each time.
		if(mApp.mLocationClient == null) {
			mApp.mLocationClient = new LocationClient(mAppContext);
			mApp.mLocationClient.registerLocationListener(tListener);
		} else if(listener != null) {
			mApp.mLocationClient.registerLocationListener(listener);
		}

		setLocationOption();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); //是否打开GPS
		option.setCoorType("bd0911"); // 设置坐标系
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		option.setAddrType("all"); // 设置是否需要地址信息，默认为无地址
		option.setScanSpan(3000); // 设置发起定位请求的间隔时间为3000ms
		option.setPriority(2); // 设置定位优先级
		option.setPoiNumber(10); // 最多返回POI个数
		option.disableCache(true);// 禁止启用缓存定位
		mApp.mLocationClient.setLocOption(option);
	}

	public void start() {
		LogUtil.log(TAG, "start...");
		// Requires create first, otherwise locationHandler is still null.
		locationHandler.sendEmptyMessage(ACTION_START_LOCATE);
	}

	public void stop() {
		LogUtil.log(TAG, "stop...");
		locationHandler.sendEmptyMessage(ACTION_STOP_LOCATE);
	}

	public void restart() {
		LogUtil.log(TAG, "restart...");
		locationHandler.sendEmptyMessage(ACTION_RESTART_LOCATE);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation currentTLocation) {
			// Callbacks arriving while not locating are dropped.
			if(!isLocating) {
				return;
			}

			if(currentTLocation == null) {
				// A null fix reports failure and leaves the previous location and address fields
				// unchanged.
				sendUpdateLocation(false);
				return;
			} else {
				BaiduLocateManager.this.currentTLocation = currentTLocation;
			}

			if(listener != null && listener instanceof MyLocateListener2) {
				((MyLocateListener2)listener).onGetWrapLocation(currentTLocation);
			}

			// Must run before onGetLocation and saveLocationData, which read currentLocation.
			cloneLocation(currentTLocation); //克隆出currentLocation

			Log.i(TAG, "获取到了位置！");
			if(listener != null) {
				listener.onGetLocation(currentLocation);
			}
			saveLocationData(currentLocation);
			sendUpdateLocation(true);

			currentAddress = currentTLocation.getAddrStr();
			if(currentAddress != null && listener != null) {
				listener.onGetAddress(currentAddress);
			}

			mProvinceStr = currentTLocation.getProvince();
			mCityStr = currentTLocation.getCity();
			mDistrictStr = currentTLocation.getDistrict();
			mStreetStr = currentTLocation.getStreet();
			mStreetNumberStr = currentTLocation.getStreetNumber();

			saveAddress(currentAddress,mProvinceStr);
			sendUpdateAddr(true);
			isLocateSuc = true;

			// In the one-shot modes the first non-null fix stops locating; stop is queued on the
			// handler, so isLocating stays true until that message is handled.
			if(mode == MODE_ONCE_STOP || mode == MODE_ONCE_SUCCESS) {
				stop();
			}

			Log.i(TAG, "获取到了位置信息");
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	}

	private void cloneLocation(BDLocation location) {
		// Maps the fix type to a provider: 61 gives "gps" with accuracy and speed, 161 gives
		// "network" with accuracy only, and any other value gives "passive" with just coordinates.
		if(location.getLocType() == 61) {
			currentLocation = new Location("gps");
			currentLocation.setLatitude(location.getLatitude());
			currentLocation.setLongitude(location.getLongitude());
			currentLocation.setAccuracy(location.getRadius());
			currentLocation.setSpeed(location.getSpeed());
		} else if(location.getLocType() == 161) {
			currentLocation = new Location("network");
			currentLocation.setLatitude(location.getLatitude());
			currentLocation.setLongitude(location.getLongitude());
			currentLocation.setAccuracy(location.getRadius());
		} else {
			currentLocation = new Location("passive");
			currentLocation.setLatitude(location.getLatitude());
			currentLocation.setLongitude(location.getLongitude());
		}
	}

	private class LocationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case ACTION_START_LOCATE :
				// Data is cleared on every start request, even when already locating and the
				// client is not started again.
				clearData();
				if(!isLocating) {
					mApp.mLocationClient.start();
					isLocating = true;
					timeWhenStartLocate();
					Log.i(TAG, "开始定位");
				}
				break;
			case ACTION_STOP_LOCATE :
				if(isLocating) {
					mApp.mLocationClient.stop();
					isLocating = false;
					Log.i(TAG, "停止定位");
				}
				break;
			case ACTION_RESTART_LOCATE :
				// Unlike start, restart neither clears data nor calls timeWhenStartLocate, and it
				// starts the client even when it was idle.
				if(isLocating) {
					mApp.mLocationClient.stop();
				}
				mApp.mLocationClient.start();
				isLocating = true;
				Log.i(TAG, "重启定位");
				break;
			}
		}

	}
}
