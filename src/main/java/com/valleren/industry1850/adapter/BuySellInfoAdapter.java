/*
 * Sets up CataBuyAdapter's buy-request rows, passing 0 as its third argument and the given row
 * limit.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;

import com.valleren.industry1850.model.BuyInfo;

import java.util.ArrayList;

/**
 * The buy-request list's adapter: CataBuyAdapter's rows, the price shown when the request has one.
 */
public class BuySellInfoAdapter extends CataBuyAdapter {

	public BuySellInfoAdapter(Context context, ArrayList<BuyInfo> myData, int rowNum) {
		super(context, myData, 0, rowNum);
	}
}
