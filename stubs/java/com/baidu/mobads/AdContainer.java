package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu ad SDK's ad container, with the members AdContainerClosure2 uses: an
 * ad service cannot be had here, so its loader serves no ad and the container keeps its state
 * "init" and logs the failure.
 */
public class AdContainer {
	/** State: "init" until an ad is loaded. */
	String a = "init";
	final Loader c = new Loader();

	/** Shows a loaded ad in width x height. */
	void a(int width, int height, Ad ad) {
	}

	/** A load failed. */
	void a(Exception e, String message) {
		Log.w("AdContainer", message + ": " + e.getMessage());
	}

	/** Builds the ad request (f) and loads the ad for it (d). */
	static class Loader {
		Object f(Context context) {
			return null;
		}

		Ad d(Context context, Object request) throws Exception {
			throw new Exception("no ad service");
		}
	}
}
