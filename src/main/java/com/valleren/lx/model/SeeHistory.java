package com.valleren.lx.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One visitor of an item (a shout, a profile) as the visitor lists return it: the visitor's
 * account, name and logo, and each of that account's visits (VisitJar: when, and whether the
 * visitor has hidden it, delFlag 1).
 */
public class SeeHistory implements Serializable {
	private static final long serialVersionUID = 3210887651214475123L;
	private long showAccountId;
	private String name;
	private String logo;
	private ArrayList<VisitJar> visitJar = new ArrayList<VisitJar>();

	public SeeHistory(JSONObject json) {
		showAccountId = json.optLong("showAccountId");
		name = json.optString("name");
		logo = json.optString("logo");
		JSONArray arr = json.optJSONArray("visitJar");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			VisitJar jar = new VisitJar();
			jar.time = o.optLong("time");
			jar.delFlag = o.optInt("delFlag");
			visitJar.add(jar);
		}
	}

	public long getShowAccountId() {
		return showAccountId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public ArrayList<VisitJar> getVisitJar() {
		return visitJar;
	}

	/** One visit; the lists copy the visitor's account, name and logo onto it. */
	public static class VisitJar implements Serializable {
		private static final long serialVersionUID = -1850423715672316098L;
		private long accountId;
		private long time;
		private int delFlag;
		private String name;
		private String logo;

		public long getAccountId() {
			return accountId;
		}

		public void setAccountId(long accountId) {
			this.accountId = accountId;
		}

		public long getTime() {
			return time;
		}

		public int getDelFlag() {
			return delFlag;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
