/*
 * Stand-in for the lx API's notepad (records) paths, app/notepad/*.jsp, beside the lx API
 * stand-in (LxApi) that hands it the requests of its host. Test code only. The records live in the
 * shop store's "notepads" collection (stubs/shopapi/seed-notepad.json), each with its entries in
 * "detailData"; what the calls write stays there.
 */
package shopapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notepad paths: pending and finished lists (paged by num, leaving out the ids the app holds),
 * one record with its entries, send (a new record, or an entry of one), update, update an entry,
 * finish, delete, delete an entry, change the pending order. The write paths answer the id they
 * changed, 0 when the record or entry is not the account's.
 */
class NotepadApi {

	static final String PREFIX = "app/notepad/";

	/** The answer of one notepad path, or null when the path is not one of them. */
	static String answer(ShopStore store, String path, Map<String, String> p) throws JSONException {
		if (!path.startsWith(PREFIX)) {
			return null;
		}
		String name = path.substring(PREFIX.length());
		long accountId = ShopApiServer.parseLong(p.get("accountId"));
		synchronized (store) {
			if ("getUnFinishList.jsp".equals(name) || "getFinishList.jsp".equals(name)) {
				return list(store, accountId, "getFinishList.jsp".equals(name), p);
			}
			if ("sendNotepad.jsp".equals(name)) {
				return send(store, accountId, p);
			}
			if ("changeOrder.jsp".equals(name)) {
				return changeOrder(store, accountId, p);
			}
			JSONObject n = notepad(store, accountId, p.get("notepadId"));
			if ("getNotepad.jsp".equals(name)) {
				return n == null ? "-1" : out(n, true).toString();
			}
			if (n == null) {
				return "0";
			}
			if ("updateNotepad.jsp".equals(name)) {
				n.put("startTime", ShopApiServer.parseLong(p.get("startTime")));
				n.put("remindTime", ShopApiServer.parseLong(p.get("remindTime")));
				n.put("remindType", ShopApiServer.parseInt(p.get("remindType")));
				return n.optString("id");
			}
			if ("finishNotepad.jsp".equals(name)) {
				n.put("finished", 1);
				n.put("finishTime", System.currentTimeMillis());
				return n.optString("id");
			}
			if ("deleteNotepad.jsp".equals(name)) {
				remove((JSONArray) store.value("notepads"), n);
				return n.optString("id");
			}
			JSONObject d = detail(n, p.get("notepadDetailId"));
			if ("updateNotepadDetail.jsp".equals(name)) {
				if (d == null) {
					return "0";
				}
				entry(d, p);
				return d.optString("id");
			}
			if ("deleteNotepadDetail.jsp".equals(name)) {
				if (d == null) {
					return "0";
				}
				remove(n.getJSONArray("detailData"), d);
				return d.optString("id");
			}
		}
		return null;
	}

	/** A page of the account's pending (in their order) or finished (latest first) records. */
	private static String list(ShopStore store, long accountId, boolean finished, Map<String, String> p)
			throws JSONException {
		List<String> exist = Arrays.asList(String.valueOf(p.get("existIds")).split(","));
		int num = ShopApiServer.parseInt(p.get("num"));
		List<JSONObject> mine = records(store, accountId, finished);
		JSONArray data = new JSONArray();
		for (JSONObject n : mine) {
			if (!exist.contains(n.optString("id")) && (num <= 0 || data.length() < num)) {
				data.put(out(n, false));
			}
		}
		return new JSONObject().put("data", data).toString();
	}

	private static List<JSONObject> records(ShopStore store, long accountId, final boolean finished) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject n : store.all("notepads")) {
			if (n.optLong("accountId") == accountId && (n.optInt("finished") == 1) == finished) {
				mine.add(n);
			}
		}
		Collections.sort(mine, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return finished ? Long.compare(b.optLong("finishTime"), a.optLong("finishTime"))
						: Long.compare(a.optLong("orderNo"), b.optLong("orderNo"));
			}
		});
		return mine;
	}

	/**
	 * notepadId 0: a new record with its first entry, after the account's pending ones; else an
	 * entry added to that record. An entry with neither text nor file is refused (ids 0).
	 */
	private static String send(ShopStore store, long accountId, Map<String, String> p) throws JSONException {
		JSONObject answer = new JSONObject().put("notepadId", 0).put("detailId", 0);
		if (isEmpty(p.get("content")) && isEmpty(p.get("filePath")) || accountId <= 0) {
			return answer.toString();
		}
		long notepadId = ShopApiServer.parseLong(p.get("notepadId"));
		JSONObject n;
		if (notepadId > 0) {
			n = notepad(store, accountId, p.get("notepadId"));
			if (n == null) {
				return answer.toString();
			}
		} else {
			long order = 0;
			for (JSONObject o : records(store, accountId, false)) {
				order = Math.max(order, o.optLong("orderNo"));
			}
			n = new JSONObject();
			n.put("accountId", accountId);
			n.put("createTime", ShopApiServer.parseLong(p.get("createTime")));
			n.put("startTime", ShopApiServer.parseLong(p.get("startTime")));
			n.put("remindTime", ShopApiServer.parseLong(p.get("remindTime")));
			n.put("remindType", ShopApiServer.parseInt(p.get("remindType")));
			n.put("finished", 0);
			n.put("orderNo", order + 1);
			n.put("detailData", new JSONArray());
			store.add("notepads", "id", n);
		}
		long detailId = 0;
		for (JSONObject o : store.all("notepads")) {
			JSONArray details = o.getJSONArray("detailData");
			for (int i = 0; i < details.length(); i++) {
				detailId = Math.max(detailId, details.getJSONObject(i).optLong("id"));
			}
		}
		JSONObject d = new JSONObject().put("id", detailId + 1);
		d.put("createTime", ShopApiServer.parseLong(p.get("createTime")));
		entry(d, p);
		n.getJSONArray("detailData").put(d);
		return answer.put("notepadId", n.optLong("id")).put("detailId", d.optLong("id")).toString();
	}

	/** Text and file of an entry from the request. */
	private static void entry(JSONObject d, Map<String, String> p) throws JSONException {
		d.put("content", p.containsKey("content") ? p.get("content") : "");
		d.put("fileName", isEmpty(p.get("fileName")) ? "" : p.get("fileName"));
		d.put("fileType", ShopApiServer.parseInt(p.get("fileType")));
		d.put("filePath", isEmpty(p.get("filePath")) ? "" : p.get("filePath"));
		d.put("fileTime", ShopApiServer.parseLong(p.get("fileTime")));
	}

	/**
	 * Moves a pending record after lastId or before nextId (the neighbours it was dropped
	 * between); 1 when moved, 0 when a record is not the account's pending one.
	 */
	private static String changeOrder(ShopStore store, long accountId, Map<String, String> p)
			throws JSONException {
		List<JSONObject> pending = records(store, accountId, false);
		JSONObject moved = find(pending, p.get("notepadId"));
		JSONObject last = find(pending, p.get("lastId"));
		JSONObject next = find(pending, p.get("nextId"));
		if (moved == null || last == null && next == null || moved == last || moved == next) {
			return "0";
		}
		pending.remove(moved);
		pending.add(last != null ? pending.indexOf(last) + 1 : pending.indexOf(next), moved);
		for (int i = 0; i < pending.size(); i++) {
			pending.get(i).put("orderNo", i + 1);
		}
		return "1";
	}

	/**
	 * A record as the app reads it: its first entry's text and file, the entry counts and ids,
	 * and with entries the entries themselves, their files at this host's address.
	 */
	private static JSONObject out(JSONObject n, boolean withEntries) throws JSONException {
		JSONObject o = ShopStore.without(n, "detailData", "finished", "finishTime", "orderNo");
		JSONArray details = n.getJSONArray("detailData");
		JSONArray entries = new JSONArray();
		StringBuilder ids = new StringBuilder();
		int voices = 0;
		for (int i = 0; i < details.length(); i++) {
			JSONObject d = new JSONObject(details.getJSONObject(i).toString());
			if (!isEmpty(d.optString("filePath"))) {
				voices++;
				d.put("filePath", "http://" + LxApi.HOST + d.optString("filePath"));
			}
			ids.append(i > 0 ? "," : "").append(d.optLong("id"));
			entries.put(d);
		}
		JSONObject first = details.length() > 0 ? entries.getJSONObject(0) : new JSONObject();
		o.put("content", first.optString("content"));
		o.put("firstDetailId", first.optLong("id"));
		o.put("fileType", first.optInt("fileType"));
		o.put("fileTime", first.optLong("fileTime"));
		o.put("detailCount", details.length());
		o.put("voiceDetailCount", voices);
		o.put("detailIds", ids.toString());
		if (withEntries) {
			o.put("detailData", entries);
		}
		return o;
	}

	private static JSONObject notepad(ShopStore store, long accountId, String id) {
		JSONObject n = store.find("notepads", "id", id);
		return n != null && n.optLong("accountId") == accountId ? n : null;
	}

	private static JSONObject detail(JSONObject n, String id) throws JSONException {
		JSONArray details = n.getJSONArray("detailData");
		for (int i = 0; i < details.length(); i++) {
			if (details.getJSONObject(i).optString("id").equals(id)) {
				return details.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject o : list) {
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static void remove(JSONArray array, JSONObject o) {
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == o) {
				array.remove(i);
				return;
			}
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}
}
