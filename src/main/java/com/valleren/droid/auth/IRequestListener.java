package com.valleren.droid.auth;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 异步请求接口。
 * 
 */
public interface IRequestListener {
	/**
	 * 异步请求成功。
	 *
	 * @param response 请求返回的内容
	 * @param state 请求状态
	 */
	public void onComplete(String response, Object state);

	/**
	 * 请求出现错误。
	 *
	 * @param ioex I/O 异常
	 * @param state 请求状态
	 */
	public void onIOException(IOException ioex, Object state);

	/**
	 * 文件没找到
	 * @param fileNotFoundExceptione 文件没找到异常
	 * @param state 请求状态
	 */
	public void onFileNotFoundException( FileNotFoundException fileNotFoundExceptione, Object state);

}
