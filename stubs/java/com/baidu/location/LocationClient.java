package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Location SDK's LocationClient. Positioning is a device service that is not
 * rebuilt here: a report gives the platform's own last known location (android.location's
 * LocationManager, the newest of its providers' fixes, coordinates as they are), or a result
 * without a fix (the "no fix" result code) when the platform knows none. start() and
 * requestLocation() each post one report to the registered listeners on the main looper; after
 * start(), an option with a scan span of 1000 ms or more repeats it at that interval. stop() drops
 * the reports not delivered yet.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private LocationClientOption option;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = lastKnownLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option != null && option.getScanSpan() >= 1000) {
				mainHandler.removeCallbacks(this);
				mainHandler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		mainHandler.post(report);
	}

	public void requestLocation() {
		if (started) {
			mainHandler.post(report);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
	}

	/** The newest fix the platform's providers know, or a report without a fix. */
	private BDLocation lastKnownLocation() {
		Location best = null;
		LocationManager manager = context == null ? null
				: (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			Location l = null;
			try {
				l = manager == null ? null : manager.getLastKnownLocation(provider);
			} catch (RuntimeException e) {
				// no permission or no such provider: no fix from it
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		if (best == null) {
			return new BDLocation(BDLocation.TYPE_NO_FIX);
		}
		return new BDLocation(LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TYPE_GPS
				: BDLocation.TYPE_NETWORK, best);
	}
}
