/*
 * Shows a fixed list of education levels and returns the picked level's numeric code to the
 * calling activity. The static map holds codes 0 to 9 with their labels. The adapter lists them in
 * key order, and a tap sends the key at that position back as the "education" extra with
 * RESULT_OK.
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

public class CreateEducationActivity extends BaseActivity {

	private ListView listView;
	private BaseAdapter mAdapter;
	/**
	 * Public and static, so the label for a returned code can be looked up from anywhere; for
	 * example, get(5) gives 本科.
	 */
	public static SparseArray<String> sCreateEducationMap = new SparseArray<String>();

	static {
		sCreateEducationMap.put(0, "初中");
		sCreateEducationMap.put(1, "高中");
		sCreateEducationMap.put(2, "中技");
		sCreateEducationMap.put(3, "中专");
		sCreateEducationMap.put(4, "大专");
		sCreateEducationMap.put(5, "本科");
		sCreateEducationMap.put(6, "MBA");
		sCreateEducationMap.put(7, "硕士");
		sCreateEducationMap.put(8, "博士");
		sCreateEducationMap.put(9, "其他");
	}

	private MyTopBar topBar;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_education_activity;
	}

	@Override
	protected void init() {
		super.init();
		// The adapter is built here but attached in process, once the list view has been found.
		mAdapter = new EducationAdapter();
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
				// keyAt follows ascending key order; with keys 0 to 9 and no gaps, position 5
				// yields code 5.
				intent.putExtra("education", sCreateEducationMap.keyAt(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED and no extra.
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

	private class EducationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sCreateEducationMap.size();
		}

		@Override
		public String getItem(int position) {
			// valueAt uses the same index as keyAt in the click handler, so the label shown and
			// the code returned match.
			return sCreateEducationMap.valueAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is passed in; reused rows get their
				// text reset below.
				convertView = LayoutInflater.from(context).inflate(R.layout.ind_address_item, parent, false);
			}
			final TextView title = ViewHolder.get(convertView, R.id.title);
			final ImageView indicator = ViewHolder.get(convertView, R.id.indicator);
			final String text = getItem(position);
			title.setText(text);
			// The row layout's indicator is hidden for every entry on this list.
			indicator.setVisibility(View.GONE);
			return convertView;
		}
	}

}
