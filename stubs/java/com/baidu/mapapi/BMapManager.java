package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's BMapManager, the map engine handle. There is no engine and no
 * key check here: init keeps the key and listener and succeeds.
 */
public class BMapManager {
	private String key;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.key = key;
		this.listener = listener;
		return true;
	}

	/** Starts the engine (there is none here). */
	public boolean start() {
		return true;
	}

	/** Releases the engine (there is none here). */
	public void destroy() {
	}
}
