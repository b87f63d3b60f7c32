/*
 * Background thread that appends one JSON record to a file chosen by type. It reads the file named
 * by CommonUtil for that type, parses it as a JSONArray or starts a new one when it is empty, adds
 * data and writes the whole array back. It does nothing unless external storage is mounted and the
 * write permission is granted.
 */
package com.valleren.analysis;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将统计数据追加保存到本地文件
 * 
 * 
 */
public class SaveInfo extends Thread {
	public Context context;
	public JSONObject data;
	public int type;

	public SaveInfo(Context context, JSONObject data, int type) {
		this.data = data;
		this.context = context;
		this.type = type;
	}

	@Override
	public void run() {
		super.run();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& CommonUtil.checkPermissions(context,
						"android.permission.WRITE_EXTERNAL_STORAGE")) {
			Log.v("ana", "SaveInfo type = " + type);
			try {
				String text = (String) FileUtil.getFile(CommonUtil.getFileDic(context) + CommonUtil.getFileNameByType(type));
				JSONArray jsonArray = null;
				// An empty or missing file starts a fresh array, so the first record gives a
				// one-element array.
				if (StrUtil.isEmpty(text)) {
					jsonArray = new JSONArray();
				} else {
					jsonArray = new JSONArray(text);
				}
				if (jsonArray != null) {
					jsonArray.put(data);
					FileUtil.saveFile(CommonUtil.getFileDic(context),
							CommonUtil.getFileNameByType(type),
							jsonArray.toString());
				}
			} catch (Exception e) {
				// Any read, parse or write failure is printed, and this record is not saved.
				e.printStackTrace();
			}

		}
	}
}
