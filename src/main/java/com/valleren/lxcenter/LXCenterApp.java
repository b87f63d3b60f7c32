/*
 * Extends the shared application setup with a local cache, per-account user statistics, crash and
 * analytics reporting when no domain id is set, and a background start of the core service.
 */
package com.valleren.lxcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valleren.analysis.LXAnaServer;
import com.valleren.droid.service.CoreService;
import com.valleren.droid.util.FileUtil;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.contact.UserStat;

public class LXCenterApp extends LXApplication {
	private static LXCenterApp instantce;
	public static final String AUTHORITY = "com.valleren.lxcenter.db.DroidProvider";
	private UserStat userStat;
	@Override
	public void onCreate() {
		// Runs the whole base setup first, so the account id used below is already loaded.
		super.onCreate();
		Log.v(TAG, "onCreate dominId = "+getDomainID());
		
		instantce = this;
		LocalCache.init(this);
		userStat = UserStat.getInstance(this,getAccountId());
		
		// Crash handling and analytics reporting are turned on only for a domain id of 0 or less;
		// AnaResume and AnaPause apply the same test.
		if(getDomainID() <= 0){
			LXAnaServer.setDefaultReportPolicy(this, 1, 0);
			LXAnaServer.postClientData(this);
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				startService(new Intent(LXCenterApp.this, CoreService.class));
			}
		}).start();
		
	}
	public static LXCenterApp getInstance() {
		return instantce;
	}
	
	
	public static void AnaResume(Context context){
		if(getInstance().getDomainID() <= 0)
			LXAnaServer.onResume(context);
	}
	
	public static void AnaPause(Context context){
		if(getInstance().getDomainID() <= 0)
			LXAnaServer.onPause(context);
	}
	
	
	public UserStat getUserStat() {
		return userStat;
	}
	public void setUserStat(UserStat s) {
		// Saved to a folder named by the current account id before the field is replaced.
		FileUtil.saveFile(getFilesDir().getPath() + "/"+getAccountId()+"/",
				"userStat.tx", s);
		this.userStat = s;
	}

	public static void finishAct(Activity ac){
		ac.finish();
	}
}
