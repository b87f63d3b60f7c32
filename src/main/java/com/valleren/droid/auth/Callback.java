package com.valleren.droid.auth;

/**
 * 应用程序接口回调
 */
public interface Callback {
	/**
	 * 接口访问成功发生此回调。
	 * 
	 * @param result
	 *            返回的字符串或返回的对象
	 */
	void onSuccess(Object result);

	/**
	 * 接口访问失败发生此回调。
	 * 
	 * @param statusCode
	 *            状态码
	 * @param error
	 *            错误消息
	 */
	void onFail(int statusCode, String error);
}
