package com.valleren.analysis;

import org.json.JSONObject;

/**
 * 
 * 请求在线配置参数回调接口类
 */
public interface UmsOnlineConfigureListener {
	/**
	 * 
	 * 接受返回的数据
	 */
	public void onDataReceived(JSONObject json);
}
