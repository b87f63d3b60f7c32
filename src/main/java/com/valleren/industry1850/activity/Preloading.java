/*
 * Splash screen that starts the location service, then after a 3-second delay opens
 * EntranceActivity and closes itself.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valleren.industry1850.R;
import com.valleren.industry1850.service.LocationService;

/**
 * 程序启动页
 * 
 *
 */
public class Preloading extends Activity {

	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.splash);
		startService(new Intent(this, LocationService.class));
		loading();
	}

	@Override
	protected void onDestroy() {
		// Clearing message 1 stops the delayed jump if the splash is destroyed within 3 seconds.
		handler.removeMessages(1);
		super.onDestroy();
	}
	
	
	private void loading(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The background thread only posts the delayed message; the handler, built with
				// the activity, runs the switch to the next screen on the main thread.
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startActivity(new Intent(context, EntranceActivity.class));
				finish();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
