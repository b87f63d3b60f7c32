/*
 * Keeps its own reference to the article list so that getCount can cap the rows, and setData keeps
 * it in step with ArticleAdapter's list. The list style picks the row style passed to
 * ArticleAdapter: 1 maps to 4, and anything else maps to 3.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;

import com.valleren.industry1850.model.Article;

import java.util.ArrayList;

/**
 * The article rows of NewsActivity: ArticleAdapter's rows (list style 1 with the picture and the
 * date, any other style the title only), paged like the other list adapters: below rowNum
 * articles all show, otherwise the count set by setCount.
 */
public class NewsCommonAdapter extends ArticleAdapter {

	private ArrayList<Article> myData;
	private int rowNum;
	private int count;

	public NewsCommonAdapter(Context context, ArrayList<Article> data, int listStyle, int rowNum,
			int showType) {
		super(context, data, listStyle == 1 ? 4 : 3);
		this.myData = data;
		this.rowNum = rowNum;
		this.count = rowNum;
	}

	@Override
	public void setData(ArrayList<Article> data) {
		super.setData(data);
		// Without this, the cap would keep reading the old list's size.
		myData = data;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		// With rowNum 10, six articles show 6 rows and thirty show count rows.
		return myData.size() < rowNum ? myData.size() : count;
	}
}
