/*
 * Offers a fixed list of two sort options and returns the one the user picks to the calling
 * screen. The static map supplies both the row labels shown by the inner adapter and the integer
 * key sent back as the "sort" extra with RESULT_OK. The adapter is created in init but only
 * attached to the list in process, after the loading view is closed. The top bar's right button
 * closes without setting a result, and its left button goes through onBackPressed.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.util.ViewHolder;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

public class SotrTypeActivity extends BaseActivity {
	private MyTopBar topBar;
	private ListView listView;
	private LoadView loadView;

	private BaseAdapter mAdapter;

	/**
	 * Keys are the sort codes returned to the caller and values are the row labels; the row
	 * position is used as an index into this map, so row order follows key order.
	 */
	public static SparseArray<String> sSortMap = new SparseArray<String>();
	static {
		sSortMap.put(0, "时间排序");
		sSortMap.put(1, "点击排序");
	}

	@Override
	protected void init() {
		super.init();
		mAdapter = new SortAdapter();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_sotrtype_activity;
	}

	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		listView = (ListView) findViewById(R.id.list);
		loadView = (LoadView) findViewById(R.id.loadView);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// SparseArray keeps keys in ascending order, and here the keys are 0 and 1, so
				// keyAt(position) equals the position; tapping the second row sends sort = 1.
				intent.putExtra("sort", sSortMap.keyAt(position));
				// Only this path sets RESULT_OK; leaving through either top-bar button gives the
				// caller no sort extra.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		topBar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View view) {
				finish();
			}

			@Override
			public void onLeftClick(View view) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		loadView.close();
		listView.setAdapter(mAdapter);
	}

	/**
	 * Serves the map's values by position, so its row count and labels always match sSortMap.
	 */
	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sSortMap.size();
		}

		@Override
		public String getItem(int position) {
			return sSortMap.valueAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a row only when no recycled view is offered; recycled rows are reset
				// below.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ind_address_item, parent, false);
			}
			TextView tv = ViewHolder.get(convertView, R.id.title);
			ImageView imageView = ViewHolder.get(convertView, R.id.indicator);
			tv.setText(getItem(position));
			// The row layout has an indicator image that this list hides on every bind, including
			// recycled rows.
			imageView.setVisibility(View.GONE);
			return convertView;
		}
	}
}
