/*
 * Stand-in for the hotel API at http://web.hotelbooking.example/interfaceh/*.do (HttpApi's hotel
 * calls), which cannot be reached from here. Test code only: ShopApiServer answers this host with
 * it, from the same in-memory ShopStore.
 */
package shopapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The hotel calls, computed from the store (seed-hotel.json): the zones of the city picker are the
 * store's "zones"; a hotel ("hotels", by ID) lies in a zone (zoneCode), has a star code (starCode)
 * and its room types ("rooms": goodsxgsx, propertyNames, sPrice a night, goodsNum rooms); orders
 * ("hotelOrders", by oid) hold rooms of a type for a stay from goodsst to goodset (yyyy-MM-dd,
 * the day of leaving not counted), so a room type has for a stay its goodsNum less the rooms the
 * orders of overlapping stays hold.
 */
class HotelApi implements HttpHandler {

	static final String HOST = "web.hotelbooking.example";

	private final ShopStore store;

	HotelApi(ShopStore store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			answer = answer(exchange.getRequestURI().getPath(), ShopApiServer.parameters(exchange));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (answer == null) {
			ShopApiServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else {
			ShopApiServer.send(exchange, 200, "application/json; charset=UTF-8", answer.toString()
					.getBytes("UTF-8"));
		}
	}

	/** The answer of one path (a JSON object, or an array for the first-level zones), or null. */
	private Object answer(String path, Map<String, String> p) throws JSONException {
		if ("/interfaceh/getFirstZones.do".equals(path)) {
			return new JSONArray(zones("000000"));
		}
		if ("/interfaceh/getZone.do".equals(path)) {
			List<JSONObject> zones = zones(p.get("code"));
			return result(!zones.isEmpty(), "").put("data", new JSONArray(zones));
		}
		if ("/interfaceh/getHotelList.do".equals(path)) {
			return hotels(p);
		}
		if ("/interfaceh/getHotelDetail.do".equals(path)) {
			JSONObject hotel = store.find("hotels", "ID", p.get("id"));
			if (hotel == null) {
				return result(false, "该酒店不存在");
			}
			JSONObject o = ShopStore.without(hotel, "rooms", "zoneCode", "starCode");
			o.put("rooms", new JSONArray(rooms(hotel, p.get("st"), p.get("et"))));
			return result(true, "").put("data", o);
		}
		if ("/interfaceh/createOrder.do".equals(path)) {
			return order(p);
		}
		if ("/interfaceh/orderList.do".equals(path)) {
			List<JSONObject> l = ShopStore.page(where("hotelOrders", "mid", p.get("mid")), "oid",
					ShopApiServer.parseInt(p.get("number")), "-1".equals(p.get("direct")) ? 1 : 0,
					ShopApiServer.parseLong(p.get("lastID")));
			return result(!l.isEmpty(), l.isEmpty() ? "暂无订单" : "").put("oList", new JSONArray(l));
		}
		return null;
	}

	/**
	 * The hotels in the zone zc (and the zones inside it) with the star code cc, whose name or
	 * description holds the keyword kw and that have a room free from st to et; each with its
	 * lowest price (goodsPrice); paged by ID.
	 */
	private JSONObject hotels(Map<String, String> p) throws JSONException {
		List<JSONObject> l = ShopApiServer.filter(store.all("hotels"), "zoneCode",
				ShopApiServer.zonePrefix(p.get("zc")), true);
		l = ShopApiServer.filter(l, "starCode", p.get("cc"), false);
		String kw = p.get("kw") == null ? "" : p.get("kw").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject hotel : l) {
			if (!hotel.optString("goodsName").contains(kw) && !hotel.optString("goodsBrief").contains(kw)) {
				continue;
			}
			long price = Long.MAX_VALUE;
			for (JSONObject room : rooms(hotel, p.get("st"), p.get("et"))) {
				if (room.optInt("goodsNum") > 0) {
					price = Math.min(price, room.optLong("sPrice"));
				}
			}
			if (price < Long.MAX_VALUE) {
				JSONObject o = ShopStore.without(hotel, "rooms", "zoneCode", "starCode");
				o.put("goodsPrice", String.valueOf(price));
				found.add(o);
			}
		}
		JSONObject o = result(true, "");
		o.put("picDomain", store.value("hotelPicDomain"));
		return o.put("data", new JSONArray(ShopApiServer.paged(found, "ID", p)));
	}

	/** The hotel's room types, each with the rooms free (goodsNum) from st to et. */
	private List<JSONObject> rooms(JSONObject hotel, String st, String et) throws JSONException {
		List<JSONObject> rooms = new ArrayList<JSONObject>();
		JSONArray all = hotel.optJSONArray("rooms");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject room = ShopStore.without(all.getJSONObject(i));
			int free = room.optInt("goodsNum");
			for (JSONObject order : where("hotelOrders", "gid", hotel.optString("ID"))) {
				if (order.optString("goodsxgsx").equals(room.optString("goodsxgsx"))
						&& overlap(order.optString("goodsst"), order.optString("goodset"), st, et)) {
					free -= order.optInt("goodsNum");
				}
			}
			room.put("goodsNum", Math.max(0, free));
			room.put("sDate", st == null ? "" : st);
			rooms.add(room);
		}
		return rooms;
	}

	/** Whether two stays share a night; a stay without dates shares none. */
	private static boolean overlap(String st1, String et1, String st2, String et2) {
		if (ShopApiServer.empty(st2) || ShopApiServer.empty(et2)) {
			return false;
		}
		return st1.compareTo(et2) < 0 && st2.compareTo(et1) < 0;
	}

	/**
	 * Books goodsNum rooms of the type goodsxgsx of the hotel gid for member mid from st to et:
	 * refused for no member, no such hotel or room type, a stay that does not end after it starts,
	 * or too few rooms free.
	 */
	private JSONObject order(Map<String, String> p) throws JSONException {
		JSONObject hotel = store.find("hotels", "ID", p.get("gid"));
		String st = p.get("st") == null ? "" : p.get("st");
		String et = p.get("et") == null ? "" : p.get("et");
		int num = ShopApiServer.parseInt(p.get("goodsNum"));
		JSONObject room = null;
		for (JSONObject r : hotel == null ? new ArrayList<JSONObject>() : rooms(hotel, st, et)) {
			if (r.optString("goodsxgsx").equals(p.get("goodsxgsx"))) {
				room = r;
			}
		}
		if (ShopApiServer.parseLong(p.get("mid")) <= 0) {
			return result(false, "请先登录");
		}
		if (room == null) {
			return result(false, "该房型不存在");
		}
		if (!st.matches("\\d{4}-\\d{2}-\\d{2}") || et.compareTo(st) <= 0) {
			return result(false, "离店日期须晚于入住日期");
		}
		if (num <= 0 || num > room.optInt("goodsNum")) {
			return result(false, "该房型已满");
		}
		JSONObject o = new JSONObject();
		for (String key : new String[] { "mid", "gid", "goodsxgsx", "goodsNum", "name", "tel", "lodger1" }) {
			o.put(key, p.get(key));
		}
		o.put("goodsName", hotel.optString("goodsName"));
		o.put("propertyNames", room.optString("propertyNames"));
		o.put("goodsst", st);
		o.put("goodset", et);
		store.add("hotelOrders", "oid", o);
		return result(true, "预定成功").put("oId", o.optString("oid"));
	}

	/** The zones under a parent code, in the keys the city picker reads. */
	private List<JSONObject> zones(String parent) {
		return where("zones", "parentCode", parent == null ? "" : parent);
	}

	private List<JSONObject> where(String collection, String key, String value) {
		return store.where(collection, Collections.singletonMap(key, value));
	}

	/** {"r": ok, "s": message}, the envelope of the hotel API's answers. */
	private static JSONObject result(boolean ok, String message) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("r", ok);
		o.put("s", message);
		return o;
	}
}
