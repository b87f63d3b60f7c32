/*
 * Stand-in for the account part of the shop API (user_member/..., the account calls of member/,
 * announcement/ and app/): members, check codes, passwords, logos, enterprise records and
 * messages, computed from the store. Test code only, served by ShopApiServer.
 */
package shopapi;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static shopapi.ShopApiServer.result;
import static shopapi.ShopApiServer.trim;

/**
 * The account calls. A member record ("members" of seed-account.json) keeps its password and
 * login names (name, mobile, email) beside the fields the app's MemberUser reads; the answers
 * leave the password out and add "user", the member's enterprise record ("enterMembers", by
 * userMemberID) in the keys EnterpriseUser reads. Check codes ("checkCodes") are issued per mobile
 * and purpose as an SMS gateway would send them; messages ("messages", by memberID) are handed
 * out once, as unread ones.
 */
class AccountApi {

	/** EnterpriseUser's key, the request parameter of user2enter/modifyEnter, the store's key. */
	static final String[][] ENTER_FIELDS = { { "Name", "name", "name" }, { "logo", "logo", "logo" },
			{ "Corporation", "Corporation", "corporation" },
			{ "businessCode", "businessCode", "businessCode" }, { "RunScope", "RunScope", "runScope" },
			{ "Address", "Address", "address" }, { "Tel", "Tel", "telphone" },
			{ "Mobile", "Mobile", "mobile" }, { "ProductAndService", "ProductAndService", "des" },
			{ "MasterName", "MasterName", "linkMan" }, { "EMail", "EMail", "email" },
			{ "microBlog", "microBlog", "microBlog" }, { "HomePage", "HomePage", "officialWeb" },
			{ "microMessage", "microMessage", "microMessage" },
			{ "goodsCataCode", "goodsCataCode", "goodsCataCode" },
			{ "CataCode", "CataCode", "cataCode" }, { "ZoneCode", "ZoneCode", "zoneCode" } };

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The answer of an account path, or null when the path is not one of these. */
	static JSONObject answer(ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		if ("user_member/MemberUser_Login.jsp".equals(path)) {
			JSONObject m = byLoginName(store, p.get("username"));
			boolean ok = m != null && m.optString("password").equals(p.get("password"));
			return memberAnswer(store, ok ? m : null);
		}
		if ("user_member/checkMobile.jsp".equals(path)) {
			String mobile = trim(p.get("mobile"));
			boolean free = mobile.matches("1\\d{10}") && store.find("members", "mobile", mobile) == null;
			if (free) {
				issueCode(store, mobile, "register");
			}
			return result("success", free ? 1 : 0);
		}
		if ("user_member/getCheckCode.jsp".equals(path)) {
			JSONObject c = code(store, p.get("mobile"), "register", p.get("code"));
			if (c != null) {
				c.put("checked", true);
			}
			return result("success", c != null ? 1 : 0);
		}
		if ("user_member/mobileRegister.jsp".equals(path)) {
			String mobile = trim(p.get("mobile"));
			JSONObject c = store.find("checkCodes", "key", "register:" + mobile);
			boolean ok = c != null && c.optBoolean("checked") && byLoginName(store, mobile) == null;
			return memberAnswer(store, ok ? register(store, p, "mobile", mobile) : null);
		}
		if ("user_member/emailRegister.jsp".equals(path)) {
			String email = trim(p.get("email"));
			boolean ok = email.matches("[^@\\s]+@[^@\\s]+") && byLoginName(store, email) == null;
			return memberAnswer(store, ok ? register(store, p, "email", email) : null);
		}
		if ("user_member/forgetPassword.jsp".equals(path)) {
			JSONObject m = store.find("members", "mobile", trim(p.get("mobile")));
			if (m == null) {
				return result("s", 0).put("rs", -1);
			}
			issueCode(store, m.optString("mobile"), "forget");
			return result("s", 1).put("accountId", m.optLong("memberID"));
		}
		if ("user_member/forgetPassword_do.jsp".equals(path)) {
			JSONObject m = store.find("members", "memberID", p.get("accountId"));
			JSONObject c = code(store, p.get("mobile"), "forget", p.get("code"));
			if (m == null || c == null || !m.optString("mobile").equals(trim(p.get("mobile")))) {
				return result("s", -1);
			}
			c.put("code", "");
			m.put("token", UUID.randomUUID().toString());
			return result("s", 1).put("username", m.optString("name")).put("token", m.optString("token"));
		}
		if ("user_member/updatePasswordByToken.jsp".equals(path)) {
			JSONObject m = store.find("members", "memberID", p.get("accountId"));
			String password = p.get("password");
			if (m == null || !m.optString("name").equals(p.get("username"))) {
				return result("s", -6);
			} else if (m.optString("token").length() == 0 || !m.optString("token").equals(p.get("token"))) {
				return result("s", -1);
			} else if (password == null || password.length() < 6) {
				return result("s", -5);
			}
			m.put("password", password);
			m.remove("token");
			return result("s", 1);
		}
		if ("user_member/updatePassword.jsp".equals(path)) {
			JSONObject m = store.find("members", "memberID", p.get("memberID"));
			String password = p.get("newPassword");
			if (m == null || !m.optString("snsID").equals(p.get("snsID")) || password == null
					|| password.length() < 6) {
				return result("success", -2);
			} else if (!m.optString("password").equals(p.get("oldPassword"))) {
				return result("success", -1);
			}
			m.put("password", password);
			return result("success", 1);
		}
		if ("user_member/changeUserMemberLogo.jsp".equals(path)) {
			JSONObject m = store.find("members", "memberID", p.get("memberID"));
			String file = p.get("logo.jpg");
			byte[] image = file == null || file.length() == 0 ? null
					: file.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			if (m == null || image == null) {
				return result("UserMember", "none");
			}
			m.put("photo", ShopApiServer.keepUpload(store, "/upload/logo/" + m.optString("memberID") + "-"
					+ System.currentTimeMillis() + ".jpg", image));
			return result("UserMember", memberAnswer(store, m).get("memberUser"));
		}
		if ("user_member/userMember2EnterMember.jsp".equals(path)) {
			JSONObject m = store.find("members", "memberID", p.get("userMemberID"));
			if (m == null || store.find("enterMembers", "userMemberID", m.optString("memberID")) != null
					|| trim(p.get("name")).length() == 0) {
				return memberAnswer(store, null);
			}
			JSONObject e = new JSONObject();
			e.put("userMemberID", m.optLong("memberID"));
			e.put("createDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
			copyEnterFields(p, e);
			store.add("enterMembers", "memberID", e);
			// the stand-in approves at once: the member becomes an enterprise member
			m.put("typeID", 1);
			return memberAnswer(store, m);
		}
		if ("member/modifyEnterMember.jsp".equals(path)) {
			JSONObject m = store.find("members", "memberID", p.get("userMemberID"));
			JSONObject e = store.find("enterMembers", "userMemberID", p.get("userMemberID"));
			if (m == null || e == null || trim(p.get("name")).length() == 0) {
				return memberAnswer(store, null);
			}
			copyEnterFields(p, e);
			return memberAnswer(store, m);
		}
		if ("announcement/getUnReadMsgList.jsp".equals(path)) {
			List<JSONObject> unread = new ArrayList<JSONObject>();
			for (JSONObject msg : store.all("messages")) {
				if (msg.optString("memberID").equals(p.get("memberId")) && !msg.optBoolean("delivered")) {
					msg.put("delivered", true);
					unread.add(ShopStore.without(msg, "memberID", "delivered"));
				}
			}
			return unread.isEmpty() ? result("result", "none") : result("data", new JSONArray(unread));
		}
		if ("app/appInfo.jsp".equals(path)) {
			boolean app = String.valueOf(store.value("appID")).equals(p.get("appID"));
			return result("clientAPPInfo", app && store.value("appInfo") != null ? store.value("appInfo") : "none");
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
		if (m == null) {
			return result("memberUser", "none");
		}
		JSONObject member = ShopStore.without(m, "password", "token");
		JSONObject e = store.find("enterMembers", "userMemberID", m.optString("memberID"));
		if (e != null) {
			member.put("user", enterUser(store, e));
		}
		return result("memberUser", member);
	}

	/**
	 * An enterMembers record in the keys of the app's EnterpriseUser; its category and region are
	 * "code,name" pairs, as CreateEnterpriseActivity splits them.
	 */
	static JSONObject enterUser(ShopStore store, JSONObject e) throws JSONException {
		JSONObject u = new JSONObject();
		u.put("MemberID", e.optLong("memberID"));
		u.put("userMemberID", e.optString("userMemberID"));
		u.put("status", e.optString("status", "1"));
		for (String[] f : ENTER_FIELDS) {
			u.put(f[0], e.optString(f[2]));
		}
		JSONObject cata = store.find("memberCatas", "cataCode", e.optString("cataCode"));
		u.put("CataCode", e.optString("cataCode") + "," + (cata == null ? "" : cata.optString("cataName")));
		String zoneName = "";
		for (JSONObject z = store.find("zones", "zoneCode", e.optString("zoneCode")); z != null;
				z = store.find("zones", "zoneCode", z.optString("parentCode"))) {
			zoneName = z.optString("zoneName") + zoneName;
		}
		u.put("ZoneCode", e.optString("zoneCode") + "," + zoneName);
		return u;
	}

	private static void copyEnterFields(Map<String, String> p, JSONObject e) throws JSONException {
		for (String[] f : ENTER_FIELDS) {
			if (p.containsKey(f[1])) {
				String v = trim(p.get(f[1]));
				e.put(f[2], f[0].matches("CataCode|ZoneCode|goodsCataCode") ? v.split(",")[0] : v);
			}
		}
	}

	private static JSONObject register(ShopStore store, Map<String, String> p, String key, String login)
			throws JSONException {
		String name = trim(p.get("name"));
		String password = p.get("password");
		if (name.length() == 0 || byLoginName(store, name) != null || password == null
				|| password.length() < 6) {
			return null;
		}
		JSONObject m = new JSONObject();
		m.put("name", name);
		m.put(key, login);
		m.put("password", password);
		m.put("typeID", 0);
		m.put("photo", "");
		store.add("members", "memberID", m);
		m.put("snsID", m.optLong("memberID") + 10000);
		return m;
	}

	/** Issues a new six-digit code for a mobile and purpose, replacing an older one. */
	private static void issueCode(ShopStore store, String mobile, String purpose) throws JSONException {
		String key = purpose + ":" + mobile;
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JSONObject c = store.find("checkCodes", "key", key);
		if (c == null) {
			store.add("checkCodes", "id", new JSONObject().put("key", key).put("mobile", mobile)
					.put("purpose", purpose).put("code", code));
		} else {
			c.put("code", code).put("checked", false);
		}
	}

	/** The code record of a mobile and purpose when code is the one issued, else null. */
	private static JSONObject code(ShopStore store, String mobile, String purpose, String code) {
		JSONObject c = store.find("checkCodes", "key", purpose + ":" + trim(mobile));
		boolean ok = c != null && c.optString("code").length() > 0 && c.optString("code").equals(trim(code));
		return ok ? c : null;
	}

}
