/*
 * Carries the arguments of one custom event to a new thread. Its run hands them to
 * LXAnaServer.saveEvent together with the shared LXAnaServer instance, so the caller does not
 * block.
 */
package com.valleren.analysis;

import android.content.Context;

/**
 * Records one custom event off the calling thread.
 */
public class EventThread extends Thread {
	private Context context;
	private String appkey;
	private String tag;
	private String label;
	private int acc;

	public EventThread(Context context, String appkey, String tag,
			String label, int acc) {
		this.context = context;
		this.appkey = appkey;
		this.tag = tag;
		this.label = label;
		this.acc = acc;
	}

	@Override
	public void run() {
		LXAnaServer.saveEvent(LXAnaServer.getInstance(), context, appkey, tag,
				label, acc);
	}
}
