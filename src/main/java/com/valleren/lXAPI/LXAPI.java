/*
 * Static helpers for the account and messaging endpoints. Each helper builds an LXParameters
 * object with the request fields and passes it to HttpUtil.request with a URL and an HTTP method.
 * The outcome comes back through the supplied RequestListener. The class holds no state beyond the
 * constants: each endpoint URL is Constants.webDomain followed by a fixed path.
 */
package com.valleren.lXAPI;

import com.valleren.config.Constants;
import com.valleren.droid.util.HttpUtil;

public class LXAPI {
	public static final String HTTPMETHOD_GET = "GET";
	public static final String HTTPMETHOD_POST = "POST";
	/**
	 * These URLs are concatenated once, when the class is initialized, and are reused by every
	 * call after that.
	 */
	public static final String URL_LOGIN = Constants.webDomain
			+ "account/login.jsp";
	public static final String URL_MOBILE_REG_S1 = Constants.webDomain
			+ "account/checkMobileReg.jsp";
	public static final String URL_MOBILE_REG_S2 = Constants.webDomain
			+ "account/checkMobileCode.jsp";
	public static final String URL_MOBILE_REG_S3 = Constants.webDomain
			+ "account/regMobile.jsp";
	public static final String URL_EMAIL_REG = Constants.webDomain
			+ "account/regEmail.jsp";
	public static final String URL_SEND_IM = Constants.webDomain
			+ "message/sendIm.jsp";
	public static final String URL_UPLOAD_IMFILE = Constants.webDomain
			+ "message/imUploadFile.jsp";
	public static final String URL_SET_MOBIlE_TYPE =Constants.webDomain
			+ "account/setUserMobileType.jsp";

	/**
	 * @param url
	 * @param parameters
	 * @param listener
	 * @param httpMethod
	 *            (HTTPMETHOD_GET or HTTPMETHOD_POST)
	 */
	public static void doRequest(String url, LXParameters parameters,
			RequestListener listener, String httpMethod) {
		// The httpMethod string is passed straight through without a check, so it only needs to
		// match what HttpUtil.request accepts.
		HttpUtil.request(url, parameters, httpMethod, listener);
	}

	/**
	 * @param url
	 * @param parameters
	 * @param listener
	 */
	public static void doPost(String url, LXParameters parameters,
			RequestListener listener) {
		HttpUtil.request(url, parameters, HTTPMETHOD_POST, listener);
	}

	/**
	 * @param url
	 * @param parameters
	 * @param listener
	 */
	public static void doGet(String url, LXParameters parameters,
			RequestListener listener) {
		HttpUtil.request(url, parameters, HTTPMETHOD_GET, listener);
	}

	/**
	 * The mobile value joins the two parts with a hyphen, for example "86" and "13800000000"
	 * become "86-13800000000". The password (123456) and clientType (1) are fixed here, whatever
	 * the caller passes.
	 */
	public static void reg_mobile_s1(String areaCode, String numberStr,
			RequestListener listener) {
		LXParameters parameters = new LXParameters();
		String mobile = areaCode + "-" + numberStr;
		parameters.add("mobile", mobile);
		parameters.add("password", 123456);
		parameters.add("clientType", 1);
		HttpUtil.request(URL_MOBILE_REG_S1, parameters,
				LXAPI.HTTPMETHOD_POST, listener);
	}

	/**
	 * The mobile string is sent exactly as given, with no hyphen joining as in reg_mobile_s1.
	 */
	public static void reg_mobile_s2(String mobile, String codeStr,
			RequestListener listener) {
		LXParameters parameters = new LXParameters();
		parameters.add("mobile", mobile);
		parameters.add("code", codeStr);
		HttpUtil.request(URL_MOBILE_REG_S2, parameters,
				LXAPI.HTTPMETHOD_POST, listener);
	}

	public static void reg_mobile_s3(String mobile, String password,
			String nickName, RequestListener listener) {
		LXParameters parameters = new LXParameters();
		parameters.add("mobile", mobile);
		parameters.add("password", password);
		parameters.add("name", nickName);
		HttpUtil.request(URL_MOBILE_REG_S3, parameters,
				LXAPI.HTTPMETHOD_POST, listener);
	}

	public static void reg_emial(String email, String password, String nickName,
			RequestListener listener) {
		LXParameters parameters = new LXParameters();
		parameters.add("email", email);
		parameters.add("password", password);
		parameters.add("name", nickName);
		HttpUtil.request(URL_EMAIL_REG, parameters, LXAPI.HTTPMETHOD_POST,
				listener);
	}

	/**
	 * Only the text content and the two account ids come from the caller; spaceId is always 5 and
	 * fileType is always 0.
	 */
	public static void sendIm(long accountId, long receiverAccountId,
			String content, RequestListener listener) {
		LXParameters parameters = new LXParameters();
		parameters.add("accountId", accountId);
		parameters.add("receiverAccountId", receiverAccountId);
		parameters.add("content", content);
		parameters.add("spaceId",5);
		parameters.add("fileType",0);
		HttpUtil.request(URL_SEND_IM, parameters, LXAPI.HTTPMETHOD_POST,
				listener);
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 * @param listener
	 */
	public static void login(String username, String password,
			RequestListener listener) {
		// Login is the only request here sent with HTTPMETHOD_GET; every other helper uses POST.
		// clientType and branch are fixed at 1.
		LXParameters parameters = new LXParameters();
		parameters.add("username", username);
		parameters.add("password", password);
		parameters.add("clientType", 1);
		parameters.add("branch", 1);
		HttpUtil
				.request(URL_LOGIN, parameters, HTTPMETHOD_GET, listener);
	}

	/**
	 * @param accountId 用户ID
	 * @param clientType
	 * @param listener
	 */
	public static void setMobileType(long accountId, int clientType,
			RequestListener listener) {
		// Unlike login and reg_mobile_s1, which fix clientType at 1, this request sends the
		// caller's clientType.
		LXParameters parameters = new LXParameters();
		parameters.add("accountId", accountId);
		parameters.add("clientType", clientType);
		HttpUtil
				.request(URL_SET_MOBIlE_TYPE, parameters,HTTPMETHOD_POST,listener);
	}

}
