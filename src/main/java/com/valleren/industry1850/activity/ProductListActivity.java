/*
 * Loads up to ROW_NUM goods of one category and lists them. process reads cataCode, attaches the
 * adapter over myData and starts the request. The listener turns the answer into 1001 with the
 * JSON array, 1002 for no list, or 1003 for a failure. handleMessage then fills myData and updates
 * the LoadView on the main thread. title, request, listKey, item and adapter are the overridable
 * steps that shape what is loaded and shown.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.CataProductAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The goods of one category (extra cataCode), as ProductThirdCataListActivity opens it; a row opens
 * the goods detail.
 */
public class ProductListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * This is both the request's row count and the adapter's row limit.
	 */
	protected static final int ROW_NUM = 100;
	protected String cataCode;
	/**
	 * Holds whatever item() returns. onItemClick in this class casts each entry to Goods, so a
	 * subclass with other items must override it as well.
	 */
	protected ArrayList<Object> myData = new ArrayList<Object>();
	private ListView listView;
	private LoadView loadView;
	private BaseAdapter adapter;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_listview;
	}

	@Override
	protected void initPageView() {
		((MyTopBar) findViewById(R.id.topbar)).setTitle(title());
		listView = (ListView) findViewById(R.id.list);
		loadView = (LoadView) findViewById(R.id.loadView);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		cataCode = getIntent().getStringExtra("cataCode");
		adapter = adapter();
		listView.setAdapter(adapter);
		loadView.loading();
		request(new RequestListener() {
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(1003);
			}

			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(1003);
			}

			public void onComplete(String response) {
				try {
					// An HTTP error answer and an answer without the listKey() array both give
					// null, and so 1002, no data. A body that is not JSON is caught below and
					// shown as no network.
					JSONArray array = StrUtil.isHttpException(response) ? null
							: new JSONObject(response).optJSONArray(listKey());
					Message msg = mHandler.obtainMessage(array == null ? 1002 : 1001);
					msg.obj = array;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					L.e(e.toString());
					mHandler.sendEmptyMessage(1003);
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 1001 always carries a non-null array, because onComplete sends 1001 only in that case.
		if (msg.what == 1001) {
			JSONArray array = (JSONArray) msg.obj;
			for (int i = 0; i < array.length(); i++) {
				// Items are appended, so a second load would add to the list rather than replace
				// it.
				myData.add(item(array.optJSONObject(i)));
			}
			adapter.notifyDataSetChanged();
			loadView.close();
		} else if (msg.what == 1002) {
			loadView.showNodataView();
		} else {
			loadView.noNetWork(null);
		}
		return true;
	}

	protected String title() {
		return "分类产品";
	}

	protected void request(RequestListener listener) {
		api.getCataProductList(ROW_NUM, -1, 0, cataCode, listener);
	}

	protected String listKey() {
		return "goodsAllList";
	}

	protected Object item(JSONObject json) {
		return new Goods(json);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected BaseAdapter adapter() {
		return new CataProductAdapter(context, (ArrayList) myData, 1, ROW_NUM);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, SellInfoFragment.class);
		// Header rows are subtracted; e.g. with one header, the first goods row is at position 1
		// and maps to index 0.
		intent.putExtra("good", (Goods) myData.get(position - listView.getHeaderViewsCount()));
		intent.putExtra("isMyself", false);
		startActivity(intent);
	}
}
