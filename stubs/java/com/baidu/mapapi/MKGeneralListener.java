package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's MKGeneralListener: the engine's network and key-check
 * callbacks given to BMapManager.init.
 */
public interface MKGeneralListener {

	public void onGetNetworkState(int error);

	public void onGetPermissionState(int error);
}
