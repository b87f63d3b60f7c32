/*
 * Stand-in for the account part of the shop API (user_member/..., member/ account calls): the
 * members (collection "members" of seed-account.json), login, and the enterprise record a member
 * has in "enterMembers". Test code only, served by ShopApiServer.
 */
package shopapi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account calls, computed from the store. A member record keeps its password and login names
 * (name, mobile, email) beside the fields the app's MemberUser reads; the answer leaves the
 * password out and adds "user", the member's enterprise record in the keys EnterpriseUser reads.
 */
class AccountApi {

	/** EnterpriseUser's key, the request parameter of user2enter/modifyEnter, the store's key. */
	static final String[][] ENTER_FIELDS = { { "Name", "name", "name" }, { "logo", "logo", "logo" },
			{ "CataCode", "CataCode", "cataCode" }, { "ZoneCode", "ZoneCode", "zoneCode" },
			{ "Corporation", "Corporation", "corporation" },
			{ "businessCode", "businessCode", "businessCode" }, { "RunScope", "RunScope", "runScope" },
			{ "Address", "Address", "address" }, { "Tel", "Tel", "telphone" },
			{ "Mobile", "Mobile", "mobile" }, { "ProductAndService", "ProductAndService", "des" },
			{ "MasterName", "MasterName", "linkMan" }, { "EMail", "EMail", "email" },
			{ "microBlog", "microBlog", "microBlog" }, { "HomePage", "HomePage", "officialWeb" },
			{ "microMessage", "microMessage", "microMessage" },
			{ "goodsCataCode", "goodsCataCode", "goodsCataCode" } };

	/** The answer of an account path, or null when the path is not one of these. */
	static JSONObject answer(ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		if ("user_member/MemberUser_Login.jsp".equals(path)) {
			JSONObject m = byLoginName(store, p.get("username"));
			boolean ok = m != null && m.optString("password").equals(p.get("password"));
			return memberAnswer(store, ok ? m : null);
		}
		return null;
	}

	/** The member whose name, mobile or e-mail is the given login name, or null. */
	static JSONObject byLoginName(ShopStore store, String login) {
		if (login == null || login.trim().length() == 0) {
			return null;
		}
		for (String key : new String[] { "name", "mobile", "email" }) {
			JSONObject m = store.find("members", key, login.trim());
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** {"memberUser": the member as the app reads it}, or {"memberUser":"none"} for none. */
	static JSONObject memberAnswer(ShopStore store, JSONObject m) throws JSONException {
		JSONObject o = new JSONObject();
		if (m == null) {
			o.put("memberUser", "none");
			return o;
		}
		JSONObject member = ShopStore.without(m, "password");
		JSONObject e = store.find("enterMembers", "userMemberID", m.optString("memberID"));
		if (e != null) {
			member.put("user", enterUser(e));
		}
		o.put("memberUser", member);
		return o;
	}

	/** An enterMembers record in the keys of the app's EnterpriseUser. */
	static JSONObject enterUser(JSONObject e) throws JSONException {
		JSONObject u = new JSONObject();
		u.put("MemberID", e.optLong("memberID"));
		u.put("userMemberID", e.optString("userMemberID"));
		u.put("status", e.optString("status", "1"));
		for (String[] f : ENTER_FIELDS) {
			u.put(f[0], e.optString(f[2]));
		}
		return u;
	}
}
