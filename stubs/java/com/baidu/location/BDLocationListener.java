package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's BDLocationListener: the callback a LocationClient reports
 * its results to.
 */
public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation location);
}
