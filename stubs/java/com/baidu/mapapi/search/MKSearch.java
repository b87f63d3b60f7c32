package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map SDK's MKSearch. The online search service is not rebuilt: a reverse
 * geocode or a POI search reports "no result" (null result with an error code) to the listener,
 * posted on the main looper.
 */
public class MKSearch {
	/** Error code of a search that found nothing. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/** Result type of a POI list. */
	public static final int TYPE_POI_LIST = 11;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void reverseGeocode(GeoPoint point) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The point is ignored; the SDK would send the address found, with error 0.
				listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
	}

	/** A POI search in a city: there is no POI data here, so it answers "no result". */
	public void poiSearchInCity(String city, String key) {
		answerNoPoi();
	}

	/** A POI search around a point: there is no POI data here, so it answers "no result". */
	public void poiSearchNearBy(String key, GeoPoint center, int radius) {
		answerNoPoi();
	}

	private void answerNoPoi() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
			}
		});
	}
}
