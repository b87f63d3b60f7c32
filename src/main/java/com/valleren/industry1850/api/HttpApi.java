/*
 * Turns each app action into a request with named parameters against fixed server endpoints, and
 * hands the raw response text to a RequestListener. The actions cover goods and buy listings,
 * recruiting posts, resumes, orders, collections, comments, companies, articles, hotel booking,
 * and login and registration. Every public method fills a fresh TixaParameters, then routes it
 * through doGet, doPost, doGetForList, doPostForList or requestUpload, and each of these ends in a
 * new background thread. Paged lists share one cursor scheme: the list helpers append appID,
 * number, direct and lastID to whatever filters the caller set. The only state is the appID string
 * fixed at construction, so one instance can serve concurrent calls; listeners are called on the
 * worker thread, never the main thread.
 */
package com.valleren.industry1850.api;

import android.content.Context;

import com.valleren.framework.util.HttpManager;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.util.TixaParameters;
import com.valleren.framework.util.Utility;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.config.ModularType;
import com.valleren.industry1850.config.SearchType;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.EnterpriseUser;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.OrderInfo;
import com.valleren.industry1850.model.RecruitingInfo;
import com.valleren.industry1850.model.Resume;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.util.FileUtil;

/**
 * There are two ways to get an instance. getInstance returns one shared object bound to the appid
 * string resource, while the public constructor binds any given appID. Objects from the
 * constructor are not cached and never affect what getInstance returns.
 */
public class HttpApi {
	/**
	 * One of these two strings is always the httpMethod that requestServer passes on to
	 * HttpManager.openUrl; no other method name reaches it from this class.
	 */
	public final static String HTTPMETHOD_GET = "GET";
	public final static String HTTPMETHOD_POST = "POST";

	/**
	 * This field is volatile so that the double-checked locking in getInstance publishes a fully
	 * built object. Without it, another thread could see a non-null reference before the
	 * constructor has written appID.
	 */
	private static volatile HttpApi instance;
	/**
	 * Sent as appID on most requests and as appId on a few. It is assigned only in the
	 * constructors and never reassigned here, so worker threads all read the same value.
	 */
	private String appID;

	/**
	 * Builds an instance tied to a caller-chosen appID instead of the resource value. getInstance
	 * never returns it, so both kinds of instance can exist side by side.
	 */
	public HttpApi(String appID) {
		super();
		this.appID = appID;
	}

	/**
	 * Reads the appid string resource through the application object.
	 * IndustryApplication.getInstance() must therefore already return a live application when
	 * getInstance is first called, or construction fails there.
	 */
	private HttpApi() {
		appID = IndustryApplication.getInstance().getString(R.string.appid);
	}

	/**
	 * The unlocked null test keeps later calls cheap. The second test inside the lock stops two
	 * threads that both saw null from each building an instance, so every caller gets the same
	 * object.
	 */
	public static HttpApi getInstance() {
		if (instance == null) {
			synchronized (HttpApi.class) {
				if (instance == null) {
					instance = new HttpApi();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Front-page data for this app by GET; goodsNum is passed through unchanged as a query value,
	 * and no paging keys are added.
	 */
	public void getIndex(int goodsNum, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("goodsNum", goodsNum);
		doGet("http://b2c.shopapi.example/clientInterface/indexName.jsp", parameters, listener);
	}
	
	
	/**
	 * Sends only appID by GET; the response is handed to the listener as raw text, like every
	 * other call here.
	 */
	public void yaoyao(RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/yao/yao1yaoByAppID.jsp", parameters, listener);
	}

	/**
	 * Resolves a zone name to a zone code; unlike most calls it sends no appID, only zoneName.
	 */
	public void getZoneCode(String zoneName, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("zoneName", zoneName);
		doGet("http://b2c.shopapi.example/clientInterface/enterMember/getEnterZoneCode.jsp", parameters, listener);
	}
	
	/**
	 * Sends no appID. The id goes under recruitInfoID, which is a different key from the
	 * recruitingInfoID used by the modify and delete calls below.
	 */
	public void getRecruitInfoById(String recruitInfoId, RequestListener listener){
		TixaParameters parameters = new TixaParameters();
		parameters.add("recruitInfoID", recruitInfoId);
		doGet("http://b2c.shopapi.example/clientInterface/personnel/getRecruitInfoById.jsp", parameters, listener);
	}

	/**
	 * The zoneCode, salary and education filters are added first, then doGetForList appends appID
	 * and the paging triple. Each filter is added even when the caller passes null; how
	 * TixaParameters treats that is up to that class.
	 */
	public void getRecruitInfos(int number, int direct, int lastID,
			String zoneCode, String salary, String education,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("zoneCode", zoneCode);
		parameters.add("salary", salary);
		parameters.add("education", education);
		doGetForList("http://b2c.shopapi.example/clientInterface/personnel/getRecruitInfos.jsp", parameters, number,
				direct, lastID, listener);
	}
	/**
	 * Lists the recruiting posts of one member. The key here is MemberID with a capital M, while
	 * several other member calls in this class send memberID; keep each key exactly as its
	 * endpoint is called.
	 */
	public void getMRecruitInfos(int number, int direct, int lastID,
			String memberId,  RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("MemberID", memberId);
		doGetForList("http://b2c.shopapi.example/clientInterface/member/MyRecruitInfolist.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Deletes by POST with appID and the post id under recruitingInfoID, the same key
	 * modifyRecruitInfo uses to pick its record.
	 */
	public void deleteRecruitInfo(String recruitingInfoId,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("recruitingInfoID", recruitingInfoId);
		doPost("http://b2c.shopapi.example/clientInterface/member/deleteRecruitInfobyID.jsp", parameters,
				listener);
	}

	/**
	 * Sends the same field set as addRecruitInfos, except that it adds recruitingInfoID to pick
	 * the record and leaves out MemberID. When a field is added to one of the two, it likely
	 * belongs in the other as well.
	 */
	public void modifyRecruitInfo(RecruitingInfo info,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("recruitingInfoID", info.getId());
		parameters.add("CatalogueCode", info.getCatalogueCode());
		parameters.add("zoneCode", info.getZoneCode());
		parameters.add("NeedNumber", info.getNeedNumber());
		parameters.add("Position", info.getPositionCode());
		parameters.add("salary", info.getSalary());
		parameters.add("jobRequire", info.getJobRequire());
		parameters.add("LinkMan", info.getLinkMan());
		parameters.add("LinkTel", info.getLinkTel());
		parameters.add("LinkEmail", info.getLinkEmail());
		doPost("http://b2c.shopapi.example/clientInterface/member/modifyRecruitInfo.jsp", parameters,
				listener);
	}

	/**
	 * Creates a post owned by info.getMemberID(). No record id is sent, so the server decides it.
	 * The position is sent under the Position key but read from getPositionCode, not from a name.
	 */
	public void addRecruitInfos(RecruitingInfo info, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", info.getMemberID());
		parameters.add("CatalogueCode", info.getCatalogueCode());
		parameters.add("zoneCode", info.getZoneCode());
		parameters.add("NeedNumber", info.getNeedNumber());
		parameters.add("Position", info.getPositionCode());
		parameters.add("salary", info.getSalary());
		parameters.add("jobRequire", info.getJobRequire());
		parameters.add("LinkMan", info.getLinkMan());
		parameters.add("LinkTel", info.getLinkTel());
		parameters.add("LinkEmail", info.getLinkEmail());
		doPost("http://b2c.shopapi.example/clientInterface/member/createRecruitInfo.jsp", parameters,
				listener);
	}

	/**
	 * The three getAllBuys overloads call the same list endpoint and differ only in which filters
	 * they add: none, cataCode, or cataCode plus zoneCode.
	 */
	public void getAllBuys(int number, int direct, int lastID, String cataCode,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cataCode", cataCode);
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/buyInfoList.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Passes a fresh, empty TixaParameters, because doGetForList writes its paging keys into
	 * whatever object it is given.
	 */
	public void getAllBuys(int number, int direct, int lastID,
			RequestListener listener) {
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/buyInfoList.jsp", new TixaParameters(),
				number, direct, lastID, listener);
	}

	/**
	 * This is the fullest of the getAllBuys overloads; both filters are sent even if one is null,
	 * so callers wanting only one filter should use the cataCode overload.
	 */
	public void getAllBuys(int number, int direct, int lastID, String cataCode,
			String zoneCode, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cataCode", cataCode);
		parameters.add("zoneCode", zoneCode);
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/buyInfoList.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Buy requests from a showcase are filtered by childTypeID, a different endpoint from the
	 * plain buy list but with the same paging scheme.
	 */
	public void getAllShowCaseBuys(String childTypeId, int number, int direct,
			int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("childTypeID", childTypeId);
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/getBuyFromGBSHowCase.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Unfiltered sell list; like the empty getAllBuys it starts from a new parameter object, so
	 * only appID and paging reach the server.
	 */
	public void getAllSells(int number, int direct, int lastID,
			RequestListener listener) {
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/goodsList.jsp", new TixaParameters(),
				number, direct, lastID, listener);
	}

	/**
	 * Showcase sells mirror getAllShowCaseBuys, with the same childTypeID key but the goods
	 * endpoint.
	 */
	public void getAllShowCaseSells(String childTypeId, int number,
			int direct, int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("childTypeID", childTypeId);
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/getGoodsFromGBSHowCase.jsp", parameters,
				number, direct, lastID, listener);
	}
	/**
	 * Picks the endpoint by comparing type with ModularType.SupplyCase. An equal value goes to the
	 * case-goods list and anything else to the ordinary goods list. Both branches send the same
	 * childTypeID and paging, so only the URL changes.
	 */
	public void getAllSellsOrShowCases(int number, int direct, int lastID, int type,String childTypeId,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("childTypeID",childTypeId);
		// type 18 lists case goods instead of the plain goods list
		if(type==ModularType.SupplyCase){
			doGetForList("http://b2c.shopapi.example/clientInterface/goods/getCaseGoods.jsp", parameters,
					number, direct, lastID, listener);
		}else{
			doGetForList("http://b2c.shopapi.example/clientInterface/goods/goodsList.jsp", parameters, number,
					direct, lastID, listener);
		}
	}

	/**
	 * Uses the same branch as getAllSellsOrShowCases, but with four filters: cataCode, zoneCode,
	 * childTypeID and priceTag. All four go to whichever endpoint type selects. For example, a
	 * type equal to ModularType.SupplyCase sends all four, plus paging, to getCaseGoods.jsp.
	 */
	public void getAllSells(int number, int direct, int lastID, int priceTag,int type,
			String childTypeId, String cataCode, String zoneCode,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cataCode", cataCode);
		parameters.add("zoneCode", zoneCode);
		parameters.add("childTypeID",childTypeId);
		parameters.add("priceTag", priceTag);
		if(type==ModularType.SupplyCase){
			doGetForList("http://b2c.shopapi.example/clientInterface/goods/getCaseGoods.jsp", parameters,
					number, direct, lastID, listener);
		}else{
			doGetForList("http://b2c.shopapi.example/clientInterface/goods/goodsList.jsp", parameters, number,
					direct, lastID, listener);
		}
	}

	/**
	 * Single buy request by id. No appID is added, since plain doGet appends nothing.
	 */
	public void getBuyDetail(String id, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("id", id);
		doGet("http://b2c.shopapi.example/clientInterface/goods/buyInfoById.jsp", parameters, listener);
	}

	/**
	 * Single sell item by id, built the same way as getBuyDetail but against the goods endpoint.
	 */
	public void getSellDetail(String id, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("id", id);
		doGet("http://b2c.shopapi.example/clientInterface/goods/goodsById.jsp", parameters, listener);
	}

	/**
	 * App-level settings keyed only by appID; the response is passed to the listener as raw text.
	 */
	public void getAppInfo(RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/app/appInfo.jsp", parameters, listener);
	}

	/**
	 * Posts the credentials with clientType fixed at 1 and a device id from
	 * CommonUtil.getMobileId(context). The context is used only to obtain that id.
	 */
	public void login(String username, String password, Context context,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("username", username);
		parameters.add("password", password);
		parameters.add("clientType", 1);
		parameters.add("mobileId", CommonUtil.getMobileId(context));
		doPost("http://b2c.shopapi.example/clientInterface/user_member/MemberUser_Login.jsp", parameters, listener);
	}

	/**
	 * Same request as the other login, plus a random value, sent to the same endpoint; the keys
	 * and the fixed clientType are otherwise identical.
	 */
	public void login(String username, String password, String random,
			Context context, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("username", username);
		parameters.add("password", password);
		parameters.add("clientType", 1);
		parameters.add("random", random);
		parameters.add("mobileId", CommonUtil.getMobileId(context));
		doPost("http://b2c.shopapi.example/clientInterface/user_member/MemberUser_Login.jsp", parameters, listener);
	}

	/**
	 * Paged article list for one typeID by GET through doGetForList.
	 */
	public void getArtices(int number, int direct, int lastID, String typeId,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("typeID", typeId);
		doGetForList("http://b2c.shopapi.example/clientInterface/article/articleList.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Sends the id together with originURL, searchType and title. The caller therefore needs the
	 * full search hit, not only the id, to open an article.
	 */
	public void getArticleDetail(String id, String originUrl, int searchType,
			String title, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("ID", id);
		parameters.add("originURL", originUrl);
		parameters.add("searchType", searchType);
		parameters.add("title", title);
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/article/articleDetail.jsp", parameters, listener);
	}

	/**
	 * Posts the mobile number and code together with appID; the listener receives whatever the
	 * check-code endpoint returns.
	 */
	public void getCheckcode(String mobile, String code,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("mobile", mobile);
		parameters.add("code", code);
		parameters.add("appID", appID);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/getCheckCode.jsp", parameters, listener);
	}

	/**
	 * Posts only the mobile number and appID.
	 */
	public void checkMobile(String mobile, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("mobile", mobile);
		parameters.add("appID", appID);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/checkMobile.jsp", parameters, listener);
	}

	/**
	 * Mobile registration posts name, password and mobile; emailRegister below sends the same
	 * fields with email in place of mobile.
	 */
	public void mobileRegister(String mobile, String name, String password,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("name", name);
		parameters.add("password", password);
		parameters.add("mobile", mobile);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/mobileRegister.jsp", parameters, listener);
	}

	/**
	 * The email twin of mobileRegister, posted to its own endpoint.
	 */
	public void emailRegister(String email, String name, String password,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("name", name);
		parameters.add("password", password);
		parameters.add("email", email);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/emailRegister.jsp", parameters, listener);
	}

	/**
	 * The top-level category list uses GET. The child and third-level lists below use POST through
	 * doPostForList, even though they page the same way.
	 */
	public void getGoodsCata(int number, int direct, int lastID,
			RequestListener listener) {
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/goodsCataList.jsp", new TixaParameters(), number,
				direct, lastID, listener);
	}

	/**
	 * Child categories of parent, fetched by POST; parent is the only filter before the paging
	 * keys are appended.
	 */
	public void getSubGoodsCata(String parent, int number, int direct,
			int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("parent", parent);
		doPostForList("http://b2c.shopapi.example/clientInterface/goods/goodsCataChildList.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Third-level categories add an int type next to parent; both are posted together with appID
	 * and paging.
	 */
	public void getThirdGoodsCata(String parent, int type, int number,
			int direct, int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("parent", parent);
		parameters.add("type", type);
		doPostForList("http://b2c.shopapi.example/clientInterface/goods/goodsCata3ChildList.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Keyword search over goods only, by POST; searchByKeywords covers the other result kinds.
	 */
	public void searchGoods(String keyWord, int number, int direct, int lastID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("keyWord", keyWord);
		doPostForList("http://b2c.shopapi.example/clientInterface/goods/searchGoods.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Starts from the product-search URL, so a searchType that matches no case still searches
	 * goods. The switch only overrides the URL for the known SearchType constants. For example,
	 * SearchType.NEWS posts keyWord to the article search and SearchType.STORE to the company
	 * search.
	 */
	public void searchByKeywords(String keyWord, int searchType, int number,
			int direct, int lastID, RequestListener listener) {
		String url = "http://b2c.shopapi.example/clientInterface/goods/searchGoodsListByKeyword.jsp";
		switch (searchType) {
		case SearchType.PRODUCT:
			url = "http://b2c.shopapi.example/clientInterface/goods/searchGoodsListByKeyword.jsp";
			break;
		case SearchType.BUYINFO:
			url = "http://b2c.shopapi.example/clientInterface/goods/searchBuyInfoListByKeyword.jsp";
			break;
		case SearchType.NEWS:
			url = "http://b2c.shopapi.example/clientInterface/article/searchArticles.jsp";
			break;
		case SearchType.EXHIBITION:
			url = "http://b2c.shopapi.example/clientInterface/exhibition/searchExhibitionsByKeywords.jsp";
			break;
		case SearchType.STORE:
			url = "http://b2c.shopapi.example/clientInterface/enterMember/searchEnterMember.jsp";
			break;
		}
		// Every search target shares the keyWord key and the paging set, so only the URL depends
		// on searchType.
		TixaParameters parameters = new TixaParameters();
		parameters.add("keyWord", keyWord);
		doPostForList(url, parameters, number, direct, lastID, listener);
	}

	/**
	 * Posts a guestbook entry. sex is an int, and every string field is added as given, with no
	 * empty or null check in this method.
	 */
	public void createGuessBook(String name, int sex, String memberId,
			String mobile, String email, String content, String address,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("name", name);
		parameters.add("sex", sex);
		parameters.add("MemberID", memberId);
		parameters.add("mobile", mobile);
		parameters.add("email", email);
		parameters.add("address", address);
		parameters.add("content", content);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/CreateMemberGuestBook.jsp", parameters, listener);
	}

	/** The app's current version on the server: {"version":{"versionCode","versionName","apkUrl"}}. */
	public void getVersion(RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/app/getVersion.jsp", parameters, listener);
	}

	/**
	 * Fetches an app form keyed by appID through GET, the same shape as getAppInfo but against a
	 * different endpoint.
	 */
	public void getAppForm(RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/app/GetAppFormByAppID.jsp", parameters, listener);
	}

	/**
	 * Records that memberID collected itemID. type is sent as an int here, while
	 * deleteCollectByType takes its type as a String under the same key name.
	 */
	public void collectProduct(int type, String itemID, String memberID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("type", type);
		parameters.add("MemberID", memberID);
		parameters.add("itemID", itemID);
		doPost("http://b2c.shopapi.example/clientInterface/goods/CreateBuySellCollect.jsp", parameters, listener);
	}

	/**
	 * Unpaged GET of one member's collections. The key is memberID in lower case, whereas
	 * getAllCollect below sends MemberID.
	 */
	public void getCollectProductList(String memberID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("memberID", memberID);
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/goods/BuySellCollectList.jsp", parameters, listener);
	}

	/**
	 * The paged, type-filtered version of the collection list; MemberID and type are added before
	 * doGetForList appends the paging keys.
	 */
	public void getAllCollect(String memberID, int number, int direct,
			int lastID, int type, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("MemberID", memberID);
		parameters.add("type", type);

		doGetForList("http://b2c.shopapi.example/clientInterface/member/MyBuysellCollectListByType.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * The comment text goes under GoodsComment, and price is sent as a String while score is an
	 * int. type, itemID and itemMemberID travel together so that the server can attach the comment
	 * to the right item and owner.
	 */
	public void buysellComment(int type, String itemID, String memberID,
			int score, String price, String comment, String itemMemberID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("type", type);
		parameters.add("MemberID", memberID);
		parameters.add("itemID", itemID);
		parameters.add("score", score);
		parameters.add("price", price);
		parameters.add("itemMemberID", itemMemberID);
		parameters.add("GoodsComment", comment);
		doPost("http://b2c.shopapi.example/clientInterface/goods/CreateBuySellComment.jsp", parameters, listener);
	}

	/**
	 * Replies are posted against a buysellCommentID, the same key deleteComment uses.
	 */
	public void replyComment(String commentId, String reply,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("buysellCommentID", commentId);
		parameters.add("reply", reply);
		doPost("http://b2c.shopapi.example/clientInterface/member/ReplyBuysellComment.jsp", parameters, listener);
	}

	/**
	 * Besides the comment id, it sends an int status and memberID; all of them are forwarded
	 * unchanged.
	 */
	public void deleteComment(int status, String memberID, String commentId,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("status", status);
		parameters.add("memberID", memberID);
		parameters.add("buysellCommentID", commentId);
		doPost("http://b2c.shopapi.example/clientInterface/member/deleteBuysellComment.jsp", parameters, listener);
	}

	/**
	 * Paged list of resumes a member has delivered, using the MemberID key.
	 */
	public void getDeliverList(String memberID, int number, int direct,
			int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", memberID);
		doGetForList("http://b2c.shopapi.example/clientInterface/member/MyDeliverList.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Resume list for a module page, filtered only by app; paged through doGetForList.
	 */
	public void getResumeListForModular(int number, int direct, int lastID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doGetForList("http://b2c.shopapi.example/clientInterface/personnel/getTalentEssentialInfoList.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Unpaged GET of one member's resumes, unlike getResumeListForModular, which pages.
	 */
	public void getResumeList(String memberID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", memberID);
		doGet("http://b2c.shopapi.example/clientInterface/member/TalentEssentialInfoList.jsp", parameters, listener);
	}

	/**
	 * Copies every Resume field under its server key; the photo goes under Photograph as whatever
	 * getPhoto returns. modifyResume sends the same keys plus ID, so keep the two lists matched.
	 */
	public void createResume(Resume resume, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", resume.getMemberID());
		parameters.add("Pname", resume.getPname());
		parameters.add("sex", resume.getSex());
		parameters.add("Birthday", resume.getBirthDay());
		parameters.add("Worktime", resume.getWorkTime());
		parameters.add("WorkPlace", resume.getWorkPlace());
		parameters.add("Education", resume.getEducation());
		parameters.add("languageAbility", resume.getLanguageAbility());
		parameters.add("Introduce", resume.getIntroduce());
		parameters.add("WorkExperience", resume.getWorkExperience());
		parameters.add("Tel", resume.getTel());
		parameters.add("Email", resume.getEmail());
		parameters.add("WorkType", resume.getWorkType());
		parameters.add("Trade", resume.getTrade());
		parameters.add("JobPosition", resume.getJobPosition());
		parameters.add("Salary", resume.getSalary());
		parameters.add("ComeWork", resume.getComeWork());
		parameters.add("Photograph", resume.getPhoto());
		parameters.add("zoneCode", resume.getZoneCode());
		parameters.add("talentName", resume.getTalentName());
		doPost("http://b2c.shopapi.example/clientInterface/member/createTalentEssentialInfo.jsp", parameters, listener);
	}

	/**
	 * The same field set as createResume, plus ID to pick the record to change.
	 */
	public void modifyResume(Resume resume, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("ID", resume.getId());
		parameters.add("MemberID", resume.getMemberID());
		parameters.add("Pname", resume.getPname());
		parameters.add("sex", resume.getSex());
		parameters.add("Birthday", resume.getBirthDay());
		parameters.add("Worktime", resume.getWorkTime());
		parameters.add("WorkPlace", resume.getWorkPlace());
		parameters.add("Education", resume.getEducation());
		parameters.add("languageAbility", resume.getLanguageAbility());
		parameters.add("Introduce", resume.getIntroduce());
		parameters.add("WorkExperience", resume.getWorkExperience());
		parameters.add("Tel", resume.getTel());
		parameters.add("Email", resume.getEmail());
		parameters.add("WorkType", resume.getWorkType());
		parameters.add("Trade", resume.getTrade());
		parameters.add("JobPosition", resume.getJobPosition());
		parameters.add("Salary", resume.getSalary());
		parameters.add("ComeWork", resume.getComeWork());
		parameters.add("Photograph", resume.getPhoto());
		parameters.add("zoneCode", resume.getZoneCode());
		parameters.add("talentName", resume.getTalentName());
		doPost("http://b2c.shopapi.example/clientInterface/member/modifyTalentEssentialInfo.jsp", parameters, listener);
	}

	/**
	 * The argument order here is lastID, direct, number, while doGetForList takes number, direct,
	 * lastID. The values are reordered on the way through, so callers must follow this method's
	 * signature and not the helper's.
	 */
	public void getBuysellCommentList(int type, String goodsOrBuyInfoId,
			int lastID, int direct, int number, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("type", type);
		parameters.add("GoodorBuyInfoID", goodsOrBuyInfoId);
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/BuySellCommentList.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Unfiltered market messages, paged; a fresh parameter object is passed, so only appID and
	 * paging are sent.
	 */
	public void getMarketMessageList(int number, int direct, int lastID,
			RequestListener listener) {
		doGetForList("http://b2c.shopapi.example/clientInterface/market/MarketMessageList.jsp",
				new TixaParameters(), number, direct, lastID, listener);
	}

	/**
	 * Single market message, with its id under MarketMessageID and no appID.
	 */
	public void getMarketMessageDetail(String marketMessageId,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("MarketMessageID", marketMessageId);
		doGet("http://b2c.shopapi.example/clientInterface/market/getMarketMessageById.jsp", parameters, listener);
	}

	/**
	 * Exhibition list with paging only.
	 */
	public void getExhibitionList(int number, int direct, int lastID,
			RequestListener listener) {
		doGetForList("http://b2c.shopapi.example/clientInterface/exhibition/exhibitionList.jsp", new TixaParameters(),
				number, direct, lastID, listener);
	}

	/**
	 * Single exhibition by id under the lower-case id key.
	 */
	public void getExhibitionDetail(String id, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("id", id);
		doGet("http://b2c.shopapi.example/clientInterface/exhibition/exhibitionById.jsp", parameters, listener);
	}

	/**
	 * Article categories for the given types string, posted together with appID.
	 */
	public void getNewsCata(String types, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("types", types);
		parameters.add("appID", appID);
		doPost("http://b2c.shopapi.example/clientInterface/article/articleCata.jsp", parameters, listener);
	}

	/**
	 * This overload takes no filter and sends only appID by GET; the nine-argument
	 * searchEnterprise below pages instead.
	 */
	public void searchEnterprise(RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/enterMember/searchEnter.jsp", parameters, listener);
	}

	/**
	 * lastClickCount is a String here, but an int in searchEnterprise and
	 * getMemberEnterByChildType, all under the same key. The memberCaseId is logged at error level
	 * before it is added.
	 */
	public void getEnterpriseByCaseId(String memberCaseId, String cataCode,
			String zoneCode, String orderType, String lastClickCount,
			int number, int direct, int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		L.e("memberCaseID1233 is"+memberCaseId);
		parameters.add("memberCaseID", memberCaseId);
		parameters.add("lastClickCount", lastClickCount);
		parameters.add("cataCode", cataCode);
		parameters.add("zoneCode", zoneCode);
		parameters.add("orderType", orderType);
		doGetForList("http://b2c.shopapi.example/clientInterface/enterMember/getMemberEnterListByMemberCaseId.jsp", parameters,
				number, direct, lastID, listener);
	}

	/**
	 * Paged company search by category, case, zone and sort order; lastClickCount is sent as an
	 * int next to the usual lastID.
	 */
	public void searchEnterprise(String cataCode, String memberCaseId,
			String zoneCode, String orderType, int number, int direct,
			int lastID, int lastClickCount, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cataCode", cataCode);
		parameters.add("memberCaseID", memberCaseId);
		parameters.add("zoneCode", zoneCode);
		parameters.add("orderType", orderType);
		parameters.add("lastClickCount", lastClickCount);
		doGetForList("http://b2c.shopapi.example/clientInterface/enterMember/getMemberEnterListBycode.jsp", parameters,
				number, direct, lastID, listener);
	}

	/**
	 * Looks up a company by the id of the user member who owns it, not by a company id;
	 * getStoreDetail takes a memberEnterID instead.
	 */
	public void getCompanyDetail(String userMemberId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("userMemberID", userMemberId);
		doGet("http://b2c.shopapi.example/clientInterface/enterMember/getMemberEnterByUserMemberID.jsp", parameters, listener);
	}

	/**
	 * Deletes one collection entry by its own ID, posted without appID.
	 */
	public void deleteCollect(String id, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("ID", id);
		doPost("http://b2c.shopapi.example/clientInterface/goods/deleteBuySellCollectByID.jsp", parameters, listener);
	}

	/**
	 * Removes all of a member's collections of one type in a single post; type is a String here.
	 */
	public void deleteCollectByType(String memberId, String type,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("memberID", memberId);
		parameters.add("type", type);
		doPost("http://b2c.shopapi.example/clientInterface/member/deleteAllCollectByTYpe.jsp", parameters, listener);
	}

	/**
	 * Goods in one category, paged; appID is added here before doGetForList adds its own.
	 */
	public void getCataProductList(int number, int direct, int lastID,
			String cataCode, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cataCode", cataCode);
		parameters.add("appID", appID);
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/goodsByCataCode.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Buy requests in one category, built the same way as getCataProductList.
	 */
	public void getCataBuyList(int number, int direct, int lastID,
			String cataCode, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cataCode", cataCode);
		parameters.add("appID", appID);
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/buyInfoListByCataCode.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Paged buy requests that belong to one member, under the MemberID key.
	 */
	public void getAllBuyInfos(int number, int direct, int lastID,
			String memberId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("MemberID", memberId);
		parameters.add("appID", appID);
		doGetForList("http://b2c.shopapi.example/clientInterface/member/MyGoodsBuyInfoListByEnterMemberID.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Posts a new buy request from BuyInfo. No record id is sent, and the zone goes under ZoneCode
	 * with a capital Z, unlike the zoneCode used by most other calls.
	 */
	public void createBuySell(BuyInfo info, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", info.getMemberID());
		parameters.add("cataCode", info.getCataCode());
		parameters.add("ZoneCode", info.getZoneCode());
		parameters.add("subject", info.getSubject());
		parameters.add("goodsPrice", info.getGoodsPrice());
		parameters.add("goodsNumber", info.getGoodsNumber());
		parameters.add("goodsStandard", info.getGoodsStandard());
		parameters.add("packList", info.getPackList());
		parameters.add("tel", info.getTel());
		parameters.add("mobile", info.getMobile());
		parameters.add("contact", info.getContact());
		parameters.add("email", info.getEmail());
		parameters.add("address", info.getAddress());
		parameters.add("endTime", info.getEndTime());
		doPost("http://b2c.shopapi.example/clientInterface/member/createGoodsBuyInfo.jsp", parameters, listener);
	}

	/**
	 * Sends the same keys as createBuySell, plus goodsBuyInfoID from info.getId() to pick the
	 * record. Without a valid id the server has no record to change.
	 */
	public void modifyBuySell(BuyInfo info, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", info.getMemberID());
		parameters.add("cataCode", info.getCataCode());
		parameters.add("ZoneCode", info.getZoneCode());
		parameters.add("subject", info.getSubject());
		parameters.add("goodsPrice", info.getGoodsPrice());
		parameters.add("goodsNumber", info.getGoodsNumber());
		parameters.add("goodsStandard", info.getGoodsStandard());
		parameters.add("packList", info.getPackList());
		parameters.add("tel", info.getTel());
		parameters.add("mobile", info.getMobile());
		parameters.add("contact", info.getContact());
		parameters.add("email", info.getEmail());
		parameters.add("address", info.getAddress());
		parameters.add("endTime", info.getEndTime());
		parameters.add("goodsBuyInfoID", info.getId());
		doPost("http://b2c.shopapi.example/clientInterface/member/modifyGoodsBuyInfo.jsp", parameters, listener);
	}

	/**
	 * Deletes a buy request by its goodsBuyInfoID.
	 */
	public void deleteBuySell(String goodsBuyInfoId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("goodsBuyInfoID", goodsBuyInfoId);
		doPost("http://b2c.shopapi.example/clientInterface/member/deleteGoodsBuyInfoByID.jsp", parameters, listener);
	}

	/**
	 * Full zone list by GET, with no parameters beyond an empty set.
	 */
	public void getSysZone(RequestListener listener) {
		doGet("http://b2c.shopapi.example/clientInterface/member/getAllZone1.jsp", new TixaParameters(), listener);
	}
	
	/**
	 * Child zones of parentCode. Used after getSysZone, this lets a picker load one level at a
	 * time.
	 */
	public void getZonesByParentCode(String parentCode, RequestListener listener){
		TixaParameters params = new TixaParameters();
		params.add("parentCode", parentCode);
		doGet("http://b2c.shopapi.example/clientInterface/sys/getZonesByParentCode.jsp", params, listener);
	}

	/**
	 * Industry list by GET, with no parameters.
	 */
	public void getSysIndustry(RequestListener listener) {
		doGet("http://b2c.shopapi.example/clientInterface/enterMember/IndustryList.jsp", new TixaParameters(), listener);
	}

	/**
	 * Builds a supply offer answering an existing buy request: info.getId() becomes
	 * goodsBuyInfoID, and the subject becomes goodsName. The price and quantity come from the
	 * arguments, not from info. payType is always 1.
	 */
	public void createBuySupply(BuyInfo info, String goodsPrice,
			String goodsNumber, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", info.getMemberID());
		parameters.add("goodsBuyInfoID", info.getId());
		parameters.add("goodsName", info.getSubject());
		parameters.add("goodsPrice", goodsPrice);
		parameters.add("goodsNumber", goodsNumber);
		parameters.add("linkMan", info.getContact());
		// Prefers the mobile number for the tel key and falls back to info.getTel() only when
		// StrUtil.isEmpty says mobile is empty; either way exactly one tel value is sent.
		if (!StrUtil.isEmpty(info.getMobile())) {
			parameters.add("tel", info.getMobile());
		} else {
			parameters.add("tel", info.getTel());
		}

		parameters.add("payType", 1);
		doPost("http://b2c.shopapi.example/clientInterface/member/createGoodsSupply.jsp", parameters, listener);
	}

	/**
	 * Posts brandID and showType with paging. showType is forwarded unchanged and decides nothing
	 * in this class.
	 */
	public void getBrandDetail(String brandId, String showType, int number,
			int direct, int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("brandID", brandId);
		parameters.add("showType", showType);
		doPostForList("http://b2c.shopapi.example/clientInterface/goods/getGoodsOrMemberListByBrandID.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Brand list with category data, paged by POST.
	 */
	public void getBrandList(int number, int direct, int lastID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doPostForList("http://b2c.shopapi.example/clientInterface/brand/cataAndBrand.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Posts a new sell item. The images go under goodsImags and the description under
	 * goodsdescstr; these keys must stay spelled exactly as they are.
	 */
	public void createSellInfo(Goods goods, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", goods.getMemberID());
		parameters.add("excataCode", goods.getExcataCode());
		parameters.add("name", goods.getGoodsName());
		parameters.add("zoneCode", goods.getZoneCode());
		parameters.add("goodsPrice", goods.getGoodsPrice());
		parameters.add("goodsdescstr", goods.getGoodsDescStr());
		parameters.add("tel", goods.getTel());
		parameters.add("mobile", goods.getMobile());
		parameters.add("linkMan", goods.getLinkMan());
		parameters.add("email", goods.getEmail());
		parameters.add("goodsImags", goods.getGoodsImg());
		parameters.add("addressDetail", goods.getAddressDetail());
		doPost("http://b2c.shopapi.example/clientInterface/member/createMyGoods.jsp", parameters, listener);
	}

	/**
	 * Paged list of one member's goods, with the lower-case memberID key.
	 */
	public void getAllSellInfos(int number, int direct, int lastID,
			String memberId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("memberID", memberId);
		parameters.add("appID", appID);
		doGetForList("http://b2c.shopapi.example/clientInterface/member/MyGoodsList.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Sends the same keys as createSellInfo, plus GoodsID to pick the record.
	 */
	public void modifySellInfo(Goods goods, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("GoodsID", goods.getId());
		parameters.add("MemberID", goods.getMemberID());
		parameters.add("excataCode", goods.getExcataCode());
		parameters.add("name", goods.getGoodsName());
		parameters.add("zoneCode", goods.getZoneCode());
		parameters.add("goodsPrice", goods.getGoodsPrice());
		parameters.add("goodsdescstr", goods.getGoodsDescStr());
		parameters.add("tel", goods.getTel());
		parameters.add("mobile", goods.getMobile());
		parameters.add("linkMan", goods.getLinkMan());
		parameters.add("email", goods.getEmail());
		parameters.add("goodsImags", goods.getGoodsImg());
		parameters.add("addressDetail", goods.getAddressDetail());

		doPost("http://b2c.shopapi.example/clientInterface/member/modifyMyGoods.jsp", parameters, listener);
	}

	/**
	 * Deletes by goodsID in lower camel case. modifySellInfo uses GoodsID for the same value.
	 */
	public void deleteSellInfo(String goodsId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("goodsID", goodsId);
		doPost("http://b2c.shopapi.example/clientInterface/member/deleteGoodsByID.jsp", parameters, listener);
	}

	/**
	 * Posts the given URL under aliURL and returns whatever product data the endpoint resolves it
	 * to.
	 */
	public void getProductByAliUrl(String aliUrl, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("aliURL", aliUrl);
		doPost("http://b2c.shopapi.example/clientInterface/goods/getGoodsByAliURL.jsp", parameters, listener);
	}

	/**
	 * totalPrice is concatenated with an empty string, which turns whatever getTotalPrice returns
	 * into its text form; for example, a value of 12.5 is sent as the text 12.5. The receiver's
	 * member id goes under omemberId.
	 */
	public void createOrder(OrderInfo info, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("MemberID", info.getMemberID());
		parameters.add("ItemType", info.getItemType());
		parameters.add("ItemID", info.getItemID());
		parameters.add("totalPrice", info.getTotalPrice()+"");
		parameters.add("OrderDesc", info.getOrderDesc());
		parameters.add("PayType", info.getPayType());
		parameters.add("Invoice", info.getInvoice());
		parameters.add("Distribution", info.getDistribution());
		parameters.add("AddressID", info.getAddressID());
		parameters.add("GoodsIDAndNumber", info.getGoodsIDAndNumber());
		parameters.add("consignee", info.getConsignee());
		parameters.add("address", info.getAddress());
		parameters.add("tel", info.getTel());
		parameters.add("omemberId", info.getoMemberID());
		doPost("http://b2c.shopapi.example/clientInterface/goods/CreateMemberOrder.jsp", parameters, listener);
	}

	/**
	 * Paged order list for one member by GET, under the memberID key.
	 */
	public void getOrderList(int number, int direct, int lastID,
			String memberId, int orderStatus, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("memberID", memberId);
		if (orderStatus == 0) {
			parameters.add("orderStatus", orderStatus);
		}
		doGetForList("http://b2c.shopapi.example/clientInterface/goods/MemberOrderList.jsp", parameters, number, direct,
				lastID, listener);
	}

	/**
	 * Posts a new payStatus for one order, identified by MemberOrderID.
	 */
	public void updateOrderStatus(String orderId, int payStatus,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("MemberOrderID", orderId);
		parameters.add("payStatus", payStatus);
		doPost("http://b2c.shopapi.example/clientInterface/goods/updateMemberOrderStatus.jsp", parameters, listener);
	}

	/**
	 * Single order by OrderID through GET.
	 */
	public void getOrderDetail(String orderId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("OrderID", orderId);
		doGet("http://b2c.shopapi.example/clientInterface/goods/getMemberOrderByOrderID.jsp", parameters, listener);
	}

	/**
	 * Paged list of every comment a member has written, under MemberID.
	 */
	public void getAllCommentList(String memberId, int number, int direct,
			int lastID, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("MemberID", memberId);
		doGetForList("http://b2c.shopapi.example/clientInterface/member/MyBuySellCommentList.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Posts the full company profile that turns a user member into a company member. The same keys
	 * are sent by modifyEnter, just to a different endpoint.
	 */
	public void user2enter(EnterpriseUser user, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("userMemberID", user.getMemberID());
		parameters.add("name", user.getName());
		parameters.add("logo", user.getLogo());
		parameters.add("CataCode", user.getCataCode());
		parameters.add("ZoneCode", user.getZoneCode());
		parameters.add("Corporation", user.getCorporation());
		parameters.add("businessCode", user.getBusinessCode());
		parameters.add("RunScope", user.getRunScope());
		parameters.add("Address", user.getAddress());
		parameters.add("Tel", user.getTel());
		parameters.add("Mobile", user.getMobile());
		parameters.add("ProductAndService", user.getProductAndService());
		parameters.add("MasterName", user.getMasterName());
		parameters.add("EMail", user.getEmail());
		parameters.add("microBlog", user.getMicroBlog());
		parameters.add("HomePage", user.getHomePage());
		parameters.add("microMessage", user.getMicroMessage());
		parameters.add("goodsCataCode", user.getGoodsCataCode());
		doPost("http://b2c.shopapi.example/clientInterface/user_member/userMember2EnterMember.jsp", parameters, listener);
	}

	/**
	 * Sends the same keys as user2enter, so a field added there needs adding here too.
	 */
	public void modifyEnter(EnterpriseUser user, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("userMemberID", user.getMemberID());
		parameters.add("name", user.getName());
		parameters.add("logo", user.getLogo());
		parameters.add("CataCode", user.getCataCode());
		parameters.add("ZoneCode", user.getZoneCode());
		parameters.add("Corporation", user.getCorporation());
		parameters.add("businessCode", user.getBusinessCode());
		parameters.add("RunScope", user.getRunScope());
		parameters.add("Address", user.getAddress());
		parameters.add("Tel", user.getTel());
		parameters.add("Mobile", user.getMobile());
		parameters.add("ProductAndService", user.getProductAndService());
		parameters.add("MasterName", user.getMasterName());
		parameters.add("EMail", user.getEmail());
		parameters.add("microBlog", user.getMicroBlog());
		parameters.add("HomePage", user.getHomePage());
		parameters.add("microMessage", user.getMicroMessage());
		parameters.add("goodsCataCode",user.getGoodsCataCode());
		doPost("http://b2c.shopapi.example/clientInterface/member/modifyEnterMember.jsp", parameters, listener);
	}

	/**
	 * Company categories for this app, by GET.
	 */
	public void getMemberCatas(RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		doGet("http://b2c.shopapi.example/clientInterface/member/MemberCataList.jsp", parameters, listener);
	}

	/**
	 * Company categories filtered by childType, with no appID.
	 */
	public void getMemberCatasByChildType(String childType,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("childType", childType);
		doGet("http://b2c.shopapi.example/clientInterface/member/MemberCataListByChildType.jsp", parameters, listener);
	}

	/**
	 * Paged company list filtered by category, child type, zone and sort order, with an int
	 * lastClickCount.
	 */
	public void getMemberEnterByChildType(String cataCode, String childType,
			String zoneCode, String orderType, int number, int direct,
			int lastID, int lastClickCount, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cataCode", cataCode);
		parameters.add("childType", childType);
		parameters.add("zoneCode", zoneCode);
		parameters.add("orderType", orderType);
		parameters.add("lastClickCount", lastClickCount);
		doGetForList("http://b2c.shopapi.example/clientInterface/enterMember/getMemberEnterListByCatacodes.jsp", parameters, number,
				direct, lastID, listener);
	}

	/**
	 * Posts the old and new passwords together with memberID and snsID; both ids are forwarded
	 * even if one is empty.
	 */
	public void updatePassword(String memberId, String snsId,
			String oldPassword, String newPassword, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("memberID", memberId);
		parameters.add("snsID", snsId);
		parameters.add("oldPassword", oldPassword);
		parameters.add("newPassword", newPassword);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/updatePassword.jsp", parameters, listener);
	}

	/**
	 * Deletes a resume identified by talentID.
	 */
	public void deleteResume(String talentId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("talentID", talentId);
		doPost("http://b2c.shopapi.example/clientInterface/member/deleteTalentEssentialInfo.jsp", parameters, listener);
	}

	/**
	 * Delivers a resume (TalentID) to a recruiting post, naming both the post's owner
	 * (recruitMemberID) and the sender (memberID).
	 */
	public void sendResume(String talentId, String recruitInfoId,
			String recruitMemberId, String memberId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("TalentID", talentId);
		parameters.add("recruitInfoID", recruitInfoId);
		parameters.add("recruitMemberID", recruitMemberId);
		parameters.add("memberID", memberId);
		doPost("http://b2c.shopapi.example/clientInterface/member/createDeliver.jsp", parameters, listener);
	}

	/**
	 * Writes into the caller's parameters: it appends appID and the paging triple, then sends by
	 * GET. number, direct and lastID are passed through untouched, and their meaning is set by the
	 * server. Because the object is changed, a TixaParameters should not be reused for a second
	 * list call.
	 */
	private void doGetForList(String url, TixaParameters parameters,
			int number, int direct, int lastID, RequestListener listener) {
		parameters.add("appID", appID);
		parameters.add("number", number);
		parameters.add("direct", direct);
		parameters.add("lastID", lastID);
		requestServer(url, parameters, HTTPMETHOD_GET, listener);
	}

	/**
	 * Same as doGetForList, but sends by POST; it also writes the paging keys into the caller's
	 * object.
	 */
	private void doPostForList(String url, TixaParameters parameters,
			int number, int direct, int lastID, RequestListener listener) {
		parameters.add("appID", appID);
		parameters.add("number", number);
		parameters.add("direct", direct);
		parameters.add("lastID", lastID);
		requestServer(url, parameters, HTTPMETHOD_POST, listener);
	}

	/**
	 * Starts a signed call to an outside service. The caller must supply the URL, method, key,
	 * format, signing method, timestamp, version and a ready-made sign; nothing here computes or
	 * checks the signature.
	 */
	public void getBrandDiscount(String url, String cat, String method,
			String appKey, String format, String signMethod, String timestamp,
			String v, String sign, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cat", cat);
		getDataFromTaobao(url, method, appKey, format, signMethod, timestamp, v,
				sign, parameters, listener);
	}

	/**
	 * Brand goods list through the signed-call helper, with brand and start as the only business
	 * fields.
	 */
	public void getGoodsList_Brand(String url, String brand, String start,
			String method, String appKey, String format, String signMethod,
			String timestamp, String v, String sign, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("brand", brand);
		parameters.add("start", start);
		getDataFromTaobao(url, method, appKey, format, signMethod, timestamp, v,
				sign, parameters, listener);
	}

	/**
	 * Category goods list through the same signed path, with cat and start.
	 */
	public void getGoodsList_TaoBao(String url, String cat, String start,
			String method, String appKey, String format, String signMethod,
			String timestamp, String v, String sign, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("cat", cat);
		parameters.add("start", start);
		getDataFromTaobao(url, method, appKey, format, signMethod, timestamp, v,
				sign, parameters, listener);
	}

	/**
	 * Adds the seven signing fields under snake_case keys such as app_key and sign_method, and
	 * sends no appID. It posts through the flagged doPost overload, so HttpManager.openUrl
	 * receives false as its last argument instead of true.
	 */
	private void getDataFromTaobao(String url, String method, String appKey,
			String format, String signMethod, String timestamp, String v,
			String sign, TixaParameters parameters, RequestListener listener) {
		parameters.add("method", method);
		parameters.add("app_key", appKey);
		parameters.add("format", format);
		parameters.add("sign_method", signMethod);
		parameters.add("timestamp", timestamp);
		parameters.add("v", v);
		parameters.add("sign", sign);
		doPost(url, parameters, listener, true);
	}

	/**
	 * memberID is put into the URL query string through Utility.encodeUrl, and the file is sent
	 * under the name logo.jpg, whatever its real name or format.
	 */
	public void uploadLogo(String memberId, String filePath,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("memberID", memberId);

		requestUpload("http://b2c.shopapi.example/clientInterface/user_member/changeUserMemberLogo.jsp?"
				+ Utility.encodeUrl(parameters), "logo.jpg", filePath, listener);
	}

	/**
	 * ID, PicName and type go into the query string, and the file is again named logo.jpg; the
	 * parameter-free requestUpload overload is used.
	 */
	public void uploadImage(int type, String filePath, int id, String picName,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("ID", id);
		parameters.add("PicName", picName);
		parameters.add("type", type);

		requestUpload("http://b2c.shopapi.example/clientInterface/member/getEnterMemberImage.jsp?"
				+ Utility.encodeUrl(parameters), "logo.jpg", filePath, listener);
	}

	/**
	 * Removes a picture by name from one goods record, by POST without appID.
	 */
	public void deleteImage(String picName, String goodsId,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("picName", picName);
		parameters.add("goodsID", goodsId);
		doPost("http://b2c.shopapi.example/clientInterface/member/deletePicture.jsp", parameters, listener);
	}

	/**
	 * The app id goes under appId, spelled differently from appID, as in forgetPassword and
	 * resetPassword. All position and paging values are strings and are forwarded unchanged.
	 */
	public void getNearBy(String distance, String latitude, String longitude,
			String pageNo, String maxItem, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appId", appID);
		parameters.add("distance", distance);
		parameters.add("latitude", latitude);
		parameters.add("longitude", longitude);
		parameters.add("pageNo", pageNo);
		parameters.add("maxItem", maxItem);
		doPost("http://b2c.shopapi.example/clientInterface/map/nearBy.jsp", parameters, listener);
	}

	/**
	 * Unread messages for one member, under the memberId key.
	 */
	public void getMessage(String memberId, RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("memberId", memberId);
		doPost("http://b2c.shopapi.example/clientInterface/announcement/getUnReadMsgList.jsp", parameters, listener);
	}
	
	/**
	 * Album list with paging only.
	 */
	public void getAlbumList(int number, int direct, int lastID, RequestListener listener){
		doGetForList("http://b2c.shopapi.example/clientInterface/album/albumList.jsp", new TixaParameters(), number, direct, lastID, listener);
	}
	/**
	 * Photos of one album; albumID is added before the paging keys.
	 */
	public void getAlbumsByID(String albumId, int number, int direct, int lastID, RequestListener listener){
		TixaParameters params = new TixaParameters();
		params.add("albumID", albumId);
		doGetForList("http://b2c.shopapi.example/clientInterface/album/photoListByAlbumID.jsp", params, number, direct, lastID, listener);
	}

	/**
	 * Pages with pageNum instead of number and adds the paging keys itself before a plain doGet.
	 * doGetForList would also add number to this request.
	 */
	public void getAllSecondHandList(int pageNum, int direct, int lastID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("pageNum", pageNum);
		parameters.add("direct", direct);
		parameters.add("lastID", lastID);
		doGet("http://b2c.shopapi.example/clientInterface/used/usedList.jsp", parameters, listener);
	}

	/**
	 * Writes appID into the caller's params, then sends them with the file read from filePath as
	 * the image field, through the params-taking requestUpload.
	 */
	public void commitSecondhand(TixaParameters params, String filePath,
			RequestListener listener) {
		params.add("appID", appID);
		requestUpload("http://b2c.shopapi.example/clientInterface/used/addUsed_do.jsp", params, "image", filePath,
				listener);
	}

	/**
	 * Merchant list with the same hand-built pageNum paging as getAllSecondHandList.
	 */
	public void getAllMerchantList(int pageNum, int direct, int lastID,
			RequestListener listener) {
		TixaParameters parameters = new TixaParameters();
		parameters.add("appID", appID);
		parameters.add("pageNum", pageNum);
		parameters.add("direct", direct);
		parameters.add("lastID", lastID);
		doGet("http://b2c.shopapi.example/clientInterface/merchants/merchantsList.jsp", parameters, listener);
	}

	/**
	 * Lease list, paged the same way with pageNum.
	 */
	public void getAllRentList(int pageNum, int direct, int lastID,
			RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("pageNum", pageNum);
		params.add("direct", direct);
		params.add("lastID", lastID);
		doGet("http://b2c.shopapi.example/clientInterface/lease/leaseList.jsp", params, listener);
	}

	/**
	 * Adds appID to the caller's params and uploads the file as image, the same pattern as
	 * commitSecondhand but for leases.
	 */
	public void commitRent(TixaParameters params, String filePath,
			RequestListener listener) {
		params.add("appID", appID);
		requestUpload("http://b2c.shopapi.example/clientInterface/lease/addLease_do.jsp", params, "image", filePath,
				listener);
	}

	/**
	 * Expert list, paged by pageNum, direct and lastID through plain doGet.
	 */
	public void getAllExpertList(int pageNum, int direct, int lastID,
			RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("pageNum", pageNum);
		params.add("direct", direct);
		params.add("lastID", lastID);
		doGet("http://b2c.shopapi.example/clientInterface/expert/expertList.jsp", params, listener);
	}

	/**
	 * orderId is a long here, while the other order calls take their id as a String.
	 */
	public void deleteOrder(long orderId, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("orderID", orderId);
		doPost("http://b2c.shopapi.example/clientInterface/goods/deleteOrder.jsp", params, listener);
	}

	/**
	 * Posts a mobile number with the appId key to start password recovery.
	 */
	public void forgetPassword(String mobile, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("appId", appID);
		params.add("mobile", mobile);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/forgetPassword.jsp", params, listener);
	}

	/**
	 * Sends no app id; accountId is a long, the same type resetPassword expects for its own
	 * accountId.
	 */
	public void checkCode(long accountId, String mobile, String code,
			RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("accountId", accountId);
		params.add("mobile", mobile);
		params.add("code", code);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/forgetPassword_do.jsp", params, listener);
	}

	/**
	 * Posts the new password with accountId, username and token, plus the appId key spelled as in
	 * forgetPassword.
	 */
	public void resetPassword(String password, long accountId,
			String username, String token, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("appId", appID);
		params.add("password", password);
		params.add("accountId", accountId);
		params.add("username", username);
		params.add("token", token);
		doPost("http://b2c.shopapi.example/clientInterface/user_member/updatePasswordByToken.jsp", params, listener);
	}

	/**
	 * The hotel calls target a separate server and use the flagged doGet overload, so openUrl
	 * receives false as its last argument.
	 */
	public void requestCityList(RequestListener listener) {
		doGet("http://web.hotelbooking.example/interfaceh/getFirstZones.do", new TixaParameters(), listener,
				true);
	}

	/**
	 * Second-level cities for a parent code, through the same flagged GET path.
	 */
	public void requestCity2List(String code, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("code", code);
		doGet("http://web.hotelbooking.example/interfaceh/getZone.do", params, listener, true);
	}

	/**
	 * Creates a hotel order through GET, not POST. All nine values are strings forwarded as given,
	 * including the guest name and phone.
	 */
	public void requestHotelOrder(String mid, String gid, String goodsxgsx,
			String st, String et, String goodsNum, String name, String tel,
			String lodger1, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("mid", mid);
		params.add("gid", gid);
		params.add("goodsxgsx", goodsxgsx);
		params.add("st", st);
		params.add("et", et);
		params.add("goodsNum", goodsNum);
		params.add("name", name);
		params.add("tel", tel);
		params.add("lodger1", lodger1);
		doGet("http://web.hotelbooking.example/interfaceh/createOrder.do", params, listener, true);
	}

	/**
	 * Builds its paging keys by hand instead of calling doGetForList, because lastID here is a
	 * long and doGetForList only takes an int. The search keys st, et, zc, cc, kw, z1 and z2 are
	 * forwarded unchanged.
	 */
	public void grogshopResultList(int number, int direct, long lastID,
			String st, String et, String zc, String cc, String kw, String z1,
			String z2, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("appID", appID);
		params.add("number", number);
		params.add("direct", direct);
		params.add("lastID", lastID);
		params.add("st", st);
		params.add("et", et);
		params.add("zc", zc);
		params.add("cc", cc);
		params.add("kw", kw);
		params.add("z1", z1);
		params.add("z2", z2);
		doGet("http://web.hotelbooking.example/interfaceh/getHotelList.do", params, listener, true);
	}

	/**
	 * Hotel detail for an id over the st and et range, sent by flagged GET.
	 */
	public void grogshopDetailList(String id, String st, String et,
			RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("id", id);
		params.add("st", st);
		params.add("et", et);
		doGet("http://web.hotelbooking.example/interfaceh/getHotelDetail.do", params, listener, true);
	}

	/**
	 * Hotel comments, paged by hand with a long lastID, like grogshopResultList.
	 */
	public void grogshopCommentList(String gid, int number, int direct,
			long lastID, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("gid", gid);
		params.add("number", number);
		params.add("direct", direct);
		params.add("lastID", lastID);
		doGet("http://web.hotelbooking.example/interfaceh/getComment.do", params, listener, true);
	}

	/**
	 * Adds a comment through a GET request, with mid sent as a long.
	 */
	public void grogshopAddComment(long mid, String gid, String content,
			RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("mid", mid);
		params.add("gid", gid);
		params.add("content", content);
		doGet("http://web.hotelbooking.example/interfaceh/addComment.do", params, listener, true);
	}

	/**
	 * The page size is fixed at 20, while direct and lastID arrive as strings and are forwarded as
	 * they are.
	 */
	public void requestMyHotelOrderList(long mid, String direct,
			String lastID, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("mid", mid);
		params.add("number", 20);
		params.add("direct", direct);
		params.add("lastID", lastID);
		doGet("http://web.hotelbooking.example/interfaceh/orderList.do", params, listener, true);
	}

	/**
	 * Store detail by memberEnterID through GET.
	 */
	public void getStoreDetail(String memberEnterId, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("memberEnterID", memberEnterId);
		doGet("http://b2c.shopapi.example/clientInterface/enterMember/getMemberEnterById.jsp", params, listener);
	}

	/**
	 * Goods of one store, filtered by keyWord and cataCode and paged through doGetForList.
	 */
	public void getStoreGoods(String memberId, String keyWord, String cataCode,
			int number, int direct, int lastID, RequestListener listener) {
		TixaParameters params = new TixaParameters();
		params.add("memberID", memberId);
		params.add("keyWord", keyWord);
		params.add("cataCode", cataCode);
		doGetForList("http://b2c.shopapi.example/clientInterface/enterMember/searchGoods.jsp", params, number, direct, lastID,
				listener);
	}
	
	/**
	 * Goods detail takes a long id, unlike getSellDetail, which takes a String.
	 */
	public void getGoodDetail(long id, RequestListener listener){
		TixaParameters params = new TixaParameters();
		params.add("id",id);
		doGet("http://b2c.shopapi.example/clientInterface/goods/goodsDetails.jsp", params, listener);
	}

	/**
	 * Plain POST: requestServer will pass true to HttpManager.openUrl.
	 */
	private void doPost(String url, TixaParameters parameters,
			RequestListener listener) {
		requestServer(url, parameters, HTTPMETHOD_POST, listener);
	}

	/**
	 * The value of others is never read. Picking this overload is what matters, because it always
	 * ends in the requestServer variant that passes false to openUrl.
	 */
	private void doPost(String url, TixaParameters parameter,
			RequestListener listener, Boolean others) {
		requestServer(url, parameter, HTTPMETHOD_POST, listener, true);
	}

	/**
	 * Plain GET, the counterpart of the three-argument doPost.
	 */
	private void doGet(String url, TixaParameters parameters,
			RequestListener listener) {
		requestServer(url, parameters, HTTPMETHOD_GET, listener);
	}

	/**
	 * Like the flagged doPost, it ignores the value of others and always takes the false-flag
	 * path.
	 */
	private void doGet(String url, TixaParameters parameters,
			RequestListener listener, Boolean others) {
		requestServer(url, parameters, HTTPMETHOD_GET, listener, true);
	}

	/**
	 * Starts one new thread per request, with no pool, no limit and no way to cancel. openUrl
	 * receives true as its last argument here, and that is the only difference from the flagged
	 * variant below. Only TixaException is routed to onError; any other exception thrown inside
	 * run ends the thread without calling the listener.
	 */
	private void requestServer(final String url, final TixaParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					String response = HttpManager
							.openUrl(url, httpMethod, params, true);
					// The full response is logged before delivery, so large bodies also go to the
					// debug log.
					L.d("http", "resp=" + response);
					// onComplete runs on this worker thread; listeners that update views must hand
					// the result to the main thread.
					listener.onComplete(response);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	/**
	 * Identical to the four-argument requestServer except that openUrl receives false. It is
	 * reached only through the doGet and doPost overloads that take a Boolean.
	 */
	private void requestServer(final String url, final TixaParameters params,
			final String httpMethod, final RequestListener listener,
			boolean others) {
		new Thread() {
			public void run() {
				try {
					String response = HttpManager.openUrl(url, httpMethod,
							params, false);
					L.d("http", "resp=" + response);
					listener.onComplete(response);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	/**
	 * Reads the whole file into memory before sending, so a large file costs its full size in
	 * heap. Here the read is inside the try, so read failures that raise TixaException also reach
	 * onError.
	 */
	private void requestUpload(final String url, final TixaParameters params,
			final String fileName, final String filePath,
			final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					byte[] bytes = FileUtil.readFile(filePath);
					String response = FileUtil.uploadFile(url, params, fileName,
							bytes);
					// The log shows the trimmed text, but onComplete gets the response exactly as
					// returned, surrounding whitespace included.
					L.d("http", "resp=" + response.trim());
					listener.onComplete(response);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

	/**
	 * Unlike the variant that takes params, readFile runs before the try block, so only the upload
	 * and the steps after it are covered by the TixaException handler. Any parameters must already
	 * be encoded into url.
	 */
	private void requestUpload(final String url, final String fileName,
			final String filePath, final RequestListener listener) {
		new Thread() {
			public void run() {
				byte[] bytes = FileUtil.readFile(filePath);
				try {
					String response = FileUtil
							.uploadFile(url, fileName, bytes);
					// As in the other upload, trimming applies only to the log line, not to what
					// the listener receives.
					L.d("http", "resp=" + response.trim());
					listener.onComplete(response);
				} catch (TixaException e) {
					listener.onError(e);
				}
			}
		}.start();
	}

}
