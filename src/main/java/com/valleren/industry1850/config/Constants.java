package com.valleren.industry1850.config;

import java.io.File;

/**
 * Paths of the app's local files. Each ends with a separator, because callers append names to
 * them directly (for example CACHE_DIR + appID + "/" + name).
 */
public class Constants {

	/**
	 * 列表缓存目录
	 */
	public static final String CACHE_DIR = com.valleren.framework.config.Constants.EXTERNAL_DIR
			+ "cache" + File.separator;

	/**
	 * 拍照、裁剪的图片目录
	 */
	public static final String IMG_DIR = com.valleren.framework.config.Constants.IMG_DIR;

	/**
	 * 消息列表缓存目录，文件名为会员ID加".tx"
	 */
	public static final String MSGPATH = CACHE_DIR + "message" + File.separator;
}
