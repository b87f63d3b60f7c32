/*
 * Holds one article as read from a JSON object. Every field is filled with opt getters, so a
 * missing key gives 0 or an empty string instead of throwing. The fields have getters only, and
 * the no-argument constructor leaves them at their defaults. createTime stays text here; its
 * readers turn it into a date.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A news article from the article lists, article detail and search results. createTime is a date
 * text in the form yyyy/MM/dd HH:mm:ss (read with new Date(String)). adPath, adLink and adName
 * describe the advert shown under the article; originURL and searchType tell the detail request
 * where the article comes from.
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1517340778100297172L;
	private long id;
	private long memberID;
	private String title;
	private String brief;
	private String author;
	private String contentStr;
	private String createTime;
	private String imgPath;
	private String adPath;
	private String adLink;
	private String adName;
	private String originURL;
	/**
	 * Read with optInt, so a missing searchType is 0.
	 */
	private int searchType;

	/**
	 * Every field keeps its default: strings null and numbers 0.
	 */
	public Article() {
	}

	public Article(JSONObject json) {
		this.id = json.optLong("id");
		this.memberID = json.optLong("memberID");
		this.title = json.optString("title");
		this.brief = json.optString("brief");
		this.author = json.optString("author");
		this.contentStr = json.optString("contentStr");
		this.createTime = json.optString("createTime");
		this.imgPath = json.optString("imgPath");
		this.adPath = json.optString("adPath");
		this.adLink = json.optString("adLink");
		this.adName = json.optString("adName");
		this.originURL = json.optString("originURL");
		this.searchType = json.optInt("searchType");
	}

	public long getId() {
		return id;
	}

	public long getMemberID() {
		return memberID;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getAuthor() {
		return author;
	}

	public String getContentStr() {
		return contentStr;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getAdPath() {
		return adPath;
	}

	public String getAdLink() {
		return adLink;
	}

	public String getAdName() {
		return adName;
	}

	public String getOriginURL() {
		return originURL;
	}

	public int getSearchType() {
		return searchType;
	}

	@Override
	public String toString() {
		// Only id, title and createTime appear, not the long content text.
		return "Article [" + "id=" + id + ", " + "title=" + title + ", " + "createTime=" + createTime + "]";
	}
}
