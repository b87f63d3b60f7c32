/*
 * Stand-in for the lx account and message API (com.valleren.config.Constants.DOMAIN,
 * http://www.lianxi.example/...), which cannot be reached from here. Test code only: the app under
 * Robolectric reaches it through the JVM's HTTP proxy setting, like the shop API; ShopApiServer
 * hands it the requests for its host. Its data lives in the shop store (stubs/shopapi/seed-lx.json),
 * and what the calls write stays there; pushes the real server would make go out through a Pusher
 * (the XMPP stand-in, stubs/lxxmpp).
 */
package shopapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The lx API: accounts and their login, profiles, cloud contacts, IM with uploaded files, the
 * XMPP host lookup. Each answer is computed from the store and the request.
 */
public class LxApi implements HttpHandler {

	public static final String HOST = "www.lianxi.example";

	/** Delivers a custom IQ (namespace, optional accountId child, json child) to an account. */
	public interface Pusher {
		/**
		 * True when the account had a session it was sent to; delivered (may be null) runs when
		 * a device answers it.
		 */
		boolean push(long accountId, String namespace, String accountChild, String json,
				Runnable delivered);

		/** Where clients reach the pushing server, as getBackXmppServer answers it. */
		String url();
	}

	static final String NS_IM = "tixasns:iq:im";
	static final String NS_SYSCHANGE = "tixasns:iq:syschange";
	static final String NS_NOTIFICATION = "tixasns:iq:newnotification";

	private final ShopStore store;
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private volatile Pusher pusher;

	public LxApi(ShopStore store) {
		this.store = store;
	}

	public void setPusher(Pusher pusher) {
		this.pusher = pusher;
	}

	/** The bytes of an uploaded file by the path its upload answered, or null. */
	public byte[] file(String path) {
		return files.get(path);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/images/")) {
			ShopApiServer.send(exchange, 200, "image/png", SolidPng.forPath(path));
			return;
		}
		byte[] stored = files.get(path);
		if (stored != null) {
			ShopApiServer.send(exchange, 200, "application/octet-stream", stored);
			return;
		}
		byte[] body = read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> p = new LinkedHashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), queryCharset(exchange.getRequestURI().getRawQuery()), p);
		String answer;
		try {
			if (type != null && type.startsWith("multipart/form-data")) {
				answer = upload(path.substring(1), p, body, type);
			} else {
				decode(new String(body, "ISO-8859-1"), charset(type), p);
				answer = answer(path.substring(1), p);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (answer == null) {
			System.err.println("lxapi: not found " + exchange.getRequestURI());
			ShopApiServer.send(exchange, 404, "text/plain", ("not found " + path).getBytes("UTF-8"));
		} else {
			ShopApiServer.send(exchange, 200, "text/plain; charset=UTF-8", answer.getBytes("UTF-8"));
		}
	}

	/** The answer body of one path, or null when the API has no such path. */
	String answer(String path, Map<String, String> p) throws JSONException {
		String notify = LxNotifyApi.answer(this, store, path, p); if (notify != null) return notify;
		String shout = LxShoutApi.answer(this, store, path, p);
		if (shout != null) {
			return shout;
		}
		if (path.startsWith(NotepadApi.PREFIX)) return NotepadApi.answer(store, path, p);
		if ("account/login.jsp".equals(path)) {
			return login(p);
		}
		if ("account/getBackXmppServer.jsp".equals(path)) {
			JSONObject o = new JSONObject();
			o.put("xmppServerUrl", pusher == null ? "" : pusher.url());
			return o.toString();
		}
		if ("account/getMTProfile.jsp".equals(path) || "account/getSpaceProfileInfo.jsp".equals(path)) {
			JSONObject a = account(p.get("accountId"));
			return a == null ? "-1" : profile(a).toString();
		}
		if ("contact/getAccountContact.jsp".equals(path)) {
			return contacts(account(p.get("accountId"))).toString();
		}
		if ("message/sendIm.jsp".equals(path)) {
			return sendIm(p);
		}
		if ("invite/sendInvite.jsp".equals(path)) {
			return sendInvite(p);
		}
		if ("invite/receiveInvite.jsp".equals(path)) {
			return receiveInvite(p);
		}
		if (path.startsWith("chatGroup/")) {
			return chatGroup(path.substring("chatGroup/".length()), p);
		}
		return null;
	}

	/**
	 * invite/sendInvite.jsp: curAccountID asks the accounts of showAccountIds (or of the mobile
	 * numbers in mobiles) to exchange cards; each gets the invite kept and pushed as a notification
	 * (tixasns:iq:newnotification, type 1310001 that answers through receiveInvite). Answers how
	 * many were invited, -1 for an unknown sender.
	 */
	private String sendInvite(Map<String, String> p) throws JSONException {
		JSONObject from = account(p.get("curAccountID"));
		if (from == null) {
			return "-1";
		}
		List<JSONObject> to = new ArrayList<JSONObject>();
		for (String id : String.valueOf(p.get("showAccountIds")).split(",")) {
			if (account(id.trim()) != null) {
				to.add(account(id.trim()));
			}
		}
		for (String mobile : String.valueOf(p.get("mobiles")).split(",")) {
			JSONObject a = store.find("lxAccounts", "mobile", mobile.trim());
			if (a != null) {
				to.add(a);
			}
		}
		for (JSONObject a : to) {
			JSONObject n = new JSONObject();
			n.put("type", 1310001);
			n.put("canResponse", 99);
			n.put("sysType", 1);
			n.put("sAccountId", from.optLong("accountId"));
			n.put("sAccountName", from.optString("mtName"));
			n.put("sAccountLogo", from.optString("mtLogo"));
			n.put("content", p.containsKey("content") ? p.get("content") : "");
			n.put("contentDes", "请求交换名片");
			n.put("desc", "交换名片");
			n.put("createTime", System.currentTimeMillis());
			n.put("expireTime", ShopApiServer.parseInt(p.get("expireTime")));
			n.put("receiver", a.optLong("accountId"));
			n.put("status", 0);
			store.add("lxNotifications", "id", n);
			push(a.optLong("accountId"), NS_NOTIFICATION, a.optString("accountId"), n.toString(), null);
		}
		return String.valueOf(to.size());
	}

	/**
	 * invite/receiveInvite.jsp: accountId takes the invites inviteIDs (status -1 declines): the
	 * two accounts become each other's cloud contacts. -1 for an invite that is not theirs.
	 */
	private String receiveInvite(Map<String, String> p) throws JSONException {
		JSONObject me = account(p.get("accountId"));
		JSONObject n = store.find("lxNotifications", "id", p.get("inviteIDs"));
		if (me == null || n == null || n.optLong("receiver") != me.optLong("accountId")) {
			return "-1";
		}
		boolean declined = "-1".equals(p.get("status"));
		n.put("status", declined ? -1 : 1);
		if (!declined) {
			JSONObject other = account(n.optString("sAccountId"));
			befriend(me, other.optLong("accountId"));
			befriend(other, me.optLong("accountId"));
		}
		return "1";
	}

	static void befriend(JSONObject a, long id) throws JSONException {
		JSONArray contacts = a.optJSONArray("contacts");
		for (int i = 0; i < contacts.length(); i++) {
			if (contacts.optLong(i) == id) {
				return;
			}
		}
		contacts.put(id);
	}

	/**
	 * Chat groups: create (the creator and memberUids), get, rename, add (resetMember) and remove
	 * (deleteMember) members. Each change is pushed to the members as the client handles it:
	 * syschange 501 to whoever is new in the group, 502 to the others, 503 to whoever left.
	 */
	private String chatGroup(String path, Map<String, String> p) throws JSONException {
		if ("createChatGroup.jsp".equals(path)) {
			JSONObject owner = account(p.get("accountId"));
			if (owner == null) {
				return "-1";
			}
			JSONObject g = new JSONObject();
			g.put("name", p.containsKey("name") ? p.get("name") : "");
			g.put("des", "");
			g.put("accountId", owner.optLong("accountId"));
			g.put("members", new JSONArray().put(owner.optLong("accountId")));
			store.add("lxChatGroups", "id", g);
			changeMembers(g, owner, p.get("memberUids"), true);
			return g.optString("id");
		}
		JSONObject g = store.find("lxChatGroups", "id", p.get("groupId"));
		if (g == null) {
			return "-1";
		}
		if ("getChatGroup.jsp".equals(path)) {
			JSONObject o = ShopStore.without(g, "members");
			JSONObject sender = account(g.optString("accountId"));
			o.put("senderAccid", sender.optLong("accountId"));
			o.put("senderName", sender.optString("mtName"));
			o.put("senderLogo", sender.optString("mtLogo"));
			JSONArray members = new JSONArray();
			for (int i = 0; i < g.optJSONArray("members").length(); i++) {
				JSONObject a = account(g.optJSONArray("members").optString(i));
				JSONObject m = new JSONObject();
				m.put("memberAccid", a.optLong("accountId"));
				m.put("memberName", a.optString("mtName"));
				m.put("memberLogo", a.optString("mtLogo"));
				members.put(m);
			}
			o.put("member", members);
			return o.toString();
		}
		JSONObject opp = account(p.get("oppAccountId"));
		if (opp == null) {
			return "-1";
		}
		if ("updateChatGroup.jsp".equals(path)) {
			g.put("name", p.get("name"));
			g.put("des", p.containsKey("des") ? p.get("des") : "");
			JSONObject change = groupChange(502, g, opp);
			change.put("name", g.optString("name"));
			change.put("des", g.optString("des"));
			tellMembers(g, change, opp.optLong("accountId"));
			return "1";
		}
		if ("resetMember.jsp".equals(path)) {
			changeMembers(g, opp, p.get("accountIds"), true);
			return "1";
		}
		if ("deleteMember.jsp".equals(path)) {
			changeMembers(g, opp, p.get("accountId"), false);
			return "1";
		}
		return null;
	}

	/** Adds or removes the accounts (a comma list) and tells everyone concerned. */
	private void changeMembers(JSONObject g, JSONObject opp, String ids, boolean add)
			throws JSONException {
		List<Long> members = new ArrayList<Long>();
		JSONArray old = g.optJSONArray("members");
		for (int i = 0; i < old.length(); i++) {
			members.add(old.optLong(i));
		}
		JSONArray changed = new JSONArray();
		List<Long> changedIds = new ArrayList<Long>();
		for (String id : String.valueOf(ids).split(",")) {
			JSONObject a = account(id.trim());
			if (a != null && members.contains(a.optLong("accountId")) != add) {
				JSONObject c = new JSONObject();
				c.put("accId", a.optLong("accountId"));
				c.put("accName", a.optString("mtName"));
				changed.put(c);
				changedIds.add(a.optLong("accountId"));
				if (add) {
					members.add(a.optLong("accountId"));
				} else {
					members.remove(a.optLong("accountId"));
				}
			}
		}
		g.put("members", new JSONArray(members));
		JSONObject change = groupChange(502, g, opp);
		change.put("changeMember", add ? 1 : 0);
		change.put("changeData", changed);
		for (long m : members) {
			if (m == opp.optLong("accountId")) {
				continue;
			}
			if (changedIds.contains(m)) {
				change.put("sysChangeType", 501);
			} else {
				change.put("sysChangeType", 502);
			}
			push(m, NS_SYSCHANGE, null, new JSONArray().put(change).toString(), null);
		}
		if (!add) {
			JSONObject left = groupChange(503, g, opp);
			for (long m : changedIds) {
				push(m, NS_SYSCHANGE, null, new JSONArray().put(left).toString(), null);
			}
		}
	}

	private void tellMembers(JSONObject g, JSONObject change, long except) {
		JSONArray members = g.optJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.optLong(i) != except) {
				push(members.optLong(i), NS_SYSCHANGE, null, new JSONArray().put(change).toString(), null);
			}
		}
	}

	private static JSONObject groupChange(int type, JSONObject g, JSONObject opp) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("sysChangeType", type);
		o.put("groupId", g.optLong("id"));
		o.put("oppAccId", opp.optLong("accountId"));
		o.put("oppAccName", opp.optString("mtName"));
		o.put("changeTime", System.currentTimeMillis());
		return o;
	}

	/**
	 * account/login.jsp: username (login name or mobile) and the MD5 of the password. -1 for an
	 * unknown name, -2 for a wrong password, else the account as the login row keeps it.
	 */
	private String login(Map<String, String> p) throws JSONException {
		String name = p.get("username");
		JSONObject a = null;
		for (JSONObject o : store.all("lxAccounts")) {
			if (o.optString("username").equals(name) || o.optString("mobile").equals(name)) {
				a = o;
			}
		}
		if (a == null) {
			return "-1";
		}
		if (!md5(a.optString("password")).equalsIgnoreCase(String.valueOf(p.get("password")))) {
			return "-2";
		}
		JSONObject o = ShopStore.without(a, "password", "contacts");
		o.put("apiCode", md5(a.optString("accountId") + a.optString("username")));
		// the app puts imageServerUrl before the bare logo paths of others (UserUtil.formatLogo) and
		// shows its own account's logo as it is
		o.put("imageServerUrl", "http://" + HOST);
		o.put("mtLogo", wholeLogo(a));
		return o.toString();
	}

	/**
	 * An account's logo as a whole address on this host, for the answers whose readers show it as
	 * it is (the login's own logo, visitors); the others carry the bare path, which the app prefixes.
	 */
	static String wholeLogo(JSONObject a) {
		String logo = a.optString("mtLogo");
		return logo.length() > 0 ? "http://" + HOST + logo : "";
	}

	/** The profile keys both profile readers take (Contact(JSONObject) and CloudParse). */
	JSONObject profile(JSONObject a) throws JSONException {
		JSONObject o = ShopStore.without(a, "password", "contacts");
		o.put("cLastname", a.optString("mtName"));
		o.put("cFirstname", "");
		o.put("cLogo", a.optString("mtLogo"));
		o.put("cloudCompanyName", a.optString("company"));
		o.put("cloudDes", a.optString("des"));
		return o;
	}

	/** An account's cloud contacts, in the keys Contact.toCloudContact reads. */
	JSONArray contacts(JSONObject a) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = a == null ? null : a.optJSONArray("contacts");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = account(ids.optString(i));
			if (c != null) {
				JSONObject o = new JSONObject();
				o.put("a", c.optLong("accountId"));
				o.put("c", c.optLong("accountId"));
				o.put("name", c.optString("mtName"));
				o.put("logo", c.optString("mtLogo"));
				o.put("mobile", c.optString("mobile"));
				o.put("s", 1);
				out.put(o);
			}
		}
		return out;
	}

	/**
	 * message/sendIm.jsp: keeps the IM and pushes it (tixasns:iq:im) to the receiver, or to every
	 * other member of the chat group; once a device of theirs answers the push, the sender is told
	 * it arrived (syschange 601). Answers the IM's id, -1 for an unknown sender or receiver.
	 */
	private String sendIm(Map<String, String> p) throws JSONException {
		JSONObject from = account(p.get("accountId"));
		long groupId = ShopApiServer.parseLong(p.get("groupId"));
		JSONObject group = groupId > 0 ? store.find("lxChatGroups", "id", String.valueOf(groupId)) : null;
		JSONObject to = groupId > 0 ? null : account(p.get("receiverAccountId"));
		if (from == null || (group == null && to == null)) {
			return "-1";
		}
		JSONObject im = new JSONObject();
		im.put("fromAccount", from.optLong("accountId"));
		im.put("fromAccountName", from.optString("mtName"));
		im.put("toAccount", to == null ? 0 : to.optLong("accountId"));
		im.put("groupId", groupId);
		im.put("groupName", group == null ? "" : group.optString("name"));
		im.put("msg", String.valueOf(p.get("content")));
		im.put("fileType", ShopApiServer.parseInt(p.get("fileType")));
		im.put("filePath", p.containsKey("filePath") ? p.get("filePath") : "");
		im.put("fileTime", ShopApiServer.parseLong(p.get("fileTime")));
		im.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		im.put("status", 1);
		store.add("lxIms", "id", im);
		List<Long> receivers = new ArrayList<Long>();
		if (group == null) {
			receivers.add(to.optLong("accountId"));
		} else {
			JSONArray members = group.optJSONArray("members");
			for (int i = 0; i < members.length(); i++) {
				if (members.optLong(i) != from.optLong("accountId")) {
					receivers.add(members.optLong(i));
				}
			}
		}
		final long sender = from.optLong("accountId");
		final JSONObject change = new JSONObject();
		change.put("sysChangeType", 601);
		change.put("chatId", im.optLong("id"));
		Runnable delivered = new Runnable() {
			private boolean told;

			public synchronized void run() {
				if (!told) {
					told = true;
					push(sender, NS_SYSCHANGE, null, new JSONArray().put(change).toString(), null);
				}
			}
		};
		for (long r : receivers) {
			push(r, NS_IM, from.optString("accountId"), new JSONArray().put(im).toString(), delivered);
		}
		return im.optString("id");
	}

	/**
	 * message/imUploadFile.jsp and app/uploadFile.jsp (answer the stored file's path) and
	 * message/uploadFileWithText.jsp (answers {s, filePath, fileText}): the "file" part is kept and
	 * served back at that path.
	 */
	private String upload(String path, Map<String, String> p, byte[] body, String type)
			throws JSONException {
		boolean withText = "message/uploadFileWithText.jsp".equals(path);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
		String text = latin1(body);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
		int end = text.lastIndexOf("\r\n" + boundary);
		if (start < 0 || end < start) {
			return "-1";
		}
		String disposition = text.substring(text.indexOf(boundary), start);
		String name = disposition.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		byte[] data = new byte[end - start - 4];
		System.arraycopy(body, start + 4, data, 0, data.length);
		String shout = LxShoutApi.upload(this, path, p, name, data);
		if (shout != null) {
			return shout;
		}
		if (!withText && !"message/imUploadFile.jsp".equals(path)) {
			return null;
		}
		if (account(p.get("accountId")) == null) {
			return "-1";
		}
		String stored = "/upload/im/" + p.get("accountId") + "/" + (files.size() + 1) + ext;
		files.put(stored, data);
		if (!withText) {
			return "/opt" + stored;
		}
		JSONObject o = new JSONObject();
		o.put("s", 1);
		o.put("filePath", stored);
		o.put("fileText", "");
		return o.toString();
	}

	boolean push(long accountId, String namespace, String accountChild, String json,
			Runnable delivered) {
		Pusher p = pusher;
		return p != null && p.push(accountId, namespace, accountChild, json, delivered);
	}

	JSONObject account(String accountId) {
		return store.find("lxAccounts", "accountId", accountId);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String charset(String contentType) {
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			return contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
		}
		return "UTF-8";
	}

	private static String latin1(byte[] b) {
		try {
			return new String(b, "ISO-8859-1");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			body.write(buf, 0, n);
		}
		return body.toByteArray();
	}

	private static void decode(String query, String charset, Map<String, String> p) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
			if (!p.containsKey(k)) {
				p.put(k, v);
			}
		}
	}

	/** The app's HttpUtil encodes its query in GBK; a query that is valid UTF-8 is read as UTF-8. */
	private static String queryCharset(String query) throws IOException {
		if (query == null) {
			return "UTF-8";
		}
		byte[] bytes = URLDecoder.decode(query.replace("+", "%2B"), "ISO-8859-1").getBytes("ISO-8859-1");
		try {
			java.nio.charset.StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes));
			return "UTF-8";
		} catch (java.nio.charset.CharacterCodingException e) {
			return "GBK";
		}
	}
}
