/*
 * Application subclass that defers entirely to LXApplication's startup logic.
 */
package com.valleren.lx.record;

import com.valleren.lxcenter.LXApplication;

public class LXRecordApp extends LXApplication{
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
