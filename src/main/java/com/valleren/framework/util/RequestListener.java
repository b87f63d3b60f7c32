/*
 * Callbacks for a request's outcome: the raw response string, or a TixaException or IOException.
 */
package com.valleren.framework.util;

import java.io.IOException;

/**
 * @功能:网络返回监听
 */
public interface RequestListener {

	/**
	 * @注释:服务器网络已返回数据，这里只是网络数据拉取，json的解析需要另行处理
	 * 
	 * @方法名称:onComplete
	 */
	public void onComplete(String var);

	public void onError(TixaException e);

	public void onIOException(IOException e);
}
