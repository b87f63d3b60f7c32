/*
 * Builds one favourite from a JSON object and parses each of the good, buyInfo and article
 * sub-objects into its model only when that sub-object is present. Callers must check the getter
 * of the item their list shows for null.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One favourite of the member (MybuysellCollectList). Only the item of the list's type is set:
 * good for goods, buyInfo for buy requests, article for articles; the others stay null.
 */
public class Collect implements Serializable {

	private static final long serialVersionUID = -1259801256942641786L;
	private long id;
	private Goods good;
	private BuyInfo buyInfo;
	private Article article;

	public Collect(JSONObject json) {
		this.id = json.optLong("id");
		// optJSONObject gives null for a missing key or a value that is not an object; that null
		// is kept rather than turned into an empty model, and one local is reused for all three
		// keys.
		JSONObject item = json.optJSONObject("good");
		this.good = item != null ? new Goods(item) : null;
		item = json.optJSONObject("buyInfo");
		this.buyInfo = item != null ? new BuyInfo(item) : null;
		item = json.optJSONObject("article");
		this.article = item != null ? new Article(item) : null;
	}

	public long getId() {
		return id;
	}

	public Goods getGood() {
		return good;
	}

	public BuyInfo getBuyInfo() {
		return buyInfo;
	}

	public Article getArticle() {
		return article;
	}

	@Override
	public String toString() {
		return "Collect [" + "id=" + id + ", " + "good=" + good + ", " + "buyInfo=" + buyInfo + ", " + "article=" + article + "]";
	}
}
