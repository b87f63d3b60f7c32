/*
 * Column names for download_info, which DBManager.onCreate builds from these constants: an id,
 * four integer fields and a url.
 */
package com.valleren.lxcenter.db;

public class DownloadColum {

	public final static String ID = "_id";

	public final static String START_POS = "start_pos";

	public final static String END_POS = "end_pos";

	public final static String COMPELETE_SIZE = "compelete_size";

	public final static String THREAD_ID = "thread_id";

	public final static String URL = "url";

}
