/*
 * Stand-in for the lx API's profile, shout, comment, visitor, privacy and app upload paths (the
 * profile, feed, shout detail, draft and web app screens), beside LxApi, which hands it every
 * path first. Test code only. Its data lives in the shop store (stubs/shopapi/seed-lxshout.json:
 * shouts, comments, visits, praise); profile edits change the lx account records LxApi keeps.
 */
package shopapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lx shout paths: feed, person and group shouts, send (pushed as tixasns:iq:shout to who may
 * see it), reply, comments, deletes, visitors, praise, privacy; profile edit, head upload, profile
 * background, a contact's profile (getMobilePerson), invites; app/uploadFile.jsp. Each answer
 * is computed from the store and the request.
 */
final class LxShoutApi {

	static final String NS_SHOUT = "tixasns:iq:shout";

	private LxShoutApi() {
	}

	/** The answer of one of these paths, or null when the path is not one of them. */
	static String answer(LxApi lx, ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		long me = num(p.get("accountId"));
		if ("message/getMobileShout.jsp".equals(path) || "message/getPersonShout.jsp".equals(path)
				|| "message/groupShout/getGroupShoutList.jsp".equals(path)) {
			return shouts(lx, store, path, p).toString();
		}
		if ("message/sendShout.jsp".equals(path) || "message/groupShout/sendGroupShout.jsp".equals(path)) {
			return send(lx, store, p);
		}
		if ("message/getShoutOrComment.jsp".equals(path)) {
			JSONObject s = shout(store, p.get("shoutId"));
			return s == null || !visible(lx, s, me, false) ? "-1" : out(store, s).toString();
		}
		if ("message/replyShout.jsp".equals(path)) {
			return reply(lx, store, p);
		}
		if ("message/deleteShout.jsp".equals(path)) {
			JSONObject s = shout(store, p.get("shoutId"));
			if (s == null || s.optLong("senderAccid") != me) {
				return "-1";
			}
			s.put("del", 1);
			return s.optString("shoutId");
		}
		if ("app/getCommentList.jsp".equals(path) || "message/groupShout/getGroupCommentList.jsp".equals(path)) {
			return new JSONObject().put("data", comments(store, p.get("appId"), num(p.get("num")),
					num(p.get("maxId")), num(p.get("minId")))).toString();
		}
		if ("app/deleteComment.jsp".equals(path)) {
			JSONObject c = store.find("lxComments", "id", p.get("commentId"));
			JSONObject s = c == null ? null : shout(store, c.optString("appId"));
			if (c == null || c.optInt("del") == 1
					|| (c.optLong("senderAccid") != me && (s == null || s.optLong("senderAccid") != me))) {
				return "-1";
			}
			c.put("del", 1);
			if (s != null) {
				s.put("commentCount", Math.max(0, s.optInt("commentCount") - 1));
			}
			return "1";
		}
		if ("app/getAppVisitorList.jsp".equals(path)) {
			return visitors(lx, store, p).toString();
		}
		if ("app/deleteAppVisitor.jsp".equals(path)) {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject v : store.all("lxVisits")) {
				if (v.optString("appId").equals(p.get("appId")) && v.optLong("visitor") == me
						&& v.optInt("delFlag") == 0) {
					mine.add(v);
				}
			}
			for (int i = 0; i < mine.size() && (i == 0 || num(p.get("delType")) == 1); i++) {
				mine.get(i).put("delFlag", 1);
			}
			return String.valueOf(mine.size());
		}
		if ("app/getPraiseList.jsp".equals(path)) {
			JSONArray data = new JSONArray();
			for (JSONObject o : store.all("lxPraises")) {
				JSONObject a = o.optString("appId").equals(p.get("appId")) ? lx.account(o.optString("accountId")) : null;
				if (a != null) {
					data.put(new JSONObject().put("aid", a.optLong("accountId"))
							.put("name", a.optString("mtName")).put("logo", a.optString("mtLogo")));
				}
			}
			return new JSONObject().put("count", data.length()).put("data", data).toString();
		}
		if ("privacy/getShoutPrivacy.jsp".equals(path)) {
			JSONObject a = lx.account(p.get("accountId"));
			if (a == null) {
				return "-1";
			}
			JSONArray set = a.optJSONArray("shoutPrivacy");
			return (set != null ? set : new JSONArray().put(new JSONObject().put("c", 0).put("p", 0)
					.put("w", "").put("b", ""))).toString();
		}
		if ("contact/getMobilePerson.jsp".equals(path)) {
			return mobilePerson(lx, p);
		}
		if ("account/editMTProfile.jsp".equals(path)) {
			return editProfile(lx, p);
		}
		if ("account/getAccountAndroidShow.jsp".equals(path)) {
			JSONObject a = lx.account(p.get("showAccountId"));
			return a == null ? "-1" : new JSONObject().put("is", a.optString("androidShow")).toString();
		}
		if ("account/setAccountAndroidShow.jsp".equals(path)) {
			JSONObject a = lx.account(p.get("accountId"));
			if (a == null || text(p.get("filePath")).length() == 0) {
				return "-1";
			}
			a.put("androidShow", p.get("filePath"));
			return new JSONObject().put("is", p.get("filePath")).toString();
		}
		return null;
	}

	/**
	 * app/uploadFile.jsp (accountId, fileType) and contact/uploadHead.jsp (accountId): keeps the
	 * file and answers its path as the app reads it ("/opt" + the path it is served at); a new head
	 * photo becomes the account's logo. Null for other paths.
	 */
	static String upload(LxApi lx, String path, Map<String, String> p, String fileName, byte[] data)
			throws JSONException {
		boolean head = "contact/uploadHead.jsp".equals(path);
		if (!head && !"app/uploadFile.jsp".equals(path)) {
			return null;
		}
		JSONObject a = lx.account(p.get("accountId"));
		if (a == null || data.length == 0) {
			return "-1";
		}
		String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String stored = "/upload/" + (head ? "head/" : "app/") + p.get("accountId") + "/"
				+ (lx.files.size() + 1) + ext;
		lx.files.put(stored, data);
		if (head) {
			a.put("mtLogo", stored);
			return stored;
		}
		return "/opt" + stored;
	}

	/** The feed (channel, friends), one person's or one chat group's shouts the viewer may see. */
	private static JSONArray shouts(LxApi lx, ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		long viewer = num(p.get("curAccountID"));
		long person = num(p.containsKey("showAccountID") ? p.get("showAccountID") : p.get("showAccountId"));
		long group = num(p.get("chatGroupId"));
		long channel = num(p.get("channelType"));
		long before = num(p.get("latestShoutId"));
		long size = num(p.get("num"));
		JSONArray out = new JSONArray();
		for (JSONObject s : store.all("lxShouts")) {
			if (out.length() == size && size > 0) {
				break;
			}
			if (s.optInt("del") == 1 || (before > 0 && s.optLong("shoutId") >= before)
					|| (channel > 0 && s.optLong("channelType") != channel)
					|| (person > 0 && s.optLong("senderAccid") != person)
					|| s.optLong("chatGroupId") != group
					|| !visible(lx, s, viewer, path.endsWith("getMobileShout.jsp") && "1".equals(p.get("friendFlag")))) {
				continue;
			}
			out.put(out(store, s));
		}
		return out;
	}

	/**
	 * Whether viewer may see a shout: always the sender's own; else not when only the sender may
	 * see it, when a white list leaves the viewer out or the black list names them; friendsOnly
	 * also asks that one of them has the other among their contacts.
	 */
	static boolean visible(LxApi lx, JSONObject s, long viewer, boolean friendsOnly) {
		long sender = s.optLong("senderAccid");
		if (sender == viewer) {
			return true;
		}
		if (s.optInt("justSelfFlag") == 1 || ids(s.optString("black")).contains(viewer)
				|| (!ids(s.optString("white")).isEmpty() && !ids(s.optString("white")).contains(viewer))) {
			return false;
		}
		return !friendsOnly || knows(lx.account(String.valueOf(sender)), viewer)
				|| knows(lx.account(String.valueOf(viewer)), sender);
	}

	private static boolean knows(JSONObject account, long other) {
		JSONArray c = account == null ? null : account.optJSONArray("contacts");
		for (int i = 0; c != null && i < c.length(); i++) {
			if (c.optLong(i) == other) {
				return true;
			}
		}
		return false;
	}

	/**
	 * message/sendShout.jsp: keeps the shout and pushes it to each account that may see it;
	 * answers its id, -1 for an unknown sender, -2 for a shout with neither text nor file.
	 */
	private static String send(LxApi lx, ShopStore store, Map<String, String> p) throws JSONException {
		JSONObject a = lx.account(p.get("accountId"));
		if (a == null) {
			return "-1";
		}
		String content = text(p.get("content"));
		String file = text(p.get("filePath"));
		if (content.trim().length() == 0 && file.length() == 0) {
			return "-2";
		}
		JSONObject s = new JSONObject();
		s.put("senderAccid", a.optLong("accountId"));
		s.put("senderName", a.optString("mtName"));
		s.put("senderLogo", a.optString("mtLogo"));
		s.put("content", content);
		s.put("channelType", text(p.get("channelType")));
		s.put("date", System.currentTimeMillis());
		s.put("shoutAdd", text(p.get("address")));
		s.put("lat", dbl(p.get("lat")));
		s.put("lng", dbl(p.get("lng")));
		s.put("shoutImg", file);
		s.put("smallShoutImg", num(p.get("fileType")) == 1 ? file : "");
		s.put("fileTime", num(p.get("fileTime")));
		s.put("justSelfFlag", num(p.get("justSelfFlag")));
		s.put("white", text(p.get("white")));
		s.put("black", text(p.get("black")));
		s.put("chatGroupId", num(p.get("chatGroupId")));
		s.put("commentCount", 0);
		store.add("lxShouts", "shoutId", s);
		JSONObject push = new JSONObject().put("sysType", 4).put("sAccountId", a.optLong("accountId"))
				.put("channelType", s.optString("channelType")).put("shoutId", s.optLong("shoutId"));
		for (JSONObject o : store.all("lxAccounts")) {
			long id = o.optLong("accountId");
			if (id != a.optLong("accountId") && visible(lx, s, id, true)) {
				lx.push(id, NS_SHOUT, null, push.toString(), null);
			}
		}
		return s.optString("shoutId");
	}

	/** message/replyShout.jsp: a comment on a shout, or a reply to one of its comments (targetId). */
	private static String reply(LxApi lx, ShopStore store, Map<String, String> p) throws JSONException {
		JSONObject a = lx.account(p.get("accountId"));
		JSONObject s = shout(store, p.get("shoutId"));
		if (a == null || s == null || !visible(lx, s, a.optLong("accountId"), false)) {
			return "-1";
		}
		if (text(p.get("content")).trim().length() == 0) {
			return "-2";
		}
		JSONObject c = new JSONObject();
		c.put("appId", s.optLong("shoutId"));
		c.put("appType", 3);
		c.put("content", p.get("content"));
		c.put("createTime", System.currentTimeMillis());
		c.put("senderAccid", a.optLong("accountId"));
		c.put("senderUid", a.optLong("accountId"));
		c.put("senderName", a.optString("mtName"));
		c.put("senderLogo", a.optString("mtLogo"));
		JSONObject target = store.find("lxComments", "id", p.get("targetId"));
		if (target != null) {
			c.put("tReceiveAccid", target.optLong("senderAccid"));
			c.put("tReceiveName", target.optString("senderName"));
		}
		store.add("lxComments", "id", c);
		s.put("commentCount", s.optInt("commentCount") + 1);
		return c.optString("id");
	}

	/** A shout's comments, newest first: after maxId, before minId, at most size (0: all). */
	private static JSONArray comments(ShopStore store, String appId, long size, long maxId, long minId) {
		JSONArray out = new JSONArray();
		for (JSONObject c : store.all("lxComments")) {
			long id = c.optLong("id");
			if (c.optString("appId").equals(appId) && c.optInt("del") == 0 && (maxId <= 0 || id > maxId)
					&& (minId <= 0 || id < minId) && (size <= 0 || out.length() < size)) {
				out.put(c);
			}
		}
		return out;
	}

	/**
	 * app/getAppVisitorList.jsp: with accountId (the viewer opening the item) the visit is kept
	 * first; answers the item's visitors but its owner (showAccountId), latest visit first, each
	 * with its visits, in pages of num.
	 */
	private static JSONObject visitors(LxApi lx, ShopStore store, Map<String, String> p) throws JSONException {
		String appId = p.get("appId");
		long owner = num(p.get("showAccountId"));
		long viewer = num(p.get("accountId"));
		if (viewer > 0 && viewer != owner && lx.account(p.get("accountId")) != null) {
			store.add("lxVisits", "id", new JSONObject().put("appId", num(appId)).put("visitor", viewer)
					.put("time", System.currentTimeMillis()).put("delFlag", 0));
		}
		List<Long> order = new ArrayList<Long>();
		for (JSONObject v : store.all("lxVisits")) {
			if (v.optString("appId").equals(appId) && v.optLong("visitor") != owner
					&& !order.contains(v.optLong("visitor"))) {
				order.add(v.optLong("visitor"));
			}
		}
		long size = Math.max(1, num(p.get("num")));
		long page = Math.max(1, num(p.get("page")));
		JSONArray data = new JSONArray();
		for (int i = (int) ((page - 1) * size); i < order.size() && i < page * size; i++) {
			JSONObject a = lx.account(String.valueOf(order.get(i)));
			JSONArray jars = new JSONArray();
			for (JSONObject v : store.all("lxVisits")) {
				if (v.optString("appId").equals(appId) && v.optLong("visitor") == order.get(i)) {
					jars.put(new JSONObject().put("time", v.optLong("time")).put("delFlag", v.optInt("delFlag")));
				}
			}
			data.put(new JSONObject().put("showAccountId", order.get(i))
					.put("name", a == null ? "" : a.optString("mtName"))
					.put("logo", a == null ? "" : LxApi.wholeLogo(a)).put("visitJar", jars));
		}
		return new JSONObject().put("data", data);
	}

	/** account/editMTProfile.jsp: the profile fields EditMyDetail sends replace the account's. */
	private static String editProfile(LxApi lx, Map<String, String> p) throws JSONException {
		JSONObject a = lx.account(p.get("accountId"));
		if (a == null) {
			return "-1";
		}
		if (p.containsKey("lastName")) {
			a.put("mtName", text(p.get("lastName")) + text(p.get("firstName")));
		}
		if (p.containsKey("yy")) {
			a.put("birthday", p.get("yy") + "-" + p.get("mm") + "-" + p.get("dd"));
		}
		if (p.containsKey("companyName")) {
			a.put("company", text(p.get("companyName")));
			a.put("cloudDuty", text(p.get("duty")));
		}
		if (p.containsKey("gender")) {
			a.put("gender", num(p.get("gender")));
		}
		if (p.containsKey("des")) {
			a.put("des", text(p.get("des")));
		}
		a.put("cloudDetail", new JSONArray(p.containsKey("cloudDetail") ? p.get("cloudDetail") : "[]"));
		return "1";
	}

	/**
	 * contact/getMobilePerson.jsp: the profile of accountId as curAccountId sees it; the ways to
	 * reach them (cloudDetail) only when one of the two has the other among their contacts. -1 for
	 * an unknown account.
	 */
	private static String mobilePerson(LxApi lx, Map<String, String> p) throws JSONException {
		JSONObject a = lx.account(p.get("accountId"));
		if (a == null) {
			return "-1";
		}
		long viewer = num(p.get("curAccountId"));
		JSONObject o = lx.profile(a);
		if (!knows(a, viewer) && !knows(lx.account(String.valueOf(viewer)), a.optLong("accountId"))) {
			o.remove("cloudDetail");
			o.remove("mobile");
		}
		return o.toString();
	}

	/**
	 * A shout as the app reads it: the record without what the store keeps for itself, with its
	 * counts, latest comments and the shout it forwards.
	 */
	private static JSONObject out(ShopStore store, JSONObject s) throws JSONException {
		JSONObject o = ShopStore.without(s, "white", "black", "justSelfFlag", "del");
		o.put("comment", comments(store, s.optString("shoutId"), 10, 0, 0));
		int praise = 0;
		for (JSONObject pr : store.all("lxPraises")) {
			praise += pr.optString("appId").equals(s.optString("shoutId")) ? 1 : 0;
		}
		o.put("praiseCount", praise);
		JSONObject parent = s.optLong("parentShoutId") > 0 ? shout(store, s.optString("parentShoutId")) : null;
		if (parent != null) {
			o.put("parentShout", ShopStore.without(parent, "white", "black", "justSelfFlag", "del"));
		}
		return o;
	}

	private static JSONObject shout(ShopStore store, String id) {
		JSONObject s = store.find("lxShouts", "shoutId", id);
		return s == null || s.optInt("del") == 1 ? null : s;
	}

	private static List<Long> ids(String list) {
		List<Long> out = new ArrayList<Long>();
		for (String id : Arrays.asList(text(list).split(","))) {
			if (num(id) > 0) {
				out.add(num(id));
			}
		}
		return out;
	}

	/** The app sends absent values as "null". */
	private static String text(String v) {
		return v == null || "null".equals(v) ? "" : v;
	}

	private static long num(String v) {
		return ShopApiServer.parseLong(text(v).length() == 0 ? "0" : v);
	}

	private static double dbl(String v) {
		try {
			return Double.parseDouble(text(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
