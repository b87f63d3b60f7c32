/*
 * Stand-in for the supply-goods and buy-request calls of the shop API (goods of one category,
 * a supply-catalogue item by its address, supply offers, editing a buy request), computed from
 * the store. Test code only, served by ShopApiServer.
 */
package shopapi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The supply and buy-request calls. Offers ("goodsSupplies") are kept beside the buy request they
 * answer; an edit of a buy request ("buyInfos") is made by its owner only and shows in every later
 * list and detail.
 */
class SupplyApi {

	/** A buy request's endTime, as the seed and ModifyBuyInfoActivity write it. */
	private static final String END_TIME = "yyyy/MM/dd HH:mm:ss";

	/** The buy-request fields an edit sets: request parameter, then the store's key. */
	private static final String[][] BUY_FIELDS = { { "cataCode", "cataCode" },
			{ "ZoneCode", "zoneCode" }, { "subject", "subject" }, { "goodsPrice", "goodsPrice" },
			{ "goodsNumber", "goodsNumber" }, { "goodsStandard", "goodsStandard" },
			{ "packList", "packList" }, { "tel", "tel" }, { "mobile", "mobile" },
			{ "contact", "contact" }, { "email", "email" }, { "address", "address" },
			{ "endTime", "endTime" } };

	/** The answer of a supply path, or null when the path is not one of these. */
	static JSONObject answer(ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		if ("goods/goodsByCataCode.jsp".equals(path)) {
			List<JSONObject> l = ShopApiServer.filter(store.all("goods"), "cataCode", p.get("cataCode"), true);
			return ShopApiServer.list("goodsAllList", ShopApiServer.paged(l, "id", p));
		}
		if ("goods/buyInfoListByCataCode.jsp".equals(path)) {
			List<JSONObject> l = ShopApiServer.filter(store.all("buyInfos"), "cataCode", p.get("cataCode"), true);
			return ShopApiServer.list("goodsBuyInfoList", ShopApiServer.paged(l, "id", p));
		}
		if ("goods/getGoodsByAliURL.jsp".equals(path)) {
			String url = p.get("aliURL");
			return ShopApiServer.detail("goods", ShopApiServer.empty(url) ? null : store.find("goods", "searchUrl", url));
		}
		if ("member/createGoodsSupply.jsp".equals(path)) {
			JSONObject o = new JSONObject();
			o.put("GoodsSupplyID", offer(store, p));
			return o;
		}
		if ("member/modifyGoodsBuyInfo.jsp".equals(path)) {
			JSONObject buy = store.find("buyInfos", "id", p.get("goodsBuyInfoID"));
			JSONObject o = new JSONObject();
			if (buy == null || ShopApiServer.parseLong(p.get("MemberID")) <= 0
					|| !buy.optString("memberID").equals(p.get("MemberID"))) {
				o.put("goodsBuyInfoID", 0);
				return o;
			}
			for (String[] f : BUY_FIELDS) {
				if (p.containsKey(f[0])) {
					buy.put(f[1], p.get(f[0]));
				}
			}
			buy.put("goodsNumber", ShopApiServer.parseLong(p.get("goodsNumber")));
			String period = p.get("endTime");
			if (period != null && period.matches("\\d{1,2}")) {
				// the app sends a period: its code times ten days from now (DialogDataUtil)
				long end = System.currentTimeMillis() + Long.parseLong(period) * 10 * 24 * 3600 * 1000L;
				buy.put("endTime", new SimpleDateFormat(END_TIME).format(new java.util.Date(end)));
			}
			o.put("goodsBuyInfoID", buy.optLong("id"));
			return o;
		}
		return null;
	}

	/**
	 * Keeps a supply offer and gives its id; 0 for a buy request that does not exist or an offer
	 * without quantity or price, -3 for a buy request past its endTime.
	 */
	private static long offer(ShopStore store, Map<String, String> p) throws JSONException {
		JSONObject buy = store.find("buyInfos", "id", p.get("goodsBuyInfoID"));
		if (buy == null || ShopApiServer.parseLong(p.get("goodsNumber")) <= 0
				|| ShopApiServer.empty(p.get("goodsPrice"))) {
			return 0;
		}
		try {
			if (new SimpleDateFormat(END_TIME).parse(buy.optString("endTime")).getTime() < System.currentTimeMillis()) {
				return -3;
			}
		} catch (ParseException e) {
			// a buy request without an end time stays open
		}
		JSONObject s = new JSONObject();
		s.put("goodsBuyInfoID", buy.optLong("id"));
		s.put("memberID", p.get("MemberID"));
		s.put("goodsName", p.get("goodsName"));
		s.put("goodsPrice", p.get("goodsPrice"));
		s.put("goodsNumber", ShopApiServer.parseLong(p.get("goodsNumber")));
		s.put("linkMan", p.get("linkMan"));
		s.put("tel", p.get("tel"));
		s.put("payType", p.get("payType"));
		s.put("createTime", System.currentTimeMillis());
		return store.add("goodsSupplies", "id", s).optLong("id");
	}
}
