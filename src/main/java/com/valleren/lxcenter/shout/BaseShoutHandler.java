/*
 * Sends praise (like) requests and fetches praise lists, turning the server's plain-text reply
 * into a success callback or an integer error code on a ShoutRequestListener. setPraise and
 * getPraise POST through LXAPI. setPraise_Volley builds a GET query string and adds a Volley
 * StringRequest to the application's request queue. Failed replies go through filterErrorCode,
 * which reports a code from that call's expected list, ERROR_NOT_KNOWN_CODE for any other integer,
 * or ERROR_NOT_KNOWN_UNCODE for non-numeric text.
 */
package com.valleren.lxcenter.shout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valleren.config.Constants;
import com.valleren.droid.util.StrUtil;
import com.valleren.lXAPI.LXAPI;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.LXParameters;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.Praise;
import com.valleren.lxcenter.LXApplication;

import org.json.JSONException;

/**
 * desc : common shout handler
 */
public class BaseShoutHandler {

	// ============================基他=============================================
	public static final String WEB_APP = Constants.webDomain + "app/";
	public static final String URL_SET_PRAISE = WEB_APP + "setPraise.jsp";
	public static final String URL_GET_PRAISE_LIST = WEB_APP + "getPraiseList.jsp";

	/**
	 * Parameter keys shared by the LXParameters builders and the Volley query string.
	 */
	public static String P_ACCOUNT_ID = "accountId";
	public static String P_APP_ID = "appId";
	public static String P_APP_TYPE = "appType";
	public static String P_STATUS = "status";
	public static String P_API_CODE = "apiCode";

	/**
	 * 非data类可以不管
	 */
	public static final int ERROR_NOT_KNOWN_CODE = Integer.MIN_VALUE;
	/**
	 * 接口传入的返回正常，本地解析时或失败
	 */
	public static final int ERROR_PARSE_JSON_WRONG = Integer.MIN_VALUE + 2;
	/**
	 * 特定没有注册
	 */
	public static final int ERROR_NOT_KNOWN_UNCODE = Integer.MIN_VALUE + 1;

	/**************** URL_GET_PRAISE_LIST *****************/
	/** 帐号id有误 */
	public static final int ERROR_ACCOUNT_ID_WRONG = -1;
	/**
	 * -4 and -5 are the list call's app id and app type codes. No constant is defined for -2 or
	 * -3, so those replies are reported as ERROR_NOT_KNOWN_CODE.
	 */
	public static final int ERROR_APP_ID_WRONG_GET = -4;
	public static final int ERROR_APP_TYPE_WRONG_GET = -5;

	/**************** URL_SET_PRAISE *****************/
	/** 赞数据异常有误 */
	public static final int ERROR_APP_ID_WRONG = -6;
	/** 赞的app type不对 */
	public static final int ERROR_APP_TYPE_WRONG = -7;
	/** 返回的状态不对 */
	public static final int ERROR_STATUS_WRONG = -8;

	/** * 当前应用api码dwManger错误 */
	public static final int ERROR_ACCOUNT_API_WRONG = -9;

	/**
	 * 点赞
	 * 
	 * @param accountId
	 *            点赞发起人的LXid
	 * @param appId
	 *            活动ID
	 * @param appType
	 *            活动类型
	 * @param status
	 *            当前点赞状态
	 * @param listener
	 *            请求结果
	 */
	public static void setPraise(long accountId, long appId, int appType, int status, final ShoutRequestListener<Integer> listener) {
		LXParameters params = new LXParameters();
		// Values go in through typed LXParameters overloads, not as pre-built strings.
		params.add(P_ACCOUNT_ID, accountId);
		params.add(P_APP_ID, appId);
		params.add(P_APP_TYPE, appType);
		params.add(P_STATUS, status);

		LXAPI.doPost(URL_SET_PRAISE, params, new RequestListener() {

			@Override
			public void onError(LXHTTPException e) {
				if (listener != null) {
					listener.onHttpException(e);
				}
			}

			@Override
			public void onComplete(String json) {
				try {
					// The reply must be a bare integer, and a non-negative one is the result: "12"
					// gives onSuccess(12). A negative reply is rethrown so it shares the path of
					// non-numeric text. "-7" gives onDataError(-7), "-2" gives
					// ERROR_NOT_KNOWN_CODE, and "abc" gives ERROR_NOT_KNOWN_UNCODE.
					int click = Integer.parseInt(json);
					if (click < 0) {
						throw new NumberFormatException("return code can not less than 0");
					}

					if (listener != null) {
						listener.onSuccess(click);
					}
				} catch (NumberFormatException e) {
					filterErrorCode(listener, json, new int[] { ERROR_APP_ID_WRONG, ERROR_APP_TYPE_WRONG, ERROR_STATUS_WRONG });
				}
			}
		});
	}

	/**
	 * 点赞
	 * 
	 * @param accountId
	 *            点赞发起人的LXid
	 * @param appId
	 *            活动ID
	 * @param appType
	 *            活动类型
	 * @param status
	 *            当前点赞状态
	 * @param listener
	 *            请求结果
	 */
	public static void setPraise_Volley(Object tag, long accountId, long appId, int appType, int status, final ShoutRequestListener<Integer> listener) {
		// Starts with "?" and each getParam appends "&key=value", giving
		// "?&apiCode=...&accountId=...". A parameter whose value is empty is left out entirely.
		String extUrl = "?" + getParam(P_API_CODE, LXApplication.getInstance().getApiCode());

		extUrl += getParam(P_ACCOUNT_ID, accountId + "");
		extUrl += getParam(P_APP_ID, appId + "");
		extUrl += getParam(P_APP_TYPE, appType + "");
		extUrl += getParam(P_STATUS, status + "");

		Response.Listener<String> successListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				try {
					// Same reply rules as setPraise: a non-negative integer succeeds, and anything
					// else becomes a data error code.
					int click = Integer.parseInt(json);
					if (click < 0) {
						throw new NumberFormatException("return code can not less than 0");
					}

					if (listener != null) {
						listener.onSuccess(click);
					}
				} catch (NumberFormatException e) {
					filterErrorCode(listener, json, new int[] { ERROR_APP_ID_WRONG, ERROR_APP_TYPE_WRONG, ERROR_STATUS_WRONG });
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (listener != null) {
					// Volley failures reach the listener as onHttpException(null), so listeners
					// must accept a null exception.
					listener.onHttpException(null);
				}
			}
		};

		StringRequest mStringRequest = new StringRequest(Request.Method.GET, URL_SET_PRAISE + extUrl, successListener, errorListener);

		if (tag != null) {
			// A tag lets the caller cancel this request through the Volley queue by tag.
			mStringRequest.setTag(tag);
		}
		LXApplication.getInstance().getmRequestQueue().add(mStringRequest);

	}

	private static String getParam(String key, String value) {
		// getParam("status", "0") returns "&status=0", while an empty key or value returns "".
		if (StrUtil.isEmpty(key) || StrUtil.isEmpty(value)) {
			return "";
		}

		return "&" + key + "=" + value;
	}

	/**
	 * 获取赞列表
	 * 
	 * @param accountId
	 *            点赞发起人的LXid
	 * @param appId
	 *            活动ID
	 * @param appType
	 *            活动类型
	 * @param listener
	 */
	public static void getPraise(long accountId, long appId, int appType, final ShoutRequestListener<Praise> listener) {
		LXParameters params = new LXParameters();
		params.add(P_ACCOUNT_ID, accountId);
		params.add(P_APP_ID, appId);
		params.add(P_APP_TYPE, appType);

		LXAPI.doPost(URL_GET_PRAISE_LIST, params, new RequestListener() {

			@Override
			public void onError(LXHTTPException e) {
				if (listener != null) {
					listener.onHttpException(e);
				}
			}

			@Override
			public void onComplete(String json) {
				try {
					// A null parse result is turned into JSONException so it joins the error path,
					// where the reply may still be an integer code such as "-4".
					Praise praise = Praise.parsePraise(json);
					if (praise == null) {
						throw new JSONException("return or parse null");
					}

					if (listener != null) {
						listener.onSuccess(praise);
					}
				} catch (JSONException e) {
					// Unlike setPraise, this call accepts -4, -5, -1 and the parse sentinel as
					// known codes.
					filterErrorCode(listener, json, new int[] { ERROR_APP_ID_WRONG_GET, ERROR_APP_TYPE_WRONG_GET, ERROR_ACCOUNT_ID_WRONG, ERROR_PARSE_JSON_WRONG });
				}
			}
		});
	}

	/**
	 * One listener takes the success result, HTTP failures and integer data error codes.
	 */
	public interface ShoutRequestListener<R> extends HttpListener, DataErrorListener {
		public void onSuccess(R result);
	}

	public interface DataErrorListener {
		/**
		 * 错误码详见BaseShoutHandler静态全局变量
		 * 
		 * @param errorCode
		 *            错误码
		 */
		public void onDataError(int errorCode);
	}

	public interface HttpListener {
		public void onHttpException(LXHTTPException exception);
	}

	private static boolean isDataError(int errorCode, int[] expectedErrors) {
		// A null array means no code is expected, so every integer reply maps to
		// ERROR_NOT_KNOWN_CODE.
		if (expectedErrors != null) {
			for (int expected : expectedErrors) {
				if (expected == errorCode) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * json返回可解析成整数时为true，否则false
	 * 
	 * @return
	 */
	private static boolean filterErrorCode(DataErrorListener listener, String json, int[] expects) {
		try {
			// Returns true when the reply parses as an integer, whether or not the code was in the
			// expected list. The listener is told in every branch unless it is null.
			int error = Integer.parseInt(json);
			if (isDataError(error, expects) && listener != null) {
				listener.onDataError(error);
			} else if (listener != null) {
				listener.onDataError(ERROR_NOT_KNOWN_CODE);
			}

			return true;
		} catch (NumberFormatException e) {
			if (listener != null) {
				listener.onDataError(ERROR_NOT_KNOWN_UNCODE);
			}
			return false;
		}
	}
}
