/*
 * Fills the list hooks of ProductListActivity for buy requests: the request for the category, the
 * JSON key of the list, a BuyInfo per row and the CataBuyAdapter that shows them.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.valleren.framework.util.RequestListener;
import com.valleren.industry1850.adapter.CataBuyAdapter;
import com.valleren.industry1850.model.BuyInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The buy requests of one category (extra cataCode), as DemandThirdCataActivity opens it; a row
 * opens BuyInfoDetail.
 */
public class DemandListActivity extends ProductListActivity {

	@Override
	protected String title() {
		return "分类求购";
	}

	@Override
	protected void request(RequestListener listener) {
		api.getCataBuyList(ROW_NUM, -1, 0, cataCode, listener);
	}

	@Override
	protected String listKey() {
		return "goodsBuyInfoList";
	}

	@Override
	protected Object item(JSONObject json) {
		return new BuyInfo(json);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected BaseAdapter adapter() {
		// myData holds the objects made by item, all BuyInfo here, so the raw cast hands the same
		// list to the adapter.
		return new CataBuyAdapter(context, (ArrayList) myData, 1, ROW_NUM);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, BuyInfoDetail.class);
		// ListView positions count the header rows, so those rows are subtracted to index myData;
		// with one header, position 1 is the first buy request.
		intent.putExtra("buyInfo", (BuyInfo) myData.get(position - ((android.widget.ListView) parent).getHeaderViewsCount()));
		intent.putExtra("isMyself", false);
		startActivity(intent);
	}
}
