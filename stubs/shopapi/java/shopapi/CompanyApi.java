/*
 * Stand-in for the shop API's company, showcase, member-category and album paths
 * (http://b2c.shopapi.example/clientInterface/enterMember/..., member/..., album/...), which cannot
 * be reached from here. Test code only; ShopApiServer.answer asks it first.
 */
package shopapi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The enterprise lists (by region, member category and sort order; by showcase case id; by the
 * member categories of a child type), the member categories of a child type, and the albums and
 * their photos, computed from the {@link ShopStore}. Store keys of enterprises: cataCode (member
 * category), zoneCode, memberCaseID (the showcase it is in), clickCount, createDate; of member
 * categories: childType; of photos: albumID.
 */
final class CompanyApi {

	private CompanyApi() {
	}

	/** The answer of one of these paths, or null for a path that is not one of them. */
	static JSONObject answer(ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		if ("enterMember/getMemberEnterListBycode.jsp".equals(path)) {
			return enterprises(store.all("enterMembers"), p);
		}
		if ("enterMember/getMemberEnterListByMemberCaseId.jsp".equals(path)) {
			return enterprises(ShopApiServer.filter(store.all("enterMembers"), "memberCaseID",
					p.get("memberCaseID"), false), p);
		}
		if ("enterMember/getMemberEnterListByCatacodes.jsp".equals(path)) {
			List<JSONObject> l = store.all("enterMembers");
			if (ShopApiServer.empty(p.get("cataCode"))) {
				// no category picked: the enterprises of every member category of the child type
				Set<String> codes = new HashSet<String>();
				for (JSONObject c : catas(store, p.get("childType"))) {
					codes.add(c.optString("cataCode"));
				}
				List<JSONObject> in = new ArrayList<JSONObject>();
				for (JSONObject e : l) {
					if (codes.contains(e.optString("cataCode"))) {
						in.add(e);
					}
				}
				l = in;
			}
			return enterprises(l, p);
		}
		if ("member/MemberCataListByChildType.jsp".equals(path)) {
			return ShopApiServer.list("memberCataList", catas(store, p.get("childType")));
		}
		if ("album/albumList.jsp".equals(path)) {
			List<JSONObject> albums = new ArrayList<JSONObject>();
			for (JSONObject a : ShopApiServer.paged(store.all("albums"), "id", p)) {
				List<JSONObject> photos = photos(store, a.optString("id"));
				a = ShopStore.without(a);
				a.put("photoCount", photos.size());
				a.put("aPhotoUrl", photos.isEmpty() ? "" : photos.get(0).optString("smallPhotoUrl"));
				albums.add(a);
			}
			return ShopApiServer.list("albumList", albums);
		}
		if ("album/photoListByAlbumID.jsp".equals(path)) {
			return ShopApiServer.list("photoList",
					ShopApiServer.paged(photos(store, p.get("albumID")), "id", p));
		}
		return null;
	}

	/**
	 * Enterprises filtered by member category and region, sorted by time (orderType 0, newest
	 * first) or clicks (1, most first), one page of them.
	 */
	private static JSONObject enterprises(List<JSONObject> l, Map<String, String> p)
			throws JSONException {
		l = ShopApiServer.filter(l, "cataCode", p.get("cataCode"), true);
		l = ShopApiServer.filter(l, "zoneCode", ShopApiServer.zonePrefix(p.get("zoneCode")), true);
		ShopStore.sortByNumber(l, "1".equals(p.get("orderType")) ? "clickCount" : "createDate", -1);
		return ShopApiServer.list("MemberEnterList", ShopApiServer.paged(l, "memberID", p));
	}

	private static List<JSONObject> catas(ShopStore store, String childType) {
		return ShopApiServer.filter(store.all("memberCatas"), "childType",
				childType == null ? "" : childType, false);
	}

	private static List<JSONObject> photos(ShopStore store, String albumID) {
		return ShopApiServer.filter(store.all("photos"), "albumID",
				albumID == null ? "" : albumID, false);
	}
}
