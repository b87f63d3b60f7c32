/*
 * Parses the whole index response into typed lists once, in the constructor, and then serves those
 * lists to the app. Each list field is created empty with the object and only appended to, so no
 * getter returns null, and a missing or non-array key leaves its list empty. Most getters hand out
 * the stored lists themselves. The two lists the home page uses up are copied on every call, and
 * getModularMap and getModularAndWindowList build new containers each time.
 */
package com.valleren.industry1850.model;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main data of the app, built from the getIndex response
 * (/clientInterface/indexName.jsp?appID=..&amp;goodsNum=..). The response is one object:
 *
 * <pre>
 * {
 *   "templateId": "1",                 template of the app; "2" makes side-menu news items switch the news tab
 *   "apkUrl": "http://...",            download address of the app, appended to shared texts
 *   "modularConfigList": [ModularConfig, ...]   one per module type (see ModularConfig)
 *   "modularList": [Modular, ...],     home module grid
 *   "windowModulars": [Modular, ...],  modules of the home windows, used up in window order
 *   "slideModularList": [Modular, ...],side menu
 *   "adList": [Advert, ...],           home banner
 *   "subAdList": [Advert, ...],        banner of the list screens
 *   "brandList": [Brand, ...],         home brand window
 *   "goodsBiteHomeList": [Goods, ...]  home goods window (at most goodsNum goods)
 * }
 * Modular:       {"id","type","showType","childType","cataCode","linkUrl","modularName","modularIcon","isNav","isHidden"}
 * ModularConfig: {"type","login","className","showTypeClassNames":{"showType":"className"}}
 * Advert:        {"id","name","link","imgPath"}
 * Brand:         {"id","brandName","brandLogo"}
 * </pre>
 *
 * A list key that is missing or holds "none" gives an empty list. The home page in
 * layout/BiteHomeLayout.xml takes its window titles and table cells from the head of
 * windowModulars: [0] titles the goods window, [0..3] fill the 4-cell table window, [4] titles
 * the brand window.
 */
public class IndexData implements Serializable {

	private static final long serialVersionUID = 7010938771393815707L;
	private String templateId;
	private String apkUrl;
	/**
	 * The no-argument constructor leaves every list empty and templateId and apkUrl null.
	 */
	private ArrayList<ModularConfig> modularConfigList = new ArrayList<ModularConfig>();
	private ArrayList<Modular> modularList = new ArrayList<Modular>();
	private ArrayList<Modular> windowModulars = new ArrayList<Modular>();
	private ArrayList<Modular> slideModularList = new ArrayList<Modular>();
	private ArrayList<Advert> adList = new ArrayList<Advert>();
	private ArrayList<Advert> subAdList = new ArrayList<Advert>();
	private ArrayList<Brand> brandList = new ArrayList<Brand>();
	private ArrayList<Goods> goodsBiteHomeList = new ArrayList<Goods>();

	public IndexData() {
	}

	public IndexData(JSONObject json) {
		// A missing templateId gives an empty string, which equals neither "1" nor "2".
		this.templateId = json.optString("templateId");
		this.apkUrl = json.optString("apkUrl");
		// The null test in each loop condition is what turns a missing key, or one holding a
		// non-array value such as "none", into an empty list.
		JSONArray array = json.optJSONArray("modularConfigList");
		for (int i = 0; array != null && i < array.length(); i++) {
			modularConfigList.add(new ModularConfig(array.optJSONObject(i)));
		}
		// The three module lists share readModulars and keep JSON order, which matters because the
		// home page takes windowModulars by position.
		readModulars(json.optJSONArray("modularList"), modularList);
		readModulars(json.optJSONArray("windowModulars"), windowModulars);
		readModulars(json.optJSONArray("slideModularList"), slideModularList);
		readAdverts(json.optJSONArray("adList"), adList);
		readAdverts(json.optJSONArray("subAdList"), subAdList);
		array = json.optJSONArray("brandList");
		for (int i = 0; array != null && i < array.length(); i++) {
			brandList.add(new Brand(array.optJSONObject(i)));
		}
		array = json.optJSONArray("goodsBiteHomeList");
		for (int i = 0; array != null && i < array.length(); i++) {
			goodsBiteHomeList.add(new Goods(array.optJSONObject(i)));
		}
	}

	/**
	 * Appends to the given list rather than replacing it, so calling it twice on the same list
	 * would double its entries.
	 */
	private static void readModulars(JSONArray array, ArrayList<Modular> list) {
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new Modular(array.optJSONObject(i)));
		}
	}

	private static void readAdverts(JSONArray array, ArrayList<Advert> list) {
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new Advert(array.optJSONObject(i)));
		}
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	/**
	 * The module configurations keyed by module type, as IndustryApplication.getModularMap()
	 * hands them out.
	 */
	public SparseArray<ModularConfig> getModularMap() {
		// Built fresh from modularConfigList on every call, so edits to the returned map never
		// reach this object.
		SparseArray<ModularConfig> map = new SparseArray<ModularConfig>();
		for (ModularConfig config : modularConfigList) {
			// A later config with the same type replaces an earlier one in the SparseArray, so for
			// a repeated type the last entry in the JSON wins.
			map.put(config.getType(), config);
		}
		return map;
	}

	public ArrayList<Modular> getModularList() {
		return modularList;
	}

	/**
	 * A new copy on every call: the home page removes the modules it uses from the list it gets,
	 * and must find them all again when its view is built anew.
	 */
	public ArrayList<Modular> getWindowModulars() {
		// The copy is shallow: the Modular objects are shared, so a change made to one through the
		// copy shows here too.
		return new ArrayList<Modular>(windowModulars);
	}

	/**
	 * The grid modules followed by the window modules, as a new list; the home page draws its
	 * windows from it when the module grid is hidden.
	 */
	public ArrayList<Modular> getModularAndWindowList() {
		ArrayList<Modular> list = new ArrayList<Modular>(modularList);
		// Grid modules come first, so the window modules start at index modularList.size(); with 6
		// grid modules, window module [0] sits at index 6.
		list.addAll(windowModulars);
		return list;
	}

	public ArrayList<Modular> getSlideModularList() {
		return slideModularList;
	}

	public ArrayList<Advert> getAdList() {
		return adList;
	}

	public ArrayList<Advert> getSubAdList() {
		return subAdList;
	}

	public ArrayList<Brand> getBrandList() {
		return brandList;
	}

	/**
	 * A new copy on every call, for the same reason as getWindowModulars.
	 */
	public ArrayList<Goods> getGoodsBiteHomeList() {
		return new ArrayList<Goods>(goodsBiteHomeList);
	}
}
