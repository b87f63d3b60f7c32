/*
 * Shows a list of categories handed over in the intent and passes the user's pick on. A category
 * with children opens the next category level. One without children is broadcast as
 * showCataProAction so the list screens can filter by it, and the page closes either way.
 * requestCatas is the shared loader that fetches the first-level list and reports it through the
 * caller's Handler.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.adapter.SimpleListAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The category page of the supply and buy-request lists when the categories have children: the
 * categories of "cataData". One with children opens Product3rdCataActivity, its child categories;
 * one without is picked at once: the showCataProAction broadcast filters the list.
 */
public class ProductSecondCataActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<GoodsCata> cataData;
	private ListView listView;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_listview;
	}

	@Override
	protected void initPageView() {
		((MyTopBar) findViewById(R.id.topbar)).setTitle(getIntent().getStringExtra("modularName"));
		((LoadView) findViewById(R.id.loadView)).close();
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Unchecked cast: the caller must put an ArrayList<GoodsCata> under "cataData"; without
		// that extra, cataData stays null.
		cataData = (ArrayList<GoodsCata>) getIntent().getSerializableExtra("cataData");
		listView.setAdapter(new SimpleListAdapter(cataData, context));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows come before the data, so their count is subtracted from the clicked
		// position.
		GoodsCata cata = cataData.get(position - listView.getHeaderViewsCount());
		if (cata.getIsExistChild() == 1) {
			Intent intent = new Intent(context, Product3rdCataActivity.class);
			intent.putExtra("cataCode", cata.getCataCode());
			intent.putExtra("cataName", cata.getCataName());
			startActivity(intent);
		} else {
			Intent it = new Intent("com.valleren.action.showCataProAction");
			// The broadcast keys are "cateCode" and "cateName", unlike the "cataCode" and
			// "cataName" extras above; a receiver must read these spellings.
			it.putExtra("cateCode", cata.getCataCode());
			it.putExtra("cateName", cata.getCataName());
			sendBroadcast(it);
		}
		// Finishing even after starting the next level removes this page from the back stack, so
		// back skips past it.
		finish();
	}

	/**
	 * The first-level categories for the category pages of SupplyActivity and DemandActivity
	 * (their top bar's 分类): handler message 1007 with the list (empty for none), 1008 when the
	 * request fails.
	 */
	static void requestCatas(HttpApi api, final Handler handler) {
		// Asks for at most 100 categories. The results go through the caller's Handler, so they
		// are handled on that handler's thread, not on the request's.
		api.getGoodsCata(100, -1, 0, new RequestListener() {
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(1008);
			}

			public void onError(TixaException e) {
				handler.sendEmptyMessage(1008);
			}

			public void onComplete(String response) {
				try {
					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(1008);
						return;
					}
					ArrayList<GoodsCata> list = new ArrayList<GoodsCata>();
					JSONArray array = new JSONObject(response).optJSONArray("goodsCataList");
					// A missing "goodsCataList" makes array null and the loop stops at once, so
					// the caller gets 1007 with an empty list rather than 1008.
					for (int i = 0; array != null && i < array.length(); i++) {
						list.add(new GoodsCata(array.optJSONObject(i)));
					}
					handler.sendMessage(handler.obtainMessage(1007, list));
				} catch (Exception e) {
					handler.sendEmptyMessage(1008);
				}
			}
		});
	}
}
