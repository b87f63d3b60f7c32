/*
 * Base for location providers, generic over the provider's own listener and location types.
 * Subclasses implement create, start, restart and stop. This class keeps the latest fix and
 * address parts, reports outcomes as broadcasts, caches the last fix and address in
 * SharedPreferences, and runs a ten-second timeout that falls back to the cached values. sp and
 * mAppContext are not assigned here, so a subclass must set them before any save, load or
 * broadcast call.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;

import com.valleren.lxcenter.LXApplication;

/**
 * 定位统一管理类
 * 
 * 
 * @param <TListener>
 *            define by children listener
 * @param <TLocation>
 *            define by children listener
 */
public abstract class LocateManager<TListener, TLocation> {

	public static final int MODE_ONCE_STOP = -1; // 一次定位，成功后立即结束
	public static final int MODE_FORVER = 0; // 长期定位
	public static final int MODE_ONCE_SUCCESS = 1; // 一次长期定位成功后 结束
	/**
	 * 10 000 ms, the delay used by timeWhenStartLocate.
	 */
	public final static long TIME_OUT = 1000 * 10; // 定位超时回调
	public static final boolean isAna = false;
	/*** 定位相关参数 ***/
	public static String TAG = "Baidu_Location";

	public interface MyLocateListener {
		public void onGetAddress(String formateAddress);
		public void onGetLocation(Location mNowLocation);	
		public void onLocateFail(Location location, String address);
	}
	

	LXApplication mApp;
	Context mAppContext;
	/**
	 * Defaults to one-shot; in this class the mode matters only after a timeout, where
	 * MODE_ONCE_STOP calls stop.
	 */
	int mode = LocateManager.MODE_ONCE_STOP;
	boolean isLocating = false;
	TListener tListener;
	MyLocateListener listener;
	boolean isLocateSuc = false;
	SharedPreferences sp;
	String currentAddress, mProvinceStr, mCityStr, mDistrictStr, mStreetNumberStr, mStreetStr;
	Location currentLocation;
	TLocation currentTLocation;
	
	/**
	 * Created on the constructing thread's Looper, so the timeout runnable runs on that thread.
	 */
	private Handler delayHandler = new Handler();

	public abstract void create(final Context context, TListener tListener);

	public abstract void create(Context context);

	public abstract void start();
	
	/**
	 * 设置监听
	 */
	public final void setListener(MyLocateListener listener) {
		this.listener = listener;
	}

	/**
	 * 获得定位监听
	 * 
	 * @return
	 */
	public final MyLocateListener getListener() {
		return listener;
	}

	public void start(int mode) {
		this.mode = mode;
		start();
	}

	public abstract void restart();

	public void restart(int mode) {
		this.mode = mode;
		restart();
	}
	
	public abstract void stop();

	public final String getAddress() {
		return currentAddress;
	}

	public final String getProvinceStr() {
		return mProvinceStr;
	}

	public final String getCityStr() {
		return mCityStr;
	}

	public final String getDistrictStr() {
		return mDistrictStr;
	}

	public final String getStreetStr() {
		return mStreetStr;
	}

	public final String getStreetNumberStr() {
		return mStreetNumberStr;
	}

	public final TLocation getBDLocation() {
		return currentTLocation;
	}
	

	public final Location getCurrentLocation() {
		return currentLocation;
	}

	public boolean getState() {
		// True only when both an address and a location are non-null.
		return !(currentAddress == null || currentLocation == null);
	}
	
	
	public void saveLocationData(Location mNowLocation) {
		SharedPreferences.Editor editor = sp.edit();
		// Coordinates are stored as decimal strings and parsed back by getSavedLocation; the
		// timestamp feeds the freshness check in returnSavedData.
		editor.putString("main_map_lat_", mNowLocation.getLatitude() + "");
		editor.putString("main_map_lng_", mNowLocation.getLongitude() + "");
		editor.putLong("main_map_last_time", System.currentTimeMillis());
		editor.commit();
	}

	public void saveAddress(String address, String city) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("main_map_addr_name", address);
		editor.putString("main_map_city_name", city);
		editor.commit();
	}

	public Location getSavedLocation() {
		String lat = sp.getString("main_map_lat_", null);
		String lng = sp.getString("main_map_lng_", null);
		if (lng != null && lat != null) {
			// The restored Location carries only latitude and longitude under the gps provider
			// name; null is returned unless both keys are present.
			Location loc = new Location("gps");
			loc.setLatitude(Double.parseDouble(lat));
			loc.setLongitude(Double.parseDouble(lng));
			return loc;
		}
		return null;
	}

	public String getSavedAddress() {
		return sp.getString("main_map_addr_name", null);
	}
	
	protected void sendUpdateLocation(boolean isSuc) {
		// Receivers get the outcome in the boolean extra LOCATE_STATE_1 of these two actions.
		Intent intent = new Intent("UPDATE_LOCATION_1");
		intent.putExtra("LOCATE_STATE_1", isSuc);
		mAppContext.sendBroadcast(intent);
	}
	protected void sendUpdateAddr(boolean isSuc) {
		Intent intent = new Intent("UPDATE_ADDR_1");
		intent.putExtra("LOCATE_STATE_1", isSuc);
		mAppContext.sendBroadcast(intent);
	}
	void timeWhenStartLocate() { // 设置10秒的超时时间
		// Each call posts another check, and none is removed here. The check fires once after
		// TIME_OUT and acts only if isLocateSuc is still false, passing the cached location and
		// address, either of which may be null.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLocateSuc) {// 定位失败
					sendUpdateLocation(false);
					sendUpdateAddr(false);
					if (listener != null) {
						String savedAddr = getSavedAddress();
						Location savedLocation = getSavedLocation();
						listener.onLocateFail(savedLocation, savedAddr);
					}
					if (mode == MODE_ONCE_STOP) {
						stop();
					}
				}
			}
		}, TIME_OUT);
	}
	void clearData(){
		currentAddress = null;
		currentLocation = null;
		currentTLocation = null;
				mCityStr = null;
				mDistrictStr = null;
				mStreetStr = null;
				mProvinceStr = null;
				mStreetNumberStr = null;
	}
	boolean returnSavedData(){ // 返回true 说明保存的数据比较新 不需要再定位了 
		boolean returnSaved = false;
		// With nothing saved the time reads 0, so delta is huge and the cache is skipped. Example:
		// a save 120 000 ms ago gives delta 120 000, under the 300 000 ms limit, so the saved
		// values are used.
		long savedTime = sp.getLong("main_map_last_time", 0);
		long delta = System.currentTimeMillis() - savedTime;
		if (delta < 5 * 60 * 1000) { //5分钟
			currentLocation = getSavedLocation();
			// The address is loaded from storage, or set to empty if none was saved, so getState()
			// reports true once the saved location exists.
			String savedAddr = getSavedAddress();
			currentAddress = savedAddr != null ? savedAddr : "";
			isLocateSuc = true;
			sendUpdateLocation(true);
			sendUpdateAddr(true);
						returnSaved = true;
		}
		return returnSaved;
	}
	
}
