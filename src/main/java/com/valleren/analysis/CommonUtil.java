/*
 * Gathers the device, client, network and location details that the analytics reports carry. It
 * also maps each data type to its queue file on external storage and to its post URL. Every method
 * is static and keeps no state, and each reads a platform service or Build field on each call.
 * Most return an empty string, 0 or null instead of throwing when a value cannot be read, so
 * callers must check for those results.
 */
package com.valleren.analysis;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device, client and network details for the analytics reports, and where their data is queued.
 */
public class CommonUtil {

	/**
	 * Checks the permission for this app's own package, so it answers whether that permission was
	 * granted to this app.
	 */
	public static boolean checkPermissions(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Top activity of this task, or null when it cannot be read.
	 */
	private static ComponentName getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task only, the most recent one; its topActivity is what the two name
		// getters below report.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		return tasks.get(0).topActivity;
	}

	/**
	 * Short class name of the activity on top, e.g. ".activity.MainActivity".
	 */
	public static String getActivityName(Context context) {
		ComponentName cn = getTopActivity(context);
		return cn == null ? "" : cn.getShortClassName();
	}

	/**
	 * Full class name of the activity on top.
	 */
	public static String getActPackageName(Context context) {
		ComponentName cn = getTopActivity(context);
		return cn == null ? "" : cn.getClassName();
	}

	/**
	 * Reads any meta-data value as text through toString, so a numeric entry such as 12345 comes
	 * back as "12345". Returns null when the entry is absent, there is no meta-data bundle, or the
	 * package cannot be found.
	 */
	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get(name) != null) {
				return ai.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * App key from the application meta-data LX_APPKEY; null when it is not set.
	 */
	public static String getAppKey(Context context) {
		return getMetaData(context, AnaConstants.META_APPKEY);
	}

	/**
	 * Channel from the application meta-data LX_CHANNEL; "" when it is not set.
	 */
	public static String getChennal(Context context) {
		String channel = getMetaData(context, AnaConstants.META_CHANNEL);
		return channel == null ? "" : channel;
	}

	/**
	 * Label of the application.
	 */
	public static String getClientName(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Directory the queued data of this package is written to, on external storage, ending with
	 * a slash.
	 */
	public static String getFileDic(Context context) {
		return Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "lxana" + File.separator
				+ context.getPackageName() + File.separator;
	}

	/**
	 * Queue file name of a data type inside getFileDic. Any code outside 1 to 4 shares "other.tx",
	 * while getHttpUrlByType gives such codes an empty URL.
	 */
	public static String getFileNameByType(int type) {
		switch (type) {
		case AnaConstants.DATA_ERROR:
			return "error.tx";
		case AnaConstants.DATA_EVENT:
			return "event.tx";
		case AnaConstants.DATA_USERINFO:
			return "userinfo.tx";
		case AnaConstants.DATA_POSITION:
			return "position.tx";
		default:
			return "other.tx";
		}
	}

	/**
	 * URL a data type is posted to.
	 */
	public static String getHttpUrlByType(int type) {
		switch (type) {
		case AnaConstants.DATA_ERROR:
			// Each URL is SERVER_URL with a page name appended, so SERVER_URL must keep its
			// trailing slash for the result to form a path.
			return AnaConstants.SERVER_URL + "postError.jsp";
		case AnaConstants.DATA_EVENT:
			return AnaConstants.SERVER_URL + "postEvent.jsp";
		case AnaConstants.DATA_USERINFO:
			return AnaConstants.SERVER_URL + "postUserInfo.jsp";
		case AnaConstants.DATA_POSITION:
			return AnaConstants.SERVER_URL + "postPosition.jsp";
		default:
			return "";
		}
	}

	/**
	 * The context argument is not read here, nor in getMobileModel, getOsVersion or getSdkVersion.
	 */
	public static String getMobileBrand(Context context) {
		return Build.BRAND;
	}

	public static String getMobileModel(Context context) {
		return Build.MODEL;
	}

	/**
	 * Kind of the active connection ("WIFI", "MOBILE", ...); "" without one.
	 */
	public static String getNetConnectType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports the type name even when the network is still connecting; isNetworkAvailable is
		// the check that also requires a connection.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	/**
	 * Name of the mobile network operator.
	 */
	public static String getNetworkOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Screen size as "width*height" in pixels.
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1080 by 1920 pixel display gives "1080*1920". The numbers follow the
		// current orientation of the display metrics.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getSdkVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Last known position from the GPS or the network provider; null when there is none.
	 */
	public static SItude getSimpleSItude(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// GPS is preferred, and the network provider is asked only when GPS has no last fix. A
			// SecurityException from the GPS call skips the network call too, and the method then
			// returns null.
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location == null) {
			return null;
		}
		SItude sItude = new SItude();
		// Coordinates are stored as Java decimal text, so 31.2 becomes "31.2".
		sItude.latitude = String.valueOf(location.getLatitude());
		sItude.longitude = String.valueOf(location.getLongitude());
		return sItude;
	}

	/**
	 * Address of a point by the Geocoder; "" when none is found.
	 */
	public static String getAddress(Context context, double lat, double lng) {
		try {
			// Asks for at most one result. Any exception, such as an I/O failure when no geocoding
			// service answers, is printed and yields an empty string.
			List<Address> list = new Geocoder(context, Locale.getDefault())
					.getFromLocation(lat, lng, 1);
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				StringBuilder sb = new StringBuilder();
				// Address lines are appended with no separator between them.
				// getMaxAddressLineIndex is inclusive, hence the <= bound; it is -1 when there are
				// no lines, which leaves the loop empty.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					sb.append(address.getAddressLine(i));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTime() {
		// Uses the device's default time zone and locale, so the same instant prints differently
		// on devices set to other zones.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
				.format(new Date());
	}

	/**
	 * versionName of the client; "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? "" : pi.versionName;
	}

	/**
	 * versionCode of the client; 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi == null ? 0 : pi.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Requires an active network that is actually connected, not one that is only connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
