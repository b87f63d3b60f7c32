/*
 * Stand-in for the shop API's merchant, guest-book, version and shake ("yaoyao") paths at
 * http://b2c.shopapi.example/clientInterface/... (news, search, merchants, settings,
 * shake). Test code only; ShopApiServer.answer asks it first. The article and search paths it uses
 * are ShopApiServer's own.
 */
package shopapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers computed from the ShopStore: merchants, guestBooks, appVersion, goods. */
class NewsApi {

	/** How many goods one shake brings up at most. */
	static final int SHAKE_GOODS = 4;

	private NewsApi() {
	}

	/** The answer of one of this area's paths (base path stripped), or null for other paths. */
	static JSONObject answer(ShopStore store, String path, Map<String, String> p) throws JSONException {
		if ("merchants/merchantsList.jsp".equals(path)) {
			// the app pages with pageNum (not number), direct and lastID; a merchant's id is "ID"
			return ShopApiServer.list("merchantsList", ShopStore.page(store.all("merchants"), "ID",
					ShopApiServer.parseInt(p.get("pageNum")), ShopApiServer.parseInt(p.get("direct")),
					ShopApiServer.parseInt(p.get("lastID"))));
		}
		if ("user_member/CreateMemberGuestBook.jsp".equals(path)) {
			return guestBook(store, p);
		}
		boolean ourApp = String.valueOf(store.value("appID")).equals(p.get("appID"));
		if ("app/getVersion.jsp".equals(path)) {
			JSONObject v = (JSONObject) store.value("appVersion");
			if (!ourApp || v == null) {
				return null;
			}
			JSONObject version = ShopStore.without(v);
			version.put("apkUrl", store.value("apkUrl"));
			JSONObject o = new JSONObject();
			o.put("version", version);
			return o;
		}
		if ("yao/yao1yaoByAppID.jsp".equals(path)) {
			// a shake brings up a few of the app's goods, drawn at random
			List<JSONObject> goods = ourApp ? store.all("goods") : new ArrayList<JSONObject>();
			Collections.shuffle(goods);
			return ShopApiServer.list("yaoList", goods.subList(0, Math.min(SHAKE_GOODS, goods.size())));
		}
		return null;
	}

	/** Keeps a guest-book message; one without content is refused ("none"). */
	private static JSONObject guestBook(ShopStore store, Map<String, String> p) throws JSONException {
		JSONObject o = new JSONObject();
		String content = p.get("content");
		if (content == null || content.trim().length() == 0) {
			o.put("guestBook", "none");
			return o;
		}
		JSONObject g = new JSONObject();
		for (String k : new String[] { "appID", "name", "sex", "MemberID", "mobile", "email", "address" }) {
			g.put(k, p.get(k) == null ? "" : p.get(k));
		}
		g.put("content", content.trim());
		g.put("createTime", System.currentTimeMillis());
		o.put("guestBook", store.add("guestBooks", "id", g));
		return o;
	}
}
