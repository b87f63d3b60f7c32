package com.valleren.droid.auth;

import java.io.IOException;

/**
 * 请求回调
 * 
 */
public interface RequestListener {

	/**
	 * 请求失败回调
	 * 
	 * @param error
	 *            返回的错误消息
	 */
	void onError(WeiboException error);

	/**
	 * 发生IO错误回调
	 * 
	 * @param exception
	 *            返回IO错误异常
	 */
	void onIOException(IOException exception);

	/**
	 * 请求成功回调
	 * 
	 * @param response
	 *            请求成功后返回的字符串
	 */
	void onComplete(String response);

}
