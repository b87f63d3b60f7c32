/*
 * Holds FILE_CONCERN, the file name used for the concern list.
 */
package com.valleren.lxcenter.config;

public class FileConstants {

	/** 关注列表文件* */
	public static final String FILE_CONCERN = "concernlist.tx";

}
