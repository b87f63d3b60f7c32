/*
 * Stand-in for the shop API's member paths of own goods, pictures, comments, favourites and orders
 * (http://b2c.shopapi.example/clientInterface/...), which cannot be reached from here. Part of
 * the shop-API stand-in (ShopApiServer); test code only.
 */
package shopapi;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static shopapi.ShopApiServer.result;

/**
 * A member's own goods (create, modify, pictures uploaded and deleted), the comments on a
 * member's items (list, reply, delete), favourites (collect, list by type, delete one or a type)
 * and orders (create, list, by id, pay status, delete), computed from and kept in the store.
 * Item types: 1 goods, 2 buy info, 3 article.
 */
final class OwnItemsApi {

	/** The collections of the item types 1, 2 and 3. */
	private static final String[] ITEMS = { null, "goods", "buyInfos", "articles" };
	/** The key under which a Collect record carries the item of each type. */
	private static final String[] COLLECT_KEYS = { null, "good", "buyInfo", "article" };
	/** The image host and folder uploaded pictures are served from. */
	static final String UPLOAD_URL = "http://images.example/upload/";

	private OwnItemsApi() {
	}

	/** The answer of one of these paths, or null for another path. */
	static JSONObject answer(ShopStore store, String path, Map<String, String> p) throws JSONException {
		if ("member/MyBuySellCommentList.jsp".equals(path)) {
			// the member's comments and the comments on the member's items
			String m = p.get("MemberID");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : store.all("comments")) {
				if (c.optString("memberID").equals(m) || c.optString("itemMemberID").equals(m)) {
					l.add(c);
				}
			}
			ShopStore.sortByNumber(l, "id", -1);
			return ShopApiServer.list("buysellcommentList", ShopApiServer.paged(l, "id", p));
		}
		if ("member/ReplyBuysellComment.jsp".equals(path)) {
			JSONObject c = store.find("comments", "id", p.get("buysellCommentID"));
			JSONObject o = new JSONObject();
			if (c == null || empty(p.get("reply"))) {
				o.put("result", "none");
				return o;
			}
			synchronized (store) {
				c.put("reply", p.get("reply"));
			}
			o.put("buysellCommentID", c.optLong("id"));
			return o;
		}
		if ("member/deleteBuysellComment.jsp".equals(path)) {
			// the writer of a comment or the owner of its item may delete it
			JSONObject c = store.find("comments", "id", p.get("buysellCommentID"));
			String m = p.get("memberID");
			boolean mine = c != null && (c.optString("memberID").equals(m) || c.optString("itemMemberID").equals(m));
			return result("delete", mine && store.remove("comments", c));
		}
		if ("goods/CreateBuySellCollect.jsp".equals(path)) {
			return collect(store, p);
		}
		if ("member/MyBuysellCollectListByType.jsp".equals(path)) {
			return ShopApiServer.list("MybuysellCollectList",
					ShopApiServer.paged(collects(store, p.get("MemberID"), p.get("type")), "id", p));
		}
		if ("goods/deleteBuySellCollectByID.jsp".equals(path)) {
			return result("deleteBuySellCollect", store.remove("collects", store.find("collects", "id", p.get("ID"))));
		}
		if ("member/deleteAllCollectByTYpe.jsp".equals(path)) {
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("memberID", String.valueOf(p.get("memberID")));
			f.put("type", String.valueOf(ShopApiServer.parseInt(p.get("type"))));
			List<JSONObject> l = store.where("collects", f);
			for (JSONObject c : l) {
				store.remove("collects", c);
			}
			return result("deleteAll", !l.isEmpty());
		}
		if ("member/createMyGoods.jsp".equals(path) || "member/modifyMyGoods.jsp".equals(path)) {
			return saveGoods(store, p);
		}
		if ("member/getEnterMemberImage.jsp".equals(path)) {
			return upload(store, p);
		}
		if ("member/deletePicture.jsp".equals(path)) {
			return deletePicture(store, p);
		}
		if ("goods/CreateMemberOrder.jsp".equals(path)) {
			return order(store, p);
		}
		if ("goods/MemberOrderList.jsp".equals(path)) {
			List<JSONObject> l = ShopApiServer.filter(store.all("orders"), "memberID", p.get("memberID"), false);
			if (p.containsKey("orderStatus")) {
				// the orders of one payment status (0: unpaid)
				List<JSONObject> of = new ArrayList<JSONObject>();
				for (JSONObject o : l) {
					if (o.optString("paymentStatus").equals(p.get("orderStatus"))) {
						of.add(o);
					}
				}
				l = of;
			}
			return ShopApiServer.list("memberOrderList", ShopApiServer.paged(l, "orderID", p));
		}
		if ("goods/getMemberOrderByOrderID.jsp".equals(path)) {
			return ShopApiServer.detail("memberOrder", store.find("orders", "orderID", p.get("OrderID")));
		}
		if ("goods/updateMemberOrderStatus.jsp".equals(path)) {
			JSONObject order = store.find("orders", "orderID", p.get("MemberOrderID"));
			JSONObject o = new JSONObject();
			if (order == null) {
				o.put("payStatus", "none");
				return o;
			}
			synchronized (store) {
				order.put("paymentStatus", ShopApiServer.parseInt(p.get("payStatus")));
			}
			o.put("payStatus", order.optInt("paymentStatus"));
			return o;
		}
		if ("goods/deleteOrder.jsp".equals(path)) {
			return result("deleteOrder", store.remove("orders", store.find("orders", "orderID", p.get("orderID"))));
		}
		return null;
	}

	/**
	 * A favourite: -1 for an unknown item or member, -2 when the member has it already, else the
	 * new favourite's id.
	 */
	private static JSONObject collect(ShopStore store, Map<String, String> p) throws JSONException {
		int type = ShopApiServer.parseInt(p.get("type"));
		String m = p.get("MemberID");
		JSONObject item = type >= 1 && type <= 3 ? store.find(ITEMS[type], "id", p.get("itemID")) : null;
		JSONObject o = new JSONObject();
		if (item == null || ShopApiServer.parseLong(m) <= 0) {
			o.put("buySellCollect", "-1");
			return o;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("memberID", m);
		f.put("type", String.valueOf(type));
		f.put("itemID", item.optString("id"));
		if (!store.where("collects", f).isEmpty()) {
			o.put("buySellCollect", "-2");
			return o;
		}
		JSONObject c = new JSONObject(f);
		o.put("buySellCollect", store.add("collects", "id", c).optLong("id"));
		return o;
	}

	/** A member's favourites of one type, each with its item under the key of the type. */
	private static List<JSONObject> collects(ShopStore store, String member, String type)
			throws JSONException {
		int t = ShopApiServer.parseInt(type);
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (t < 1 || t > 3) {
			return l;
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("memberID", member == null ? "" : member);
		f.put("type", String.valueOf(t));
		for (JSONObject c : store.where("collects", f)) {
			JSONObject item = store.find(ITEMS[t], "id", c.optString("itemID"));
			if (item != null) {
				JSONObject o = ShopStore.without(c);
				o.put(COLLECT_KEYS[t], item);
				l.add(o);
			}
		}
		return l;
	}

	/**
	 * Creates a goods item of the member (createMyGoods) or changes the member's item GoodsID
	 * (modifyMyGoods); {"goodsID": id}, 0 when there is no such member, name or item.
	 */
	private static JSONObject saveGoods(ShopStore store, Map<String, String> p) throws JSONException {
		String m = p.get("MemberID");
		JSONObject e = store.find("enterMembers", "userMemberID", m);
		JSONObject o = new JSONObject();
		o.put("goodsID", 0);
		if (e == null || empty(p.get("name"))) {
			return o;
		}
		JSONObject g = new JSONObject();
		if (p.containsKey("GoodsID")) {
			g = store.find("goods", "id", p.get("GoodsID"));
			if (g == null || !g.optString("memberID").equals(m)) {
				return o;
			}
		}
		// the category and the region are kept as "code,name", the way the edit screen reads them
		String code = String.valueOf(p.get("excataCode"));
		JSONObject cata = store.find("goodsCatas", "cataCode", code);
		String zone = String.valueOf(p.get("zoneCode"));
		JSONObject z = store.find("zones", "zoneCode", zone);
		synchronized (store) {
			g.put("memberID", m);
			g.put("enterMemberName", e.optString("name"));
			g.put("goodsName", p.get("name"));
			g.put("cataCode", code);
			g.put("excataCode", cata == null ? code : code + "," + cata.optString("cataName"));
			g.put("zoneCode", z == null ? zone : zone + "," + z.optString("zoneName"));
			g.put("goodsPrice", p.get("goodsPrice"));
			g.put("goodsDescStr", p.get("goodsdescstr"));
			g.put("tel", p.get("tel"));
			g.put("mobile", p.get("mobile"));
			g.put("linkMan", p.get("linkMan"));
			g.put("email", p.get("email"));
			g.put("address", p.get("addressDetail"));
			g.put("addressDetail", p.get("addressDetail"));
			// pictures are deleted one by one (deletePicture); a change adds the new ones
			String images = empty(p.get("goodsImags")) ? "" : p.get("goodsImags");
			String old = g.optString("goodsImg");
			images = old.length() > 0 && images.length() > 0 ? old + "," + images : old + images;
			g.put("goodsImg", images);
			g.put("goodsThumb", images.split(",")[0]);
		}
		if (!p.containsKey("GoodsID")) {
			store.add("goods", "id", g);
		}
		o.put("goodsID", g.optLong("id"));
		return o;
	}

	/**
	 * Keeps the picture of a multipart upload, served back on the image host;
	 * {"PICUpLoad": its URL}.
	 */
	private static JSONObject upload(ShopStore store, Map<String, String> p) throws JSONException {
		String part = p.get("logo.jpg");
		byte[] file = part == null ? null : part.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		JSONObject o = new JSONObject();
		if (file == null || file.length == 0) {
			o.put("PICUpLoad", "");
			return o;
		}
		JSONObject u = new JSONObject();
		u.put("data", Base64.getEncoder().encodeToString(file));
		long id = store.add("uploads", "id", u).optLong("id");
		synchronized (store) {
			u.put("path", UPLOAD_URL.substring(UPLOAD_URL.indexOf("/upload/")) + id + ".png");
		}
		o.put("PICUpLoad", UPLOAD_URL + id + ".png");
		return o;
	}

	/** Takes a picture off a goods item of the member: the item's pictures less picName. */
	private static JSONObject deletePicture(ShopStore store, Map<String, String> p) throws JSONException {
		JSONObject g = store.find("goods", "id", p.get("goodsID"));
		String name = p.get("picName");
		if (g == null || empty(name)) {
			return result("delete", false);
		}
		StringBuilder kept = new StringBuilder();
		boolean found = false;
		for (String img : g.optString("goodsImg").split(",")) {
			if (img.length() == 0) {
				continue;
			}
			if (img.equals(name) || img.endsWith("/" + name)) {
				found = true;
			} else {
				kept.append(kept.length() > 0 ? "," : "").append(img);
			}
		}
		if (found) {
			synchronized (store) {
				g.put("goodsImg", kept.toString());
				g.put("goodsThumb", kept.toString().split(",")[0]);
			}
		}
		return result("delete", found);
	}

	/**
	 * An order of one goods item ("GoodsIDAndNumber" is "id,number"), unpaid; its total is the
	 * item's price times the number. {"memberOrder": order}, or "none" for an unknown item.
	 */
	private static JSONObject order(ShopStore store, Map<String, String> p) throws JSONException {
		String[] idAndNumber = String.valueOf(p.get("GoodsIDAndNumber")).split(",");
		JSONObject g = store.find("goods", "id", idAndNumber[0]);
		int number = idAndNumber.length > 1 ? ShopApiServer.parseInt(idAndNumber[1]) : 0;
		if (g == null || number <= 0 || ShopApiServer.parseLong(p.get("MemberID")) <= 0) {
			return ShopApiServer.detail("memberOrder", null);
		}
		JSONObject o = new JSONObject();
		o.put("appID", store.value("appID"));
		o.put("memberID", ShopApiServer.parseLong(p.get("MemberID")));
		o.put("oMemberID", g.optLong("memberID"));
		o.put("itemType", ShopApiServer.parseInt(p.get("ItemType")));
		o.put("itemID", g.optLong("id"));
		double price;
		try {
			price = Double.parseDouble(g.optString("goodsPrice"));
		} catch (NumberFormatException e) {
			price = 0;
		}
		o.put("totalPrice", Math.round(price * number * 100) / 100.0);
		o.put("orderDesc", p.get("OrderDesc"));
		o.put("payType", ShopApiServer.parseInt(p.get("PayType")));
		o.put("invoice", p.get("Invoice"));
		o.put("distribution", p.get("Distribution"));
		o.put("paymentStatus", 0);
		o.put("status", 0);
		o.put("createTimeL", System.currentTimeMillis());
		JSONObject line = new JSONObject();
		line.put("goodsName", g.optString("goodsName"));
		line.put("goodsNumber", number);
		o.put("memberOrderDetailsList", new JSONArray().put(line));
		JSONObject address = new JSONObject();
		address.put("consignee", p.get("consignee"));
		address.put("address", p.get("address"));
		address.put("tel", p.get("tel"));
		o.put("memberAddress", address);
		store.add("orders", "orderID", o);
		synchronized (store) {
			o.put("orderNum", String.format("%08d", o.optLong("orderID")));
		}
		return ShopApiServer.detail("memberOrder", o);
	}

	private static boolean empty(String v) {
		return v == null || v.trim().length() == 0;
	}
}
