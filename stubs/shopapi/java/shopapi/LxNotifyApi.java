/*
 * Stand-in for the lx API's notification answers (the calls of lxcenter.message.MessageUtil) and
 * the applies and invites that cause them. Test code only: LxApi hands it the requests of its host.
 */
package shopapi;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications the stand-in pushes (tixasns:iq:newnotification) are kept in "lxNotifications"
 * (receiver, sAccountId, type, sysType, organizationId, status 0 until answered); organizations
 * ("lxOrganizations", seed-lxnotify.json) have an admin (accountId) and members.
 * <ul>
 * <li>organization/sendApply.jsp: accountId applies to join organizationId; its admin is told
 * (office invite 6301, type 1310020). status -1 applies for nothing. -1 for a member already.</li>
 * <li>organization/dealApply.jsp: the admin (oppAccountId) takes (status 1) or refuses the apply of
 * accountId to organizationId; a taken applicant becomes a member.</li>
 * <li>organization/friend/sendFriendApply.jsp, the other member's side (no call of this program):
 * accountId asks showAccountId, both members of organizationId, to be friends (friend invite 6302,
 * type 1310024); organization/friend/dealFriendApply.jsp: accountId takes it (status 1), and the
 * two become each other's cloud contacts, or refuses it.</li>
 * <li>invite/sendInvite.jsp with a spaceId other than 5 (the cloud contacts, LxApi): an invite to
 * the space 6 (行业), type 1310002, answered through message/responseNotification.jsp, which keeps
 * the answer of any notification by its id (messageId) for its receiver.</li>
 * </ul>
 * Each answer is 1, or -1 for an unknown account, organization or pending notification. Also
 * app/getSendCommentList.jsp, the comments an account sent (MySendCommentFrag).
 */
class LxNotifyApi {

	private static final int OFFICE_INVITE = 6301;
	private static final int FRIEND_INVITE = 6302;
	private static final int DEAL_APPLY = 1310020;
	private static final int FRIEND_APPLY = 1310024;
	private static final int SPACE_INVITE = 1310002;

	/** The answer of a path of its own, or null. */
	static String answer(LxApi lx, ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		if ("invite/sendInvite.jsp".equals(path) && p.containsKey("spaceId") && !"5".equals(p.get("spaceId"))) {
			JSONObject from = lx.account(p.get("curAccountID"));
			JSONObject to = lx.account(p.get("showAccountIds"));
			if (from == null || to == null || !"6".equals(p.get("spaceId"))) {
				return "-1";
			}
			notify(lx, store, from, to, SPACE_INVITE, 1, "邀请你加入 \"行业\"", null);
			return "1";
		}
		if ("message/responseNotification.jsp".equals(path)) {
			JSONObject n = pending(store, p.get("messageId"), p.get("accountId"));
			if (n == null || !n.optString("type").equals(p.get("type"))) {
				return "-1";
			}
			n.put("status", ShopApiServer.parseInt(p.get("status")));
			return "1";
		}
		if ("app/getSendCommentList.jsp".equals(path)) {
			return sentComments(store, p).toString();
		}
		if (!path.startsWith("organization/")) {
			return null;
		}
		JSONObject org = store.find("lxOrganizations", "id", p.get("organizationId"));
		if ("organization/sendApply.jsp".equals(path)) {
			JSONObject a = lx.account(p.get("accountId"));
			if (a == null || org == null || member(org, a.optLong("accountId"))) {
				return "-1";
			}
			if (!"-1".equals(p.get("status"))) {
				notify(lx, store, a, lx.account(org.optString("accountId")), DEAL_APPLY, OFFICE_INVITE,
						"申请加入" + org.optString("name"), org);
			}
			return "1";
		}
		if ("organization/dealApply.jsp".equals(path)) {
			JSONObject n = apply(store, DEAL_APPLY, p.get("oppAccountId"), p.get("accountId"), org);
			if (n == null || org.optLong("accountId") != n.optLong("receiver")) {
				return "-1";
			}
			n.put("status", ShopApiServer.parseInt(p.get("status")));
			if (n.optInt("status") == 1) {
				org.getJSONArray("members").put(n.optLong("sAccountId"));
			}
			return "1";
		}
		if ("organization/friend/sendFriendApply.jsp".equals(path)) {
			JSONObject a = lx.account(p.get("accountId"));
			JSONObject to = lx.account(p.get("showAccountId"));
			if (a == null || to == null || org == null || !member(org, a.optLong("accountId"))
					|| !member(org, to.optLong("accountId"))) {
				return "-1";
			}
			notify(lx, store, a, to, FRIEND_APPLY, FRIEND_INVITE, "请求加为好友", org);
			return "1";
		}
		if ("organization/friend/dealFriendApply.jsp".equals(path)) {
			JSONObject n = apply(store, FRIEND_APPLY, p.get("accountId"), p.get("showAccountId"), org);
			if (n == null) {
				return "-1";
			}
			n.put("status", ShopApiServer.parseInt(p.get("status")));
			if (n.optInt("status") == 1) {
				JSONObject me = lx.account(p.get("accountId"));
				JSONObject other = lx.account(p.get("showAccountId"));
				LxApi.befriend(me, other.optLong("accountId"));
				LxApi.befriend(other, me.optLong("accountId"));
			}
			return "1";
		}
		return null;
	}

	/**
	 * app/getSendCommentList.jsp: the comments accountId sent on items of appType (0: any), newest
	 * first, older than maxId and newer than minId when given, num at most, each with the item's
	 * owner as its receiver: {"data":[...]}.
	 */
	private static JSONObject sentComments(ShopStore store, Map<String, String> p) throws JSONException {
		long maxId = ShopApiServer.parseLong(p.get("maxId"));
		long minId = ShopApiServer.parseLong(p.get("minId"));
		int num = ShopApiServer.parseInt(p.get("num"));
		int appType = ShopApiServer.parseInt(p.get("appType"));
		JSONArray data = new JSONArray();
		for (JSONObject c : store.all("lxComments")) {
			long id = c.optLong("id");
			if (c.optString("senderAccid").equals(p.get("accountId")) && c.optInt("del") == 0
					&& (appType <= 0 || c.optInt("appType") == appType) && (maxId <= 0 || id < maxId)
					&& (minId <= 0 || id > minId) && (num <= 0 || data.length() < num)) {
				JSONObject o = new JSONObject(c.toString());
				JSONObject item = store.find("lxShouts", "shoutId", c.optString("appId"));
				if (item != null) {
					o.put("receiverAccid", item.optLong("senderAccid"));
					o.put("receiverName", item.optString("senderName"));
					o.put("receiverLogo", item.optString("senderLogo"));
				}
				data.put(o);
			}
		}
		return new JSONObject().put("data", data);
	}

	private static boolean member(JSONObject org, long accountId) {
		JSONArray m = org.optJSONArray("members");
		for (int i = 0; i < m.length(); i++) {
			if (m.optLong(i) == accountId) {
				return true;
			}
		}
		return false;
	}

	/** Keeps a notification from one account to another and pushes it to the receiver. */
	private static void notify(LxApi lx, ShopStore store, JSONObject from, JSONObject to, int type,
			int sysType, String what, JSONObject org) throws JSONException {
		JSONObject n = new JSONObject();
		n.put("type", type);
		n.put("sysType", sysType);
		n.put("canResponse", 1);
		n.put("sAccountId", from.optLong("accountId"));
		n.put("sAccountName", from.optString("mtName"));
		n.put("sAccountLogo", from.optString("mtLogo"));
		n.put("content", what);
		n.put("contentDes", what);
		n.put("createTime", System.currentTimeMillis());
		n.put("receiver", to.optLong("accountId"));
		n.put("status", 0);
		if (org != null) {
			n.put("organizationId", org.optString("id"));
		}
		store.add("lxNotifications", "id", n);
		lx.push(to.optLong("accountId"), LxApi.NS_NOTIFICATION, to.optString("accountId"), n.toString(), null);
	}

	/** A notification of its receiver not answered yet, by id. */
	private static JSONObject pending(ShopStore store, String id, String receiver) {
		JSONObject n = store.find("lxNotifications", "id", id);
		return n != null && n.optString("receiver").equals(receiver) && n.optInt("status") == 0 ? n : null;
	}

	/** The pending apply of a type from sender to receiver in an organization. */
	private static JSONObject apply(ShopStore store, int type, String receiver, String sender, JSONObject org) {
		for (JSONObject n : store.all("lxNotifications")) {
			if (org != null && n.optInt("type") == type && n.optString("receiver").equals(receiver)
					&& n.optString("sAccountId").equals(sender) && n.optInt("status") == 0
					&& n.optString("organizationId").equals(org.optString("id"))) {
				return n;
			}
		}
		return null;
	}
}
