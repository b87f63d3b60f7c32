/*
 * Lists the payment methods held in sPaymentMap and hands the chosen key back to the caller as the
 * "payment" extra with RESULT_OK. The adapter reads labels by position from the same map, and the
 * click handler reads the key at that position.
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

public class PaymentActivity extends BaseActivity {
	/**
	 * Maps payment keys to labels. A SparseArray keeps its keys sorted, so list position i matches
	 * both keyAt(i) and valueAt(i).
	 */
	public static SparseArray<String> sPaymentMap = new SparseArray<String>();
	static {
		sPaymentMap.put(0, "线下支付");
		sPaymentMap.put(1, "支付宝");
	}

	private ListView listView;
	private MyTopBar topBar;
	private PaymentAdapter mAdapter;

	@Override
	protected void init() {
		super.init();
		mAdapter = new PaymentAdapter();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_payment_activity;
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The key is returned rather than the position, so the caller can look up the
				// label with sPaymentMap.get.
				intent.putExtra("payment", sPaymentMap.keyAt(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Neither top bar button sets a result, so closing this way gives the caller the default
		// cancelled result.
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
		listView.setAdapter(mAdapter);
	}

	private class PaymentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sPaymentMap.size();
		}

		@Override
		public String getItem(int position) {
			return sPaymentMap.valueAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses the address row layout with its indicator hidden; ViewHolder.get finds
				// the title and indicator views inside the row.
				convertView = LayoutInflater.from(context).inflate(R.layout.ind_address_item, parent, false);
			}
			TextView title = ViewHolder.get(convertView, R.id.title);
			ImageView indicator = ViewHolder.get(convertView, R.id.indicator);

			title.setText(getItem(position));
			indicator.setVisibility(View.GONE);
			return convertView;
		}

	}

}
