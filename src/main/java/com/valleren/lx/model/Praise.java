/*
 * Holds the likes on a post: a count and the list of accounts (as Contact objects) who liked it.
 * Two parsers read different server layouts: "count" with "data", or "praiseCount" with "praise".
 * The two formatters turn the list into a plain joined name string, or into "@accountId" text that
 * WeiboUtil.formatAtContent renders with a map from account id to name. count is taken from JSON
 * independently of the list, except that setPraiseAccountList resets it to the new list's size.
 */
package com.valleren.lx.model;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;

import com.valleren.analysis.StrUtil;
import com.valleren.droid.util.WeiboUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Praise implements Serializable {
	private static final long serialVersionUID = -4743517818809341962L;

	// 1 表示赞过；-1 表示取消赞
	public static final int STATUS_PRAISE = 1;
	public static final int STATUS_UNPRAISE = -1;

	public static String KEY_ID = "id";

	/**
	 * Starts as an empty list, so the parsers can append to it directly.
	 */
	private ArrayList<Contact> praiseAccountList = new ArrayList<Contact>();
	private int count = 0;

	public static Praise parsePraise(String jsonStr) throws JSONException {
		return parsePraise(new JSONObject(jsonStr));
	}

	/**
	 * "data" is read as text and parsed as an array. When it is missing, optString yields an empty
	 * string, the JSONArray constructor throws, and the exception is printed and swallowed,
	 * leaving the list empty while count keeps the value from JSON.
	 */
	public static Praise parsePraise(JSONObject jo) {
		Praise praise = new Praise();
		praise.setCount(jo.optInt("count"));
		// optString also returns a nested array as text, so the JSONArray constructor accepts it
		// either way.
		String jsonData = jo.optString("data");
		try {
			JSONArray array = new JSONArray(jsonData);
			for (int i = 0; i < array.length(); i++) {
				praise.getPraiseAccountList().add(
						Contact.officeToContact(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return praise;
	}

	/**
	 * A missing or empty "praise" array leaves the list empty; count still comes from
	 * "praiseCount".
	 */
	public static Praise parsePraiseFromShout(JSONObject jo) {
		Praise praise = new Praise();
		praise.setCount(jo.optInt("praiseCount"));
		JSONArray array = jo.optJSONArray("praise");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				praise.getPraiseAccountList().add(
						Contact.officeToContact(array.optJSONObject(i)));
			}
		}
		return praise;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final ArrayList<Contact> getPraiseAccountList() {
		return praiseAccountList;
	}

	/**
	 * A null argument is ignored and keeps both the old list and the old count.
	 */
	public final void setPraiseAccountList(
			ArrayList<Contact> praiseAccountList) {
		if (praiseAccountList != null) {
			this.praiseAccountList = praiseAccountList;
			if (praiseAccountList != null) {
				count = praiseAccountList.size();
			}
		}
	}

	/**
	 * Linear scan by account id; the result is false for an empty list.
	 */
	public boolean containsAccoutId(long accountId) {
		if (praiseAccountList == null || praiseAccountList.size() == 0) {
			return false;
		}
		for (Contact p : praiseAccountList) {
			if (p.getcAccountId() == accountId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Contacts that are null or have an empty name are skipped. Each kept name is prefixed with
	 * the pattern, and the leading pattern is then cut off: names A and B with "," build ",A,B"
	 * and return "A,B". A null pattern becomes ",".
	 */
	public final String getPraiseAccountNamesStr(String pattern) {
		if (praiseAccountList == null && praiseAccountList.size() == 0) {
			return "";
		}
		if (pattern == null) {
			pattern = ",";
		}
		StringBuilder stringBuilder = new StringBuilder("");
		for (Contact contact : praiseAccountList) {
			if (contact != null && StrUtil.isNotEmpty(contact.getcName())) {
				stringBuilder.append(pattern + contact.getcName());
			}
		}
		String result = "";
		if (stringBuilder.length() > 0) {
			// Runs only when something was appended, so an empty list or all-skipped contacts
			// return an empty string.
			result = stringBuilder.toString().substring(pattern.length());
		}
		return result;
	}

	/**
	 * Default layout: the count followed by "个赞： ", ids joined by " ,", then " 赞过".
	 */
	public SpannableString getPraiseAccountAtIdStr(Context context) {
		return getPraiseAccountAtIdStr(context, getCount() + "个赞： ", " ,",
				"赞过");
	}

	public final SpannableString getPraiseAccountAtIdStr(Context context,
			String prefix, String pattern, String suffix) {
		if (praiseAccountList == null && praiseAccountList.size() == 0) {
			return new SpannableString("");
		}
		if (pattern == null) {
			pattern = ",";
		}
		StringBuilder stringBuilder = new StringBuilder("");
		HashMap<Long, String> nameMap = new HashMap<Long, String>();
		// Only contacts with a positive account id are included; each contributes "@id" to the
		// text and id → name to the map that WeiboUtil.formatAtContent uses.
		for (Contact contact : praiseAccountList) {
			if (contact != null && contact.getcAccountId() > 0) {
				stringBuilder
						.append(pattern + "@" + contact.getcAccountId() + "");
				nameMap.put(contact.getcAccountId(), contact.getcName());
			}
		}
		String result = "";
		if (stringBuilder.length() > 0) {
			// Worked example with ids 5 and 9 and count 2: the builder holds " ,@5 ,@9", cutting
			// the two-character pattern gives "@5 ,@9", and prefix and suffix give "2个赞： @5 ,@9
			// 赞过".
			result = stringBuilder.toString().substring(pattern.length());
		}

		if (StrUtil.isNotEmpty(prefix)) {
			result = prefix + result;
		}
		if (StrUtil.isNotEmpty(suffix)) {
			result = result + " " + suffix;
		}
		Log.v("praise", "result = " + result);
		// The result is logged at verbose level and then formatted into a SpannableString, with
		// the names supplied through nameMap.
		return WeiboUtil.formatAtContent(result, context, nameMap);
	}

	/**
	 * Reports the list size rather than its contents.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("【Praise】" + "count=" + count);
		builder.append(",praiseAccountList"
				+ (praiseAccountList == null ? "=null" : (".size()=" + praiseAccountList
						.size())));
		return builder.toString();
	}

}
