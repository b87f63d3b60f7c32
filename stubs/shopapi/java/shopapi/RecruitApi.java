/*
 * Stand-in for the recruitment, resume, second-hand and rent part of the shop API (member/...
 * recruit and talent calls, enterMember/IndustryList.jsp, used/..., lease/...) and for the pictures
 * uploaded with a second-hand or rent item. Test code only, served by ShopApiServer.
 */
package shopapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls computed from the store: an enterprise's job posts ("recruitInfos"), a member's
 * resumes ("resumes") and deliveries ("delivers"), the industries ("industries"), and the
 * second-hand ("used") and rent ("leases") lists with their uploads ("uploads"). Records carry the
 * keys the app's models read (RecruitingInfo, Resume, DeliverResume, SecondHandInfo, RentInfo).
 * Codes the app shows back as "code,name" (a post's industry and region, a resume's work place)
 * are stored that way.
 */
class RecruitApi {

	/** The request parameters of a job post and the store's keys for them. */
	private static final String[][] RECRUIT_FIELDS = { { "Position", "positionCode" },
			{ "salary", "salary" }, { "jobRequire", "jobRequire" }, { "LinkMan", "linkMan" },
			{ "LinkTel", "linkTel" }, { "LinkEmail", "linkEmail" } };

	/** The request parameters of a resume; the store keeps them under the keys Resume reads. */
	private static final String[][] RESUME_FIELDS = { { "Pname", "Pname" }, { "sex", "Sex" },
			{ "Birthday", "Birthday" }, { "Worktime", "Worktime" }, { "Education", "Education" },
			{ "languageAbility", "languageAbility" }, { "Introduce", "Introduce" },
			{ "WorkExperience", "WorkExperience" }, { "Tel", "Tel" }, { "Email", "Email" },
			{ "WorkType", "WorkType" }, { "Trade", "Trade" }, { "JobPosition", "JobPosition" },
			{ "Salary", "Salary" }, { "ComeWork", "ComeWork" }, { "Photograph", "Photograph" },
			{ "zoneCode", "ZoneCode" }, { "talentName", "talentName" } };

	/** The answer of one of these paths, or null when the path is not one of them. */
	static JSONObject answer(ShopStore store, String path, Map<String, String> p)
			throws JSONException {
		if ("enterMember/IndustryList.jsp".equals(path)) {
			JSONObject o = new JSONObject();
			o.put("industryList", new JSONArray(store.all("industries")));
			return o;
		}
		if ("member/MyRecruitInfolist.jsp".equals(path)) {
			return ShopApiServer.list("RecruitingInfoList",
					ShopApiServer.paged(where(store, "recruitInfos", "memberID", p.get("MemberID")), "id", p));
		}
		if ("member/createRecruitInfo.jsp".equals(path) || "member/modifyRecruitInfo.jsp".equals(path)) {
			return saveRecruit(store, p);
		}
		if ("member/deleteRecruitInfobyID.jsp".equals(path)) {
			return deleted(remove(store, "recruitInfos", "id", p.get("recruitingInfoID")));
		}
		if ("member/TalentEssentialInfoList.jsp".equals(path)) {
			return ShopApiServer.list("TalentEssentialInfoList",
					where(store, "resumes", "memberID", p.get("MemberID")));
		}
		if ("member/createTalentEssentialInfo.jsp".equals(path)
				|| "member/modifyTalentEssentialInfo.jsp".equals(path)) {
			return ShopApiServer.detail("TalentEssentialInfo", saveResume(store, p));
		}
		if ("member/deleteTalentEssentialInfo.jsp".equals(path)) {
			return deleted(remove(store, "resumes", "ID", p.get("talentID")));
		}
		if ("member/createDeliver.jsp".equals(path)) {
			JSONObject o = new JSONObject();
			o.put("DeliverID", deliver(store, p));
			return o;
		}
		if ("member/MyDeliverList.jsp".equals(path)) {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : ShopApiServer.paged(where(store, "delivers", "memberID", p.get("MemberID")), "id", p)) {
				JSONObject info = store.find("recruitInfos", "id", d.optString("recruitInfoID"));
				if (info != null) {
					JSONObject row = new JSONObject();
					row.put("selfID", d.optLong("id"));
					row.put("info", info);
					rows.add(row);
				}
			}
			return ShopApiServer.list("deliverList", rows);
		}
		if ("used/usedList.jsp".equals(path) || "lease/leaseList.jsp".equals(path)) {
			boolean used = path.startsWith("used");
			List<JSONObject> l = ShopStore.page(store.all(used ? "used" : "leases"), "id",
					ShopApiServer.parseInt(p.get("pageNum")), ShopApiServer.parseInt(p.get("direct")),
					ShopApiServer.parseLong(p.get("lastID")));
			JSONObject o = new JSONObject();
			o.put(used ? "usedList" : "LeaseList", l.isEmpty() ? (Object) "none" : new JSONArray(l));
			return o;
		}
		if ("used/addUsed_do.jsp".equals(path) || "lease/addLease_do.jsp".equals(path)) {
			boolean used = path.startsWith("used");
			JSONObject o = new JSONObject();
			o.put(used ? "addUsed" : "addLease", release(store, used, p) ? 1 : 0);
			return o;
		}
		return null;
	}

	/**
	 * A job post of an enterprise member, new or (with recruitingInfoID) changed: {"RecruitInfoID":
	 * id}, 0 when the member has no enterprise, the post is not its own or a field is missing.
	 */
	private static JSONObject saveRecruit(ShopStore store, Map<String, String> p) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("RecruitInfoID", 0);
		String id = p.get("recruitingInfoID");
		JSONObject r = id == null ? new JSONObject() : store.find("recruitInfos", "id", id);
		String memberID = id == null ? p.get("MemberID") : r == null ? null : r.optString("memberID");
		JSONObject enter = store.find("enterMembers", "userMemberID", memberID);
		JSONObject industry = store.find("industries", "positionCode", p.get("CatalogueCode"));
		JSONObject zone = store.find("zones", "zoneCode", p.get("zoneCode"));
		int needNumber = ShopApiServer.parseInt(p.get("NeedNumber"));
		if (enter == null || industry == null || zone == null || needNumber <= 0
				|| text(p, "Position").length() == 0) {
			return o;
		}
		for (String[] f : RECRUIT_FIELDS) {
			r.put(f[1], text(p, f[0]));
		}
		r.put("catalogueCode", industry.optString("positionCode") + "," + industry.optString("positionName"));
		r.put("zoneCode", zone.optString("zoneCode") + "," + zone.optString("zoneName"));
		r.put("needNumber", needNumber);
		if (id == null) {
			r.put("memberID", memberID);
			r.put("hiringCompany", enter.optString("name"));
			r.put("companyProfile", enter.optString("des"));
			r.put("linkFax", enter.optString("fax"));
			r.put("experience", "");
			r.put("education", "");
			r.put("jobType", 0);
			r.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
			store.add("recruitInfos", "id", r);
		}
		o.put("RecruitInfoID", r.optLong("id"));
		return o;
	}

	/**
	 * A member's resume, new or (with ID) changed; null when the member is unknown or the resume
	 * is not the member's. WorkPlace comes as a region code and is kept as "code,name".
	 */
	private static JSONObject saveResume(ShopStore store, Map<String, String> p) throws JSONException {
		String memberID = p.get("MemberID");
		if (store.find("members", "memberID", memberID) == null) {
			return null;
		}
		String id = p.get("ID");
		JSONObject r = id == null ? new JSONObject() : store.find("resumes", "ID", id);
		if (r == null || (id != null && !memberID.equals(r.optString("memberID")))) {
			return null;
		}
		for (String[] f : RESUME_FIELDS) {
			r.put(f[1], text(p, f[0]));
		}
		JSONObject zone = store.find("zones", "zoneCode", p.get("WorkPlace"));
		r.put("WorkPlace", zone == null ? "" : zone.optString("zoneCode") + "," + zone.optString("zoneName"));
		if (id == null) {
			r.put("memberID", memberID);
			r.put("appID", p.get("appID"));
			r.put("CreateTime", now("MM/dd/yyyy HH:mm:ss"));
			store.add("resumes", "ID", r);
		}
		return r;
	}

	/**
	 * Delivers a member's resume to a job post: the new delivery's id, 0 when this resume went to
	 * this post before, -1 when the resume is not the member's or the post does not exist.
	 */
	private static long deliver(ShopStore store, Map<String, String> p) throws JSONException {
		JSONObject resume = store.find("resumes", "ID", p.get("TalentID"));
		JSONObject post = store.find("recruitInfos", "id", p.get("recruitInfoID"));
		String memberID = p.get("memberID");
		if (resume == null || post == null || !resume.optString("memberID").equals(memberID)) {
			return -1;
		}
		for (JSONObject d : where(store, "delivers", "talentID", p.get("TalentID"))) {
			if (d.optString("recruitInfoID").equals(p.get("recruitInfoID"))) {
				return 0;
			}
		}
		JSONObject d = new JSONObject();
		d.put("memberID", memberID);
		d.put("talentID", p.get("TalentID"));
		d.put("recruitInfoID", p.get("recruitInfoID"));
		d.put("recruitMemberID", post.optString("memberID"));
		return store.add("delivers", "id", d).optLong("id");
	}

	/**
	 * A second-hand item or rental of a member with its picture (the multipart part "image"),
	 * which is kept under /upload/... of the image host. False when the member is unknown or the
	 * title, price or picture is missing.
	 */
	private static boolean release(ShopStore store, boolean used, Map<String, String> p)
			throws JSONException {
		String picture = p.get("image");
		if (store.find("members", "memberID", p.get("memberId")) == null || picture == null
				|| picture.length() == 0 || text(p, "productName").length() == 0
				|| text(p, "price").length() == 0) {
			return false;
		}
		JSONObject zone = store.find("zones", "zoneCode", p.get("zoneCode"));
		JSONObject r = new JSONObject();
		r.put(used ? "name" : "title", text(p, "productName"));
		r.put("price", text(p, "price"));
		r.put("content", text(p, "detail"));
		r.put("phone", text(p, "phone"));
		r.put("linkMan", text(p, "linkMan"));
		r.put("address", zone == null ? "" : zone.optString("zoneName"));
		r.put("zoneCode", text(p, "zoneCode"));
		r.put("cataCode", text(p, "productCata"));
		r.put("memberID", p.get("memberId"));
		store.add(used ? "used" : "leases", "id", r);
		r.put("image", ShopApiServer.keepUpload(store, "/upload/" + (used ? "used/" : "lease/")
				+ r.optLong("id") + ".jpg", picture.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
		return true;
	}

	/** Removes the record whose key has this value; whether there was one. */
	private static boolean remove(ShopStore store, String collection, String key, String value) {
		synchronized (store) {
			JSONArray a = (JSONArray) store.value(collection);
			for (int i = 0; a != null && value != null && i < a.length(); i++) {
				if (value.equals(a.optJSONObject(i).optString(key))) {
					a.remove(i);
					return true;
				}
			}
			return false;
		}
	}

	private static JSONObject deleted(boolean done) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("delete", done);
		return o;
	}

	private static List<JSONObject> where(ShopStore store, String collection, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : store.all(collection)) {
			if (value != null && value.equals(o.optString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** A text parameter, "" for a missing one. */
	private static String text(Map<String, String> p, String key) {
		return ShopApiServer.trim(p.get(key));
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
