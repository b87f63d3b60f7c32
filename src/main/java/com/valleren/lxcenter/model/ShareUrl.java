package com.valleren.lxcenter.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A shared web page inside an IM (one element of the server's pageJson array).
 */
public class ShareUrl implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String image;
	private String url;

	public ShareUrl(JSONObject obj) {
		title = obj.optString("title");
		content = obj.optString("content");
		image = obj.optString("image");
		url = obj.optString("url");
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
