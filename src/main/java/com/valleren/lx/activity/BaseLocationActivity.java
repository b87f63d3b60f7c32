/*
 * Base activity that starts location updates when it is created and stops them in onPause. The
 * LocateManager comes from LXUtil when the instance is built. Subclasses register their listener
 * and can restart or stop locating; nothing restarts it on resume unless restartLocate is called.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LocateManager;

public class BaseLocationActivity extends Activity {
	/*
	 * 定位的管理类
	 */
	public final LocateManager<?, ?> locateManager = LXUtil
			.getLocateManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// create must run before restart, because it binds the manager to this activity.
		locateManager.create(BaseLocationActivity.this);
		locateManager.restart();
	}

	@Override
	protected void onPause() {
		locateManager.stop();
		super.onPause();
	}

	/**
	 * 注册监听器
	 */
	public void registerLocateListener(LocateManager.MyLocateListener locateListener) {
		locateManager.setListener(locateListener);
	}

	/**
	 * 重新启动定位
	 */
	public void restartLocate() {
		if (locateManager != null) {
			locateManager.restart();
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocate() {
		if (locateManager != null) {
			locateManager.stop();
		}
	}

}
