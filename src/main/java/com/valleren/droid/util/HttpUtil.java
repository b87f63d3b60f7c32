/*
 * Sends GET and form POST requests through the private openUrl. It sets timeouts and optional
 * gzip, writes the GBK form, requires status 200 and decodes the answer in the charset named by
 * Content-Type. Failures become LXHTTPException carrying a NET_* status. The public wrappers
 * rethrow it, pass it to a listener, or return the status as text. Parameters from LXParameters or
 * NameValuePair lists are joined into one encoded string by appendParam.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * HTTP calls of the lx side over HttpURLConnection (so the JVM proxy settings apply). Forms are
 * sent GBK encoded, like the analytics client does, and answers are read in the charset the
 * server names (GBK when it names none). The blocking doGet/doPost answer the body text, or on
 * failure one of the NET_* codes as text (see StrUtil.isHttpException); request runs on its own
 * thread and reports to a RequestListener.
 */
public class HttpUtil {
	/**
	 * StrUtil.isHttpException compares results against these exact values as text, so changing
	 * them changes what callers treat as a failure.
	 */
	public static final int NET_DISCONNECT = -1001; // 网络中断
	public static final int NET_ERROR = -1002; // 服务器断开
	public static final int NET_TIMEOUT = -1003; // 请求超时
	public static final int NET_PARAMS_ERROR = -1004; // 请求参数有错
	/**
	 * Connect and read timeout in milliseconds, also used by FileUtil for downloads and uploads.
	 */
	public static final int TIMEOUT = 15 * 1000;
	private static final String CHARSET = "GBK";
	private static final String TAG = "http";

	/**
	 * Sends the parameters to url on a new thread, as a query for "GET" and as a form for any
	 * other method; the body goes to listener.onComplete, a failure to listener.onError.
	 */
	public static void request(final String url, final LXParameters params,
			final String httpMethod, final RequestListener listener) {
		// Every call starts a new, unpooled thread, and the listener callbacks run on that thread
		// rather than on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					String body = encode(params);
					String result;
					if ("GET".equals(httpMethod)) {
						String getUrl = url;
						if (body.length() > 0) {
							// An existing query is extended with &. For example, url "a?x=1" with
							// body "y=2" gives "a?x=1&y=2".
							getUrl = url + (url.contains("?") ? "&" : "?") + body;
						}
						result = openUrl(getUrl, null);
					} else {
						// Any method other than "GET", including null, is sent as a POST.
						result = openUrl(url, body);
					}
					if (listener != null) {
						listener.onComplete(result);
					}
				} catch (LXHTTPException e) {
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		}.start();
	}

	/**
	 * GET url; the body, or a NET_* code as text.
	 */
	public static String doGet(String url) {
		try {
			return openUrl(url, null);
		} catch (LXHTTPException e) {
			// The status code becomes the answer text, for example "-1003" after a timeout.
			return "" + e.getStatusCode();
		}
	}

	/**
	 * GET url; the body, or a NET_* code as text.
	 */
	public static String doGet(String url, Context context) {
		return doGet(url);
	}

	/**
	 * GET url without asking for a gzip answer; the body, or a NET_* code as text.
	 */
	public static String doGetNoGZip(String url, Context context, int flag) {
		try {
			// Passing false only omits Accept-Encoding. A gzip answer would still be unpacked by
			// openUrl.
			return openUrl(url, null, false);
		} catch (LXHTTPException e) {
			return "" + e.getStatusCode();
		}
	}

	/**
	 * POST the parameters as a form to url; the body, or throws with a NET_* status.
	 */
	public static String doPostForLX(String url, LXParameters params) throws LXHTTPException {
		return openUrl(url, encode(params));
	}

	/**
	 * POST the pairs as a form to url; the body, or a NET_* code as text.
	 */
	public static String doPost(Context context, String url,
			List<? extends NameValuePair> params) {
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					appendParam(sb, pair.getName(), pair.getValue());
				}
			}
			return openUrl(url, sb.toString());
		} catch (LXHTTPException e) {
			return "" + e.getStatusCode();
		}
	}

	/**
	 * Whether an active network connection is there.
	 */
	public static boolean isConnectInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static String encode(LXParameters params) throws LXHTTPException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				appendParam(sb, params.getKey(i), params.getValue(i));
			}
		}
		return sb.toString();
	}

	private static void appendParam(StringBuilder sb, String name, String value)
			throws LXHTTPException {
		try {
			// Puts a separator before every pair except the first.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(name, CHARSET)).append('=');
			// A null value gives "name=" with nothing after the equals sign.
			if (value != null) {
				sb.append(URLEncoder.encode(value, CHARSET));
			}
		} catch (Exception e) {
			// Any encoding failure, such as an unsupported charset, becomes NET_PARAMS_ERROR.
			throw new LXHTTPException(e.getMessage(), NET_PARAMS_ERROR);
		}
	}

	/**
	 * GET (form null) or POST (form given) and read the answer; throws with a NET_* status on
	 * failure or any status other than 200.
	 */
	private static String openUrl(String url, String form) throws LXHTTPException {
		return openUrl(url, form, true);
	}

	private static String openUrl(String url, String form, boolean gzip) throws LXHTTPException {
		if (StrUtil.isEmpty(url)) {
			throw new LXHTTPException("empty url", NET_PARAMS_ERROR);
		}
		Log.d(TAG, (form == null ? "get " : "post ") + url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (gzip) {
				conn.setRequestProperty("Accept-Encoding", "gzip");
			}
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				// The form bytes are GBK, matching the charset declared in Content-Type.
				byte[] data = form.getBytes(CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Anything but 200, even another 2xx status, is thrown as NET_ERROR.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "status " + code + " " + url);
				throw new LXHTTPException("HTTP " + code, NET_ERROR);
			}
			InputStream in = conn.getInputStream();
			String encoding = conn.getContentEncoding();
			// The body is unpacked only when the server says it is gzip; asking for gzip does not
			// make it so.
			if (encoding != null && encoding.toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			// For example, "text/html; charset=UTF-8" decodes as UTF-8, and a Content-Type with no
			// charset decodes as GBK.
			return new String(bos.toByteArray(), charsetOf(conn.getContentType()))
					.trim();
		} catch (LXHTTPException e) {
			// This rethrows as is so the NET_ERROR from the status check is not rewrapped as
			// NET_DISCONNECT by the generic catch below.
			throw e;
		} catch (SocketTimeoutException e) {
			// The order matters: SocketTimeoutException is an IOException, so it must be caught
			// before the generic handler to map to NET_TIMEOUT.
			throw new LXHTTPException(e.getMessage(), e, NET_TIMEOUT);
		} catch (Exception e) {
			Log.d(TAG, "failed " + url + ": " + e);
			throw new LXHTTPException(e.getMessage(), e, NET_DISCONNECT);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Quotes around the value are stripped, so charset="gbk" gives gbk. An unknown
					// charset name makes the String constructor in openUrl throw, which is
					// reported as NET_DISCONNECT.
					return part.substring("charset=".length()).replace("\"", "");
				}
			}
		}
		return CHARSET;
	}
}
