/*
 * Provides a two-level place picker that reports the user's choice by broadcast rather than by an
 * activity result. Each onStart loads the first-level list. A click there broadcasts that zone
 * with an empty second name, hides the list and requests its children. A click in the second list
 * broadcasts the parent name with the child's name and code, then closes the page. Both lists
 * share one adapter, and handler swaps its contents and toggles list visibility according to which
 * request answered (1001 for the top level, 1004 for children).
 */
package com.valleren.industry1850.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.PlacesAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.CityInfo;
import com.valleren.industry1850.widget.IndexableListView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EnterprisePlaceActivity extends BaseActivity {

	private MyTopBar topBar;

	/**
	 * Both lists use the single adapter, so each reply replaces what the other list would show;
	 * the handler keeps only one list visible.
	 */
	private IndexableListView mListView, mListView2;

	private PlacesAdapter adapter;

	/**
	 * selectedZone is the first-level pick, kept so the second-level click can send its name.
	 * selectedSubZone is the child pick.
	 */
	private CityInfo selectedZone, selectedSubZone;

	private LoadView view_loading;

	@Override
	public void onStart() {
		super.onStart();
		requestData();
	}

	private void initData() {
		context.sendBroadcast(new Intent("com.valleren.action.HomePageInitsuccess"));
	}

	private void initView() {

		view_loading = (LoadView) findViewById(R.id.loadView);

		topBar = (MyTopBar) findViewById(R.id.topbar);

		topBar.setTitle("酒店查询");
		topBar.setRightText("完成");
		// Both the right button and back only close the page. Any choice has already been
		// broadcast by the list clicks.
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				finish();
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
	}

	private void initPlaceList() {
		adapter = new PlacesAdapter(context);
		mListView = (IndexableListView) findViewById(R.id.lv_hotel_place);
		mListView.setFastScrollEnabled(true);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Keeps the first pick in selectedZone, because the second list's click handler reads its
				// zone name. A broadcast goes out straight away with an empty second name, so
				// listeners see the first-level choice even if no child is picked.
				selectedZone = adapter.getItem(pos);
				Intent intent = new Intent();
				intent.setAction("com.valleren.action.enterPlace");
				intent.putExtra("cityname", selectedZone.getZoneName());
				intent.putExtra("cityname2", "");
				intent.putExtra("citycode", selectedZone.getZoneCode());
				sendBroadcast(intent);
				requestData2(selectedZone.getZoneCode());
				// Hiding the first list at once leaves only the loading view until the child list
				// arrives.
				mListView.setVisibility(View.GONE);
			}
		});
	}

	private void initPlaceList2() {
		mListView2 = (IndexableListView) findViewById(R.id.lv_hotel_place2);
		mListView2.setFastScrollEnabled(false);
		mListView2.setAdapter(adapter);
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				selectedSubZone = adapter.getItem(pos);
				Intent intent = new Intent();
				intent.setAction("com.valleren.action.enterPlace");
				// The parent name comes from selectedZone, so this relies on an earlier
				// first-level click. The code sent is the child's, so listeners receive a second
				// broadcast with a narrower code.
				intent.putExtra("cityname", selectedZone.getZoneName());
				intent.putExtra("cityname2", selectedSubZone.getZoneName());
				intent.putExtra("citycode", selectedSubZone.getZoneCode());
				sendBroadcast(intent);
				finish();
			}
		});
	}

	private void requestData() {
		view_loading.loading();
		api.requestCityList(new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1008);

			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {
				Message msg = handler.obtainMessage();
				msg.what = 1001;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Child zones of the given code. The reply arrives as 1004 so the handler shows the second
	 * list instead of the first.
	 */
	private void requestData2(String code) {
		view_loading.loading();
		api.requestCity2List(code, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1008);

			}

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String result) {
				Message msg = handler.obtainMessage();
				msg.what = 1004;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<CityInfo> list = null;
			switch (msg.what) {
			case 1001:
				view_loading.close();
				// On a top-level reply the first list is shown and the second hidden, so
				// restarting from onStart always lands on the top level.
				mListView.setVisibility(View.VISIBLE);
				mListView2.setVisibility(View.GONE);
				list = parseCityResult(context, (String) msg.obj);
                // null means an empty or unparsable reply, and the adapter then keeps its old
                // entries.
                if (list != null) {
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }


				break;
			case 1003:
				// Retry always reloads the first level, even when the failure came from the child
				// request.
				view_loading.noNetWork(new View.OnClickListener() {
					public void onClick(View v) {
						requestData();
					}
				});
				Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				view_loading.close();
				mListView2.setVisibility(View.VISIBLE);
				// parseCity2Result returns null when r is false, leaving the adapter's current
				// entries in the now-visible second list.
				list = parseCity2Result(context, (String) msg.obj);
				if (list != null) {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			// 1008 (IOException) and 1003 (TixaException) are handled the same way.
			case 1008:
				view_loading.noNetWork(new View.OnClickListener() {
					public void onClick(View v) {
						requestData();
					}
				});
				Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle arg0) {
		initData();
		initView();
		initPlaceList();
		initPlaceList2();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_enterprise_place_activity;
	}

	/**
	 * Expects a bare JSON array of zone objects. Fields missing from an entry become empty strings
	 * through optString. A bad entry partway through jumps to the catch, so the list returned
	 * holds only the entries before it. Text that is not a JSON array yields null.
	 */
	private List<CityInfo> parseCityResult(Context mContext, String result) {
		List<CityInfo> dataList = null;
		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONArray array = new JSONArray(jsonParser);

			dataList = new ArrayList<CityInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String zoneCode = object.optString("zoneCode");
				String zoneName = object.optString("zoneName");
				String parentCode = object.optString("parentCode");
				String zoneLevel = object.optString("zoneLevel");
				String zonenameCH = object.optString("zonenameCH");
				String telCode = object.optString("telCode");
				CityInfo cityInfo = new CityInfo();
				cityInfo.setZoneCode(zoneCode);
				cityInfo.setZoneName(zoneName);
				cityInfo.setParentCode(parentCode);
				cityInfo.setZoneLevel(zoneLevel);
				cityInfo.setZonenameCH(zonenameCH);
				cityInfo.setTelCode(telCode);
				dataList.add(cityInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Expects an object with a boolean r and a data array, and builds a list only when r is true.
	 * cityList is created before data is read, so a true r with data missing gives an empty list,
	 * and a malformed entry gives a partial one.
	 */
	private List<CityInfo> parseCity2Result(Context mContext, String result) {
		List<CityInfo> cityList = null;

		if (TextUtils.isEmpty(result)) {
			return null;
		}

		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject object = new JSONObject(jsonParser);

			boolean r = object.getBoolean("r");
			if (r) {
				cityList = new ArrayList<CityInfo>();
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object1 = array.getJSONObject(i);
					String zoneCode = object1.optString("zoneCode");
					String zoneName = object1.optString("zoneName");
					String parentCode = object1.optString("parentCode");
					String zoneLevel = object1.optString("zoneLevel");
					String zonenameCH = object1.optString("zonenameCH");
					String telCode = object1.optString("telCode");
					CityInfo cityInfo = new CityInfo();
					cityInfo.setZoneCode(zoneCode);
					cityInfo.setZoneName(zoneName);
					cityInfo.setParentCode(parentCode);
					cityInfo.setZoneLevel(zoneLevel);
					cityInfo.setZonenameCH(zonenameCH);
					cityInfo.setTelCode(telCode);
					cityList.add(cityInfo);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityList;
	}

}
