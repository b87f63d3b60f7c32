/*
 * Stand-in for the shop API at http://b2c.shopapi.example/clientInterface/... and the image hosts
 * (http://images.example/..., http://pictures.example/...), which cannot be reached from here.
 * Test code only: the app under Robolectric reaches it because the JVM's http.proxyHost /
 * http.proxyPort point at it, so each request line carries the absolute URL.
 */
package shopapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on 127.0.0.1 that answers as the shop API and the image hosts would. Every answer
 * is computed from the {@link ShopStore}: lists are filtered by the request's parameters and paged
 * by number/direct/lastID, details are looked up by id. Answers have the envelopes the app's
 * callers parse ({"goodsAllList":[...]}, the string "none" for an empty list...).
 *
 * <pre>
 * java -cp &lt;classes&gt;:&lt;android-all.jar (org.json)&gt; shopapi.ShopApiServer [port] [seed.json]
 * curl -x http://127.0.0.1:PORT 'http://b2c.shopapi.example/clientInterface/indexName.jsp?appID=7&amp;goodsNum=6'
 * </pre>
 */
public class ShopApiServer {

	public static final String API_HOST = "b2c.shopapi.example";
	public static final String DEFAULT_SEED = "stubs/shopapi/seed.json";

	private final ShopStore store;
	private final LxApi lx;
	private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
	private HttpServer server;
	private ExecutorService executor;

	public ShopApiServer(ShopStore store) {
		this.store = store;
		hosts.put(LxApi.HOST, lx = new LxApi(store));
		hosts.put(API_HOST, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answerApi(exchange);
			}
		});
		HttpHandler images = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answerImage(exchange);
			}
		};
		hosts.put(HotelApi.HOST, new HotelApi(store));
		JSONArray imageHosts = (JSONArray) store.value("imageHosts");
		for (int i = 0; imageHosts != null && i < imageHosts.length(); i++) {
			hosts.put(imageHosts.optString(i), images);
		}
	}

	public ShopStore getStore() {
		return store;
	}

	/** The lx API stand-in answering for its host beside the shop API. */
	public LxApi getLx() {
		return lx;
	}

	/** Starts on 127.0.0.1:port (0 takes a free port) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					HttpHandler h = hosts.get(hostOf(exchange));
					if (h == null) {
						send(exchange, 404, "text/plain", "no such host".getBytes("UTF-8"));
					} else {
						h.handle(exchange);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shopapi");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** The host a request was sent to: the absolute URL's (through a proxy) or the Host header. */
	private static String hostOf(HttpExchange exchange) {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = exchange.getRequestHeaders().getFirst("Host");
		}
		if (host != null && host.indexOf(':') > 0) {
			host = host.substring(0, host.indexOf(':'));
		}
		return host;
	}

	private void answerImage(HttpExchange exchange) throws IOException {
		if (!"GET".equals(exchange.getRequestMethod())) {
			send(exchange, 405, "text/plain", new byte[0]);
			return;
		}
		// a picture uploaded to the shop is served back as it came; any other path gets a PNG
		byte[] upload = uploaded(store, exchange.getRequestURI().getPath());
		send(exchange, 200, upload != null ? "image/jpeg" : "image/png",
				upload != null ? upload : SolidPng.forPath(exchange.getRequestURI().getPath()));
	}

	private void answerApi(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = parameters(exchange);
		JSONObject answer;
		try {
			answer = answer(path, p);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (answer == null) {
			System.err.println("shopapi: not found " + exchange.getRequestURI());
			send(exchange, 404, "text/plain", ("not found " + path).getBytes("UTF-8"));
		} else {
			send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes("UTF-8"));
		}
	}

	/** The answer of one API path, or null when the shop has no such path (or app). */
	JSONObject answer(String path, Map<String, String> p) throws JSONException {
		String base = "/clientInterface/";
		if (!path.startsWith(base)) {
			return null;
		}
		path = path.substring(base.length());
		JSONObject account = AccountApi.answer(store, path, p); if (account != null) return account;
		JSONObject recruit = RecruitApi.answer(store, path, p); if (recruit != null) return recruit;
		JSONObject news = NewsApi.answer(store, path, p); if (news != null) { return news; }
		JSONObject company = CompanyApi.answer(store, path, p); if (company != null) return company;
		JSONObject own = OwnItemsApi.answer(store, path, p); if (own != null) return own;
		JSONObject supply = SupplyApi.answer(store, path, p); if (supply != null) return supply;
		if ("indexName.jsp".equals(path)) {
			// the store holds one app: another appID is not found
			return String.valueOf(store.value("appID")).equals(p.get("appID")) ? index(p) : null;
		}
		if ("article/articleList.jsp".equals(path)) {
			List<JSONObject> l = filter(store.all("articles"), "typeID", p.get("typeID"), false);
			return list("articleList", paged(l, "id", p));
		}
		if ("article/articleDetail.jsp".equals(path)) {
			return detail("article", store.find("articles", "id", p.get("ID")));
		}
		if ("article/searchArticles.jsp".equals(path)) {
			return list("searchList", paged(search(store.all("articles"), "title", p), "id", p));
		}
		if ("goods/goodsList.jsp".equals(path) || "goods/getCaseGoods.jsp".equals(path)) {
			List<JSONObject> l = goods(p);
			ShopStore.sortByNumber(l, "goodsPrice", parseInt(p.get("priceTag")));
			return list("goodsAllList", paged(l, "id", p));
		}
		if ("goods/goodsDetails.jsp".equals(path)) {
			JSONObject g = store.find("goods", "id", p.get("id"));
			JSONObject o = new JSONObject();
			o.put("goodsDetails", g == null ? "none" : g.optString("goodsDescStr"));
			return o;
		}
		if ("goods/searchGoodsListByKeyword.jsp".equals(path)) {
			return list("searchList", paged(search(store.all("goods"), "goodsName", p), "id", p));
		}
		if ("enterMember/searchGoods.jsp".equals(path)) {
			List<JSONObject> l = filter(store.all("goods"), "memberID", p.get("memberID"), false);
			l = filter(l, "cataCode", p.get("cataCode"), true);
			return list("goodsBuyInfoList", paged(search(l, "goodsName", p), "id", p));
		}
		if ("goods/buyInfoList.jsp".equals(path)) {
			List<JSONObject> l = filter(store.all("buyInfos"), "cataCode", p.get("cataCode"), true);
			l = filter(l, "zoneCode", zonePrefix(p.get("zoneCode")), true);
			return list("goodsBuyInfoList", paged(l, "id", p));
		}
		if ("goods/searchBuyInfoListByKeyword.jsp".equals(path)) {
			return list("searchList", paged(search(store.all("buyInfos"), "subject", p), "id", p));
		}
		if ("goods/BuySellCommentList.jsp".equals(path)) {
			List<JSONObject> l = filter(store.all("comments"), "type", p.get("type"), false);
			l = filter(l, "itemID", p.get("GoodorBuyInfoID"), false);
			JSONObject inner = list("buySellCommentList", paged(l, "id", p));
			inner.put("count", l.size());
			JSONObject o = new JSONObject();
			o.put("GoodorBuyInfoListAndCount", inner);
			return o;
		}
		if ("goods/CreateBuySellComment.jsp".equals(path)) {
			return comment(p);
		}
		if ("goods/goodsCataList.jsp".equals(path)) {
			return list("goodsCataList", paged(catas("0000"), "id", p));
		}
		if ("goods/goodsCataChildList.jsp".equals(path)) {
			return list("goodsCataChildList", paged(catas(p.get("parent")), "id", p));
		}
		if ("goods/goodsCata3ChildList.jsp".equals(path)) {
			// the child categories of parent and the goods (type 1) or buy infos (type 2) in it
			JSONObject o = list("goodsCataChildList", paged(catas(p.get("parent")), "id", p));
			boolean buy = "2".equals(p.get("type"));
			List<JSONObject> l = filter(store.all(buy ? "buyInfos" : "goods"), "cataCode",
					p.get("parent"), true);
			putList(o, buy ? "buyList" : "goodsList", l);
			return o;
		}
		if ("sys/getZonesByParentCode.jsp".equals(path)) {
			String parent = p.get("parentCode");
			return list("zone", zones(empty(parent) ? "000000" : parent));
		}
		if ("member/getAllZone1.jsp".equals(path)) {
			return list("zone", zones("000000"));
		}
		if ("member/MemberCataList.jsp".equals(path)) {
			return list("memberCataList", store.all("memberCatas"));
		}
		if ("enterMember/searchEnterMember.jsp".equals(path)) {
			return list("memberEnterList",
					paged(search(store.all("enterMembers"), "name", p), "memberID", p));
		}
		if ("enterMember/getMemberEnterByUserMemberID.jsp".equals(path)) {
			JSONObject e = store.find("enterMembers", "userMemberID", p.get("userMemberID"));
			if (e != null) {
				e = ShopStore.without(e);
				e.put("goodsList", new JSONArray(where("goods", "memberID", e.optString("userMemberID"))));
			}
			return detail("memberEnter", e);
		}
		if ("brand/cataAndBrand.jsp".equals(path)) {
			return list("brandList", paged(store.all("brands"), "id", p));
		}
		if ("goods/getGoodsOrMemberListByBrandID.jsp".equals(path)) {
			// showType "1" lists the brand's goods, otherwise its enterprises (a row's id is then
			// the enterprise's memberID)
			if ("1".equals(p.get("showType"))) {
				return list("GoodsListOrMemberList",
						paged(where("goods", "brandID", p.get("brandID")), "id", p));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : paged(where("enterMembers", "brandID", p.get("brandID")), "memberID", p)) {
				o = ShopStore.without(o);
				o.put("id", o.optLong("memberID"));
				rows.add(o);
			}
			return list("GoodsListOrMemberList", rows);
		}
		if ("exhibition/searchExhibitionsByKeywords.jsp".equals(path)) {
			return list("searchList", paged(search(store.all("exhibitions"), "exName", p), "id", p));
		}
		return null;
	}

	/**
	 * The getIndex answer: the app's modules and their configuration, banners, the brands and the
	 * newest goodsNum goods for the home page (see IndexData).
	 */
	private JSONObject index(Map<String, String> p) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("templateId", store.value("templateId"));
		o.put("apkUrl", store.value("apkUrl"));
		for (String key : new String[] { "modularConfigList", "modularList", "windowModulars",
				"slideModularList", "adList", "subAdList" }) {
			putList(o, key, store.all(key));
		}
		putList(o, "brandList", store.all("brands"));
		List<JSONObject> goods = store.all("goods");
		int n = Math.min(goods.size(), Math.max(0, parseInt(p.get("goodsNum"))));
		putList(o, "goodsBiteHomeList", goods.subList(0, n));
		return o;
	}

	/**
	 * A member's comment on a goods item (type 1), buy info (2) or article (3); it is listed by
	 * BuySellCommentList from then on.
	 */
	private JSONObject comment(Map<String, String> p) throws JSONException {
		String type = p.get("type");
		String itemID = p.get("itemID");
		JSONObject item = null;
		String titleKey = "title";
		if ("1".equals(type)) {
			item = store.find("goods", "id", itemID);
			titleKey = "goodsName";
		} else if ("2".equals(type)) {
			item = store.find("buyInfos", "id", itemID);
			titleKey = "subject";
		} else if ("3".equals(type)) {
			item = store.find("articles", "id", itemID);
		}
		JSONObject o = new JSONObject();
		if (item == null || parseLong(p.get("MemberID")) <= 0) {
			o.put("result", "none");
			return o;
		}
		JSONObject member = store.find("enterMembers", "userMemberID", p.get("MemberID"));
		JSONObject c = new JSONObject();
		c.put("type", type);
		c.put("itemID", itemID);
		c.put("memberID", parseLong(p.get("MemberID")));
		c.put("itemMemberID", p.get("itemMemberID"));
		c.put("name", member == null ? "" : member.optString("linkMan"));
		c.put("title", item.optString(titleKey));
		c.put("goods_Comment", p.get("GoodsComment"));
		c.put("reply", "");
		c.put("status", 0);
		c.put("createTimeL", System.currentTimeMillis());
		o.put("buySellComment", store.add("comments", "id", c));
		return o;
	}

	/** Goods filtered by category, region and the module's child type. */
	private List<JSONObject> goods(Map<String, String> p) {
		List<JSONObject> l = filter(store.all("goods"), "cataCode", p.get("cataCode"), true);
		l = filter(l, "zoneCode", zonePrefix(p.get("zoneCode")), true);
		return filter(l, "childTypeID", p.get("childTypeID"), false);
	}

	/** The regions under a parent code (000000: the provinces), each saying whether it has any. */
	private List<JSONObject> zones(String parent) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject z : where("zones", "parentCode", parent)) {
			JSONObject o = ShopStore.without(z, "parentCode");
			o.put("existChild", !where("zones", "parentCode", z.optString("zoneCode")).isEmpty());
			l.add(o);
		}
		return l;
	}

	/** The goods categories under a parent code, each saying whether it has children ("exist"). */
	private List<JSONObject> catas(String parent) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : where("goodsCatas", "parentCode", parent)) {
			JSONObject o = ShopStore.without(c);
			o.put("exist", !where("goodsCatas", "parentCode", c.optString("cataCode")).isEmpty());
			l.add(o);
		}
		return l;
	}

	private List<JSONObject> where(String collection, String key, String value) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put(key, value == null ? "" : value);
		return store.where(collection, f);
	}

	/**
	 * The records matching one request parameter. An empty value (or "0", "null", all zeros: the
	 * app's "all" codes) does not filter. With prefix, a code selects itself and the codes under
	 * it.
	 */
	static List<JSONObject> filter(List<JSONObject> list, String key, String value,
			boolean prefix) {
		if (empty(value)) {
			return list;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			String v = o.optString(key);
			if (prefix ? v.startsWith(value) : v.equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The records whose field contains the keyWord parameter. */
	private static List<JSONObject> search(List<JSONObject> list, String field, Map<String, String> p) {
		String key = p.get("keyWord");
		if (key == null || key.trim().length() == 0) {
			return list;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (o.optString(field).contains(key.trim())) {
				out.add(o);
			}
		}
		return out;
	}

	/** A region code as the prefix of the codes inside it: 330000 -> 33, 330100 -> 3301. */
	static String zonePrefix(String code) {
		if (empty(code)) {
			return code;
		}
		while (code.length() > 2 && code.endsWith("00")) {
			code = code.substring(0, code.length() - 2);
		}
		return code;
	}

	static boolean empty(String v) {
		return v == null || v.length() == 0 || "null".equals(v) || v.matches("0+");
	}

	static List<JSONObject> paged(List<JSONObject> list, String idKey, Map<String, String> p) {
		return ShopStore.page(list, idKey, parseInt(p.get("number")), parseInt(p.get("direct")),
				parseLong(p.get("lastID")));
	}

	/** {key: [records]}, or {key: "none"} for no records, as the app's list callers expect. */
	static JSONObject list(String key, List<JSONObject> records) throws JSONException {
		JSONObject o = new JSONObject();
		putList(o, key, records);
		return o;
	}

	private static void putList(JSONObject o, String key, List<JSONObject> records)
			throws JSONException {
		if (records.isEmpty()) {
			o.put(key, "none");
		} else {
			o.put(key, new JSONArray(records));
		}
	}

	/** {key: value}: the plain answers of the account and own-items paths. */
	static JSONObject result(String key, Object value) throws JSONException {
		return new JSONObject().put(key, value);
	}

	/** A parameter's text without surrounding blanks, "" for a missing one. */
	static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Keeps the bytes of an upload under path on the first image host, which serves them back
	 * from then on; the URL they are served at.
	 */
	static String keepUpload(ShopStore store, String path, byte[] data) throws JSONException {
		JSONObject u = new JSONObject();
		u.put("path", path);
		u.put("data", Base64.getEncoder().encodeToString(data));
		store.add("uploads", "id", u);
		return "http://" + ((JSONArray) store.value("imageHosts")).optString(0) + path;
	}

	/** The bytes uploaded under this path of the image host, or null. */
	static byte[] uploaded(ShopStore store, String path) {
		JSONObject u = store.find("uploads", "path", path);
		return u == null ? null : Base64.getDecoder().decode(u.optString("data"));
	}

	/** {key: record}, or {key: "none"} when there is no such record. */
	static JSONObject detail(String key, JSONObject record) throws JSONException {
		JSONObject o = new JSONObject();
		o.put(key, record == null ? "none" : record);
		return o;
	}

	static int parseInt(String s) {
		return (int) parseLong(s);
	}

	static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * The query parameters, and for a POST the form parameters of the body too. Of a multipart
	 * body, a text part is decoded as UTF-8, a file part is kept byte for byte as ISO-8859-1 text.
	 */
	static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), p);
		if ("POST".equals(exchange.getRequestMethod())) {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
				multipart(new String(body.toByteArray(), "ISO-8859-1"),
						type.substring(type.indexOf("boundary=") + 9), p);
			} else {
				decode(new String(body.toByteArray(), "UTF-8"), p);
			}
		}
		return p;
	}

	private static void multipart(String body, String boundary, Map<String, String> p)
			throws IOException {
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (end < 0 || name < 0 || name > end) {
				continue;
			}
			String k = part.substring(name + 6, part.indexOf('"', name + 6));
			String v = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
			if (!part.substring(0, end).contains("filename=")) {
				v = new String(v.getBytes("ISO-8859-1"), "UTF-8");
			}
			if (!p.containsKey(k)) {
				p.put(k, v);
			}
		}
	}

	private static void decode(String query, Map<String, String> p) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!p.containsKey(k)) {
				p.put(k, v);
			}
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs the stand-in on its own: [port (0 = free)] [seed file]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File seed = new File(args.length > 1 ? args[1] : DEFAULT_SEED);
		ShopApiServer server = new ShopApiServer(ShopStore.read(seed));
		System.out.println("shop API stand-in on 127.0.0.1:" + server.start(port) + " (seed " + seed
				+ "); use it as the HTTP proxy, e.g. curl -x http://127.0.0.1:" + server.getPort()
				+ " 'http://" + API_HOST + "/clientInterface/indexName.jsp?appID="
				+ server.getStore().value("appID") + "&goodsNum=6'");
		Thread.currentThread().join();
	}
}
