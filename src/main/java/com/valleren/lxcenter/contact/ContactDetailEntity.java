/*
 * Represents one contact as name, company, duty, description, birthday and gender fields plus a
 * list of ContactDetailCommonItem entries, read from and written to a JSON object whose "dt" key
 * holds the item array. getCommonDetailList parses that array and reorders it, and parseEntity
 * flattens the whole contact into LXContactEntity rows. equals decides whether two contacts are
 * the same by grouping items by type code with getCommonMap and looking for shared values with
 * isFind. String getters return "" in place of null.
 */
package com.valleren.lxcenter.contact;

import com.valleren.droid.util.StrUtil;
import com.valleren.lxcenter.config.ContactDetailType;
import com.valleren.lxcenter.model.LXContactEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailEntity {

	/** 联系人名, 姓, 公司名称, 企业职务 */
	private String givenName, familyName, companyName, duty;
	/**
	 * 1男 2女 0保密
	 */
	private int gender;
	private String desc, birthday;

	/**
	 * id, rawId, mid and cAccountId are not part of the JSON form and stay 0 until a setter runs.
	 */
	private long id;

	private long rawId;// rawId

	private long mid;// mid

	private long cAccountId;// accountId

	private ArrayList<ContactDetailCommonItem> commonDetailList;

	public ContactDetailEntity() {

	}

	/**
	 * Absent string keys give "" and an absent gender gives 0; when "dt" is missing, empty or
	 * unparsable, commonDetailList stays null.
	 */
	public ContactDetailEntity(JSONObject jsonEntity) {
		givenName = jsonEntity.optString("fn");
		familyName = jsonEntity.optString("ln");
		companyName = jsonEntity.optString("comp");
		duty = jsonEntity.optString("duty");
		desc = jsonEntity.optString("des");
		birthday = jsonEntity.optString("bd");
		gender = jsonEntity.optInt("gender");
		commonDetailList = getCommonDetailList(jsonEntity.optString("dt"));
	}

	public JSONObject toJson() {
		JSONObject mJSONObject = new JSONObject();

		try {
			mJSONObject.put("fn", givenName);
			mJSONObject.put("ln", familyName);
			mJSONObject.put("comp", companyName);
			mJSONObject.put("duty", duty);
			mJSONObject.put("des", desc);
			mJSONObject.put("bd", birthday);
			mJSONObject.put("gender", gender);
			mJSONObject.put("fn", givenName);
			// The "dt" key is left out when there are no items, and the JSON constructor reads
			// that back as a null list.
			if (commonDetailList != null && !commonDetailList.isEmpty()) {
				JSONArray commonDetailljson = new JSONArray();
				for (int i = 0; i < commonDetailList.size(); i++) {
					commonDetailljson.put(commonDetailList.get(i)
							.toJson());
				}
				mJSONObject.put("dt", commonDetailljson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJSONObject;
	}

	/**
	 * Item rows come first, each with its kind converted to the local kind. They are followed by
	 * one row per non-empty scalar field, each with kind 1; duty and company name become two
	 * separate ORG rows.
	 */
	public ArrayList<LXContactEntity> parseEntity() {
		ArrayList<LXContactEntity> list = new ArrayList<LXContactEntity>();
		if (getCommonDetailList() != null && !getCommonDetailList().isEmpty()) {
			for (int i = 0; i < getCommonDetailList().size(); i++) {
				LXContactEntity mLXContactEntity = getCommonDetailList().get(i)
						.parseEntity(false);
				list.add(mLXContactEntity);
			}
		}

		if (StrUtil.isNotEmpty(getName()))
			list.add(new LXContactEntity(ContactDetailType.NAME, 1,
					getName()));

		if (StrUtil.isNotEmpty(getBirthday()))
			list.add(new LXContactEntity(ContactDetailType.BIRTHDAY,
					1, getBirthday()));

		if (StrUtil.isNotEmpty(getDuty()))
			list.add(new LXContactEntity(ContactDetailType.ORG,
					1, getDuty()));

		if (StrUtil.isNotEmpty(getCompanyName()))
			list.add(new LXContactEntity(ContactDetailType.ORG,
					1, getCompanyName()));

		if (StrUtil.isNotEmpty(getDesc()))
			list.add(new LXContactEntity(ContactDetailType.OTHER, 1,
					getDesc()));

		// Gender 0 adds no row; 1, 2 or any other positive value adds a type 10 row whose value is
		// the getGenderStr label.
		if (getGender() > 0)
			list.add(new LXContactEntity(10, 1,
					getGenderStr()));

		return list;
	}

	/**
	 * 主项和未排序的项放在列表前面
	 */
	public ArrayList<ContactDetailCommonItem> getCommonDetailList(String commonDetailList) {
		// Returns null for an empty string, an empty array or text that fails to parse as a JSON
		// array, so callers must handle null as well as a list.
		try {
			if (StrUtil.isNotEmpty(commonDetailList)) {
				JSONArray commonDetailljson = new JSONArray(commonDetailList);
				if (commonDetailljson != null && commonDetailljson.length() > 0) {
					ArrayList<ContactDetailCommonItem> templist = new ArrayList<ContactDetailCommonItem>();
					for (int i = 0; i < commonDetailljson.length(); i++) {
						JSONObject jsoncontactDetailCommonItem = commonDetailljson.optJSONObject(i);
						ContactDetailCommonItem item = new ContactDetailCommonItem(
								jsoncontactDetailCommonItem);
						// Items that are primary or have order 0 are each inserted at index 0, so
						// they end up in front in reverse input order, while the others keep input
						// order behind them. Example: A(order 2), B(primary), C(order 0) gives
						// [A], then [B, A], then [C, B, A].
						if (item.getIsPrimary() > 0 || item.getOrder() == 0) {
							templist.add(0, item);
						} else {
							templist.add(item);
						}
					}

					return templist;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getGivenName() {
		// Like the other string getters, null becomes "", so callers can test and compare the
		// result without null checks.
		return givenName == null ? "" : givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getFamilyName() {
		return familyName == null ? "" : familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getCompanyName() {
		return companyName == null ? "" : companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDuty() {
		return duty == null ? "" : duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getDesc() {
		return desc == null ? "" : desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 1 and 2 give their own labels; 0 and any other value give the third label.
	 */
	public String getGenderStr() {
		return gender == 1 ? "男" : gender == 2 ? "女" : "保密";
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday == null ? "" : birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public ArrayList<ContactDetailCommonItem> getCommonDetailList() {
		// When the field is null a new empty list is returned on each call and is not stored, so
		// items added to it are lost; use setCommonDetailList to attach a list.
		return commonDetailList == null ? new ArrayList<ContactDetailCommonItem>() : commonDetailList;
	}

	public void setCommonDetailList(ArrayList<ContactDetailCommonItem> commonDetailList) {
		this.commonDetailList = commonDetailList;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRawId() {
		return rawId;
	}

	public void setRawId(long rawId) {
		this.rawId = rawId;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getcAccountId() {
		return cAccountId;
	}

	public void setcAccountId(long cAccountId) {
		this.cAccountId = cAccountId;
	}

	/**
	 * 按类型分组的明细项
	 */
	private HashMap<Integer, ArrayList<ContactDetailCommonItem>> getCommonMap() {
		// Groups items by type code, keeping list order inside each group and skipping null items.
		// It returns null, not an empty map, when there are no items, and equals treats that as no
		// match.
		HashMap<Integer, ArrayList<ContactDetailCommonItem>> map = null;

		if (commonDetailList != null && !commonDetailList.isEmpty()) {

			map = new HashMap<Integer, ArrayList<ContactDetailCommonItem>>();
			for (int i = 0; i < commonDetailList.size(); i++) {
				ContactDetailCommonItem item = commonDetailList.get(i);

				if (item != null) {
					ArrayList<ContactDetailCommonItem> list = map.get(item.getType());
					if (list == null) {
						list = new ArrayList<ContactDetailCommonItem>();
					}

					list.add(item);

					map.put(item.getType(), list);
				}
			}
		}

		return map;
	}

	/**
	 * 两个列表中是否有相同的非空值
	 */
	private boolean isFind(ArrayList<ContactDetailCommonItem> list,
			ArrayList<ContactDetailCommonItem> oList) {
		// True when any non-empty value appears in both lists, compared as exact strings, so
		// differently formatted values do not match. Example: ["a", ""] and ["", "a"] give true,
		// while [""] and [""] give false because empty values are never added or looked up.
		boolean isFind = false;
		if (list == null || list.isEmpty()) {
			return isFind;
		}
		if (oList == null || oList.isEmpty()) {
			return isFind;
		}

		HashSet<String> set = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			if (StrUtil.isNotEmpty(list.get(i).getValue())) {
				set.add(list.get(i).getValue());
			}
		}

		for (int i = 0; i < oList.size(); i++) {
			if (StrUtil.isNotEmpty(oList.get(i).getValue()) && set.contains(oList.get(i).getValue())) {
				isFind = true;
				break;
			}
		}

		return isFind;
	}

	/**
	 * Family name then given name, each trimmed and joined with no separator; if only one is
	 * non-empty it is used alone, and with neither the result is "". Example: " Ab " and "Cd" give
	 * "AbCd".
	 */
	public String getName() {
		if (StrUtil.isNotEmpty(familyName) && StrUtil.isNotEmpty(givenName)) {
			return familyName.trim() + givenName.trim();
		} else {
			return StrUtil.isNotEmpty(familyName) ? familyName.trim() : (StrUtil
					.isNotEmpty(givenName) ? givenName.trim() : "");
		}
	}

	/**
	 * 
	 * @param mContactDetailEntity
	 *            要比较的联系人
	 * @return 是否为同一联系人
	 */
	public boolean equals(ContactDetailEntity mContactDetailEntity) {
		// A shared non-empty value among type 2 items is enough on its own for a match. The type
		// 1, 7 and 3 items and the description are only checked once both contacts have the same
		// non-empty name from getName. A null argument or either contact without items gives
		// false, even when the names match.
		boolean isFind = false;
		if (mContactDetailEntity == null) {
			return isFind;
		}

		HashMap<Integer, ArrayList<ContactDetailCommonItem>> mapKey = getCommonMap();
		HashMap<Integer, ArrayList<ContactDetailCommonItem>> mapOKey = mContactDetailEntity
				.getCommonMap();

		if (mapKey == null || mapOKey == null) {
			return isFind;
		}

		if (isFind(mapKey.get(2),
				mapOKey.get(2))) {
			return true;
		}

		if (StrUtil.isNotEmpty(getName()) && getName().equals(mContactDetailEntity.getName())) {
			if (isFind(mapKey.get(1),
					mapOKey.get(1))) {
				return true;
			}

			if (isFind(mapKey.get(7),
					mapOKey.get(7))) {
				return true;
			}

			if (isFind(mapKey.get(3),
					mapOKey.get(3))) {
				return true;
			}

			if (StrUtil.isNotEmpty(getDesc()) && getDesc().equals(mContactDetailEntity.getDesc())) {
				return true;
			}
		}

		return isFind;
	}
}
