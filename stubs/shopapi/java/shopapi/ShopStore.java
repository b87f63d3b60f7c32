/*
 * Stand-in for the shop API at http://b2c.shopapi.example/clientInterface/... and the image hosts
 * (http://images.example/...), which cannot be reached from here. Test code only: the app under
 * Robolectric reaches it through the JVM's http.proxyHost/http.proxyPort.
 */
package shopapi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's data, held in memory. It is loaded from the seed file at start; writes stay for the
 * later calls of the same run. A collection is a list of records (JSON objects whose keys are the
 * keys the app's models read), kept newest first.
 */
public class ShopStore {

	private final JSONObject data;

	public ShopStore(String seedText) throws JSONException {
		data = new JSONObject(seedText);
	}

	/**
	 * Reads the seed file, then each seed-*.json beside it (one an area): their collections are
	 * added to the seed's, their plain values set.
	 */
	public static ShopStore read(File seed) throws IOException, JSONException {
		ShopStore store = new ShopStore(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		File[] parts = seed.getAbsoluteFile().getParentFile().listFiles();
		Arrays.sort(parts);
		for (File f : parts) {
			if (f.getName().startsWith("seed-") && f.getName().endsWith(".json")) {
				JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				Iterator<String> keys = part.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					JSONArray have = store.data.optJSONArray(k);
					JSONArray add = part.optJSONArray(k);
					if (have != null && add != null) {
						for (int i = 0; i < add.length(); i++) {
							have.put(add.get(i));
						}
					} else {
						store.data.put(k, part.get(k));
					}
				}
			}
		}
		return store;
	}

	/** A plain value of the seed (appID, templateId...). */
	public synchronized Object value(String key) {
		return data.opt(key);
	}

	/** The records of a collection, in store order. */
	public synchronized List<JSONObject> all(String collection) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray(collection);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optJSONObject(i));
			}
		}
		return list;
	}

	/** The records whose value under each key of filter equals the filter's value. */
	public synchronized List<JSONObject> where(String collection, Map<String, String> filter) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : all(collection)) {
			boolean ok = true;
			for (Map.Entry<String, String> e : filter.entrySet()) {
				if (!e.getValue().equals(o.optString(e.getKey()))) {
					ok = false;
					break;
				}
			}
			if (ok) {
				list.add(o);
			}
		}
		return list;
	}

	/** The first record whose value under key equals value, or null. */
	public synchronized JSONObject find(String collection, String key, String value) {
		for (JSONObject o : all(collection)) {
			if (value != null && value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Adds a record in front of the collection (newest first). Its idKey gets the next free number.
	 */
	public synchronized JSONObject add(String collection, String idKey, JSONObject record)
			throws JSONException {
		long max = 0;
		for (JSONObject o : all(collection)) {
			max = Math.max(max, o.optLong(idKey));
		}
		record.put(idKey, max + 1);
		JSONArray old = data.optJSONArray(collection);
		JSONArray array = new JSONArray();
		array.put(record);
		for (int i = 0; old != null && i < old.length(); i++) {
			array.put(old.get(i));
		}
		data.put(collection, array);
		return record;
	}

	/**
	 * One page of a list, the way the app's list calls ask for it: number records (all when
	 * number is 0 or less); direct 1 gives the records after the one whose idKey is lastID (older,
	 * "load more"); any other direct with lastID > 0 gives the records before it (newer,
	 * "refresh"), and with lastID 0 the first page. A lastID no longer in the list is compared by
	 * value (ids grow with time).
	 */
	public static List<JSONObject> page(List<JSONObject> list, String idKey, int number,
			int direct, long lastID) {
		int from = 0;
		int to = list.size();
		if (direct == 1 || lastID > 0) {
			int pos = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).optLong(idKey) == lastID) {
					pos = i;
					break;
				}
			}
			List<JSONObject> part = new ArrayList<JSONObject>();
			if (pos >= 0) {
				part = direct == 1 ? list.subList(pos + 1, list.size()) : list.subList(0, pos);
			} else {
				for (JSONObject o : list) {
					long id = o.optLong(idKey);
					if (direct == 1 ? id < lastID : id > lastID) {
						part.add(o);
					}
				}
			}
			list = part;
			to = list.size();
		}
		if (number > 0 && to - from > number) {
			// newer records: the ones next to lastID
			if (direct != 1 && lastID > 0) {
				from = to - number;
			} else {
				to = from + number;
			}
		}
		return new ArrayList<JSONObject>(list.subList(from, to));
	}

	/** Sorts by a number key, ascending (order 1) or descending (order -1); 0 keeps the order. */
	public static void sortByNumber(List<JSONObject> list, final String key, final int order) {
		if (order == 0) {
			return;
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return order * Double.compare(a.optDouble(key, 0), b.optDouble(key, 0));
			}
		});
	}

	/** A copy of a record without the keys listed (fields the store keeps for itself). */
	public static JSONObject without(JSONObject o, String... keys) throws JSONException {
		JSONObject copy = new JSONObject();
		Iterator<String> it = o.keys();
		while (it.hasNext()) {
			String k = it.next();
			boolean skip = false;
			for (String s : keys) {
				skip |= s.equals(k);
			}
			if (!skip) {
				copy.put(k, o.get(k));
			}
		}
		return copy;
	}

	/** Takes a record (the same object) out of a collection; false when it is not there. */
	public synchronized boolean remove(String collection, JSONObject record) {
		JSONArray array = data.optJSONArray(collection);
		for (int i = 0; record != null && array != null && i < array.length(); i++) {
			if (array.opt(i) == record) {
				array.remove(i);
				return true;
			}
		}
		return false;
	}
}
