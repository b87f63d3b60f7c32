/*
 * Lets the user pick an expected salary range from a fixed list and returns the chosen key to the
 * caller as the int extra "salary" with RESULT_OK. The static sSalaryMap supplies both the row
 * labels and the keys. The adapter reads it by index, so a row's position maps to keyAt(position).
 */
package com.valleren.industry1850.activity;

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
import com.valleren.industry1850.widget.MyTopBar;

/***
 * 选择期望薪水
 */
public class SalaryActivity extends BaseActivity {

	private ListView listView;
	private MyTopBar topBar;
	private BaseAdapter mAdapter;

	/**
	 * SparseArray keeps its keys in ascending order, so index order is 0, 1, 2, 4, 6 and so on.
	 * For example, index 3 holds key 4, "2001-4000".
	 */
	public static SparseArray<String> sSalaryMap = new SparseArray<String>();

	static {
		sSalaryMap.put(0, "面议");
		sSalaryMap.put(1, "1000及以下");
		sSalaryMap.put(2, "1001-2000");
		sSalaryMap.put(4, "2001-4000");
		sSalaryMap.put(6, "4001-6000");
		sSalaryMap.put(8, "6001-8000");
		sSalaryMap.put(10, "8001-10000");
		sSalaryMap.put(15, "10001-15000");
		sSalaryMap.put(25, "15001-25000");
		sSalaryMap.put(100, "25000以上");
	}

	@Override
	protected void init() {
		super.init();
		mAdapter = new SalaryAdapter();

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_salary_activity;
	}

	@Override
	protected void initPageView() {
		listView = (ListView) findViewById(R.id.list);
		topBar = (MyTopBar) findViewById(R.id.topbar);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent data = new Intent();
				// The key is returned, not the position. Tapping row 3 returns 4, and tapping the
				// last row returns 100.
				data.putExtra("salary", sSalaryMap.keyAt(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Both top-bar buttons leave without calling setResult, so the caller receives
		// RESULT_CANCELED and no data.
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				finish();
			}

			@Override
			public void onLeftClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Attaching the adapter needs listView, which initPageView has already looked up, and
		// mAdapter, which init has already created.
		listView.setAdapter(mAdapter);
	}

	private class SalaryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sSalaryMap.size();
		}

		@Override
		public String getItem(int position) {
			return sSalaryMap.valueAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not salary keys. The click listener converts a position with
			// keyAt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ind_address_item, parent, false);
			}
			TextView titleView = ViewHolder.get(convertView, R.id.title);
			ImageView indicatorView = ViewHolder.get(convertView,
					R.id.indicator);
			titleView.setText(getItem(position));
			// The address-list row layout is reused with its indicator hidden. This is set on
			// every bind, so recycled rows stay hidden too.
			indicatorView.setVisibility(View.GONE);
			return convertView;
		}

	}

}
