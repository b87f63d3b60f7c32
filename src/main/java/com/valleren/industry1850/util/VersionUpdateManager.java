package com.valleren.industry1850.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valleren.analysis.CommonUtil;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The update check of MoreActivity: asks the server for the app's current version and, when its
 * versionCode is above the installed one, offers the download of its apkUrl (opened with
 * ACTION_VIEW); otherwise says the app is up to date.
 */
public class VersionUpdateManager {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public VersionUpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate() {
		new HttpApi(IndustryApplication.getInstance().getAppID()).getVersion(new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				show(null);
			}

			@Override
			public void onError(TixaException e) {
				show(null);
			}

			@Override
			public void onComplete(String response) {
				JSONObject version = null;
				try {
					version = new JSONObject(response).optJSONObject("version");
				} catch (Exception e) {
				}
				show(version);
			}
		});
	}

	private void show(final JSONObject version) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (version == null) {
					Toast.makeText(context, R.string.update_failed, Toast.LENGTH_SHORT).show();
				} else if (version.optInt("versionCode") > CommonUtil.getVersionCode(context)) {
					offer(version.optString("versionName"), version.optString("apkUrl"));
				} else {
					Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void offer(String name, final String apkUrl) {
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.update_title, name))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				}).setNegativeButton(R.string.update_later, null).show();
	}
}
