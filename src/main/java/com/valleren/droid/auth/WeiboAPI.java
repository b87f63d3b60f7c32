/*
 * Wraps Weibo v2 REST endpoints for account, friendship, status and user calls. Each public call
 * builds a WeiboParameters, and request adds the stored access_token. requestServer then runs
 * HttpManager.openUrl on a new thread and passes the raw response to the listener's onComplete or
 * onError, so callbacks arrive on that background thread. getAllFansEachOther takes a paging path
 * instead, merging every page into one JSON array of id/name/type objects. The two parse helpers
 * turn raw responses into a uid string or an AuthUser.
 */
package com.valleren.droid.auth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAPI {

	private String accessToken;
	private Oauth2AccessToken oAuth2accessToken;
	// 新浪接口的根目录
	public static final String API_SERVER = "https://api.weibo.com/2";
	// 账号相关接口
	private static final String SERVER_URL_PRIX = API_SERVER + "/account";

	// 相互关注的新浪用户的根目录
	private static final String SERVER_FANS_EACH_OTHER_PRIX = API_SERVER
			+ "/friendships/friends";

	// 建立关注
	private static final String SERVER_FOCUS_ON_PRIX = API_SERVER
			+ "/friendships";

	// 拿sinaId,userName
	private static final String SERVER_USER_URL_PRIX = API_SERVER + "/users";

	// 发微博
	private static final String SERVER_CREATE_NEW_WEIBO_PRIX = API_SERVER
			+ "/statuses";

	// 请求方法：POST
	public static final String HTTPMETHOD_POST = "POST";
	// 请求方法：GET
	public static final String HTTPMETHOD_GET = "GET";

	/**
	 * A null token leaves accessToken null, and that null is still added as access_token to every
	 * later request.
	 */
	public WeiboAPI(Oauth2AccessToken token) {
		oAuth2accessToken = token;
		if (oAuth2accessToken != null)
			accessToken = oAuth2accessToken.getToken();
	}

	public void getUid(RequestListener listener) {
		String url = SERVER_URL_PRIX + "/get_uid.json";
		WeiboParameters parameters = new WeiboParameters();
		request(url, parameters, HTTPMETHOD_GET, listener);
	}

	public void focusOnSB(String uid, RequestListener listener) {
		String url = SERVER_FOCUS_ON_PRIX + "/create.json";
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("uid", uid);
		request(url, parameters, HTTPMETHOD_POST, listener);
	}

	// bilateral:互相关注
	public void getAllFansEachOther(String uid, RequestListener listener) {
		String url = SERVER_FANS_EACH_OTHER_PRIX + "/bilateral.json";
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("uid", uid);
		// Added here because requestServerRound bypasses request, which is where the token is
		// normally attached.
		parameters.add("access_token", accessToken);
		requestServerRound(url, parameters, HTTPMETHOD_GET, listener);
	}

	// 发微博
	public void createNewWeibo(RequestListener listener, String text) {
		String url = SERVER_CREATE_NEW_WEIBO_PRIX + "/update.json";
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("status", text);
		request(url, parameters, HTTPMETHOD_POST, listener);
	}

	// 拿用户信息
	public void show(long uid, RequestListener listener) {
		String url = SERVER_USER_URL_PRIX + "/show.json";
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("uid", uid);
		request(url, parameters, HTTPMETHOD_GET, listener);
	}

	public void endSession(RequestListener listener) {
		String url = SERVER_URL_PRIX + "/end_session.json";
		WeiboParameters parameters = new WeiboParameters();
		request(url, parameters, HTTPMETHOD_POST, listener);
	}

	private void request(String url, WeiboParameters parameters,
			String httpMehtod, RequestListener listener) {
		// Every call except getAllFansEachOther reaches the server through this method, so this is
		// the single place the token is attached for them.
		parameters.add("access_token", accessToken);
		requestServer(url, parameters, httpMehtod, listener);
	}

	private void requestServerRound(final String url,
			final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				// Page counter, 1-based as the server expects.
				int i = 1;
				// Starts at 201 so that 0 * 200 < 201 holds and the first page is always fetched
				// before total_number is known.
				int number = 201;
				try {

					JSONArray allUser = new JSONArray();
					// 新浪的页数是从一开始，传入count=200
					params.add("count", 200);
					// After the first response, number is the server's total_number; with total
					// 450 the loop keeps going while (i - 1) * 200 is below 450, pages 1 to 3.
					while ((i - 1) * 200 < number) {
						params.add("page", i);
						String resp = HttpManager
								.openUrl(url, httpMethod, params);

						JSONObject json = new JSONObject(resp);
						// optInt yields 0 when total_number is absent, so after page 1 the check
						// (2 - 1) * 200 < 0 fails and only one page is read.
						number = json.optInt("total_number");
						JSONArray JUser = json.getJSONArray("users");
						int j = 0;
						for (j = 0; j < JUser.length(); j++) {
							JSONObject jo = JUser.getJSONObject(j);
							String sinaId = jo.getString("id");
							String userName = jo.getString("screen_name");
							// The name fallback only applies when screen_name is present but
							// empty; getString throws if either key is missing, which aborts the
							// whole fetch and reaches onError.
							if (userName == null || userName.equals(""))
								userName = jo.getString("name");
							JSONObject user = new JSONObject();
							user.put("id", sinaId);
							user.put("name", userName);
							// Every merged entry carries type 1.
							user.put("type", 1);
							allUser.put(user);
						}
						i++;
					}
					// The listener receives one JSON array string holding users from all fetched
					// pages, not the raw server response.
					listener.onComplete(allUser.toString());
				} catch (WeiboException e) {
					listener.onError(e);
				} catch (JSONException e) {
					e.printStackTrace();
					// JSON failures are wrapped so callers only ever handle WeiboException through
					// onError.
					listener.onError(new WeiboException(e.getMessage()));
				}
			};
		}.start();

	}

	private void requestServer(final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					String resp = HttpManager.openUrl(url, httpMethod, params);
					// The unparsed response body goes to the listener; callers parse it with the
					// helpers below.
					listener.onComplete(resp);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			};
		}.start();
	}

	/**
	 * 获取sinaId
	 */
	public String getUidFromReponse(String reponse) {
		// Returns "" when the response cannot be parsed, and optString also gives "" when uid is
		// missing.
		String sinaId = "";
		try {
			JSONObject json = new JSONObject(reponse);
			sinaId = json.optString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sinaId;
	}

	/**
	 * 获取用户信息
	 */
	public AuthUser getAuthUserFromReponse(String reponse) {
		AuthUser authUser = new AuthUser();
		try {
			JSONObject json = new JSONObject(reponse);
			String sinaId = json.optString("id");
			String logo = json.optString("avatar_large");
			String realName = json.optString("screen_name");
			// getString throws if gender is absent, skipping every setter below and returning an
			// AuthUser with nothing set.
			String gender = json.getString("gender");
			// optString never returns null, so the empty-string check is what keeps a missing id
			// from being stored.
			if (sinaId != null) {
				if (!sinaId.equals("")) {
					authUser.setOauthid(sinaId);
				}
			}

			if (gender != null) {
				// "m"--男(1)，"f"--女(2)，其他--未知(0)
				if (gender.equals("m")) {
					authUser.setGender(1);
				} else if (gender.equals("f")) {
					authUser.setGender(2);
				} else {
					authUser.setGender(0);
				}
			}
			authUser.setLogo(logo);
			authUser.setOauthType(AuthUser.Sinaweibo);
			authUser.setRealName(realName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return authUser;
	}

}
