/*
 * Fetches a list of goods from api.yaoyao and shows it in a ListView through SellInfoAdapter, with
 * LoadView covering the loading, empty and error states. The network callback never touches views;
 * it posts message 1001 with the parsed list, 1002 for no results or 1003 for failures to handler,
 * which updates the views. onCreateView runs initData before initView because the view setup needs
 * the config, application and list, and initView starts the first request. Tapping a row opens one
 * of two detail screens depending on the goods' search type.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SellInfoAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeListActivity extends Fragment implements AdapterView.OnItemClickListener {
	private View view;
	private HttpApi api;
	private String appID, modularName;
	private LoadView view_loading;
	private ListView listView;
	private ArrayList<Goods> myData;
	private SellInfoAdapter adapter;
	private IndexData indexData;
	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1001:
					view_loading.close();
					// myData is the list the adapter was built on, so it is cleared and refilled
					// in place instead of replaced.
					myData.clear();
					myData.addAll((ArrayList<Goods>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case 1002:
					view_loading.showNodataView();
					break;
				case 1003:
					// The retry click shows the spinner again and repeats the same request.
					view_loading.noNetWork(new View.OnClickListener() {
						public void onClick(View v) {
							view_loading.loading();
							getData();
						}
					});
					break;
			}
		};
	};
	private boolean isDestroy;
	private FragmentActivity context;
	private TopBar topbar;
	private TopBarUtil util;
	private boolean isNav;
	private PageConfig config;
	private IndustryApplication application;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_shakelist_fragment, null);
		initData();
		initView();
		return view;
	}

	private void initData() {
		modularName = getArguments().getString("modularName");
		context = getActivity();
		myData = new ArrayList<Goods>();
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		config = new PageConfigParser(context, "layout/DemandLayout.xml").parser();
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		// A missing module name falls back to the default title.
		if (StrUtil.isEmpty(modularName)) {
			modularName = "摇一摇";
		}
		// The back-button kind and bar style come from the page config parsed from
		// layout/DemandLayout.xml.
		int backItem = config.getNavi().getBackItem();
		int style = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName, getFragmentManager(), context, application.getTemplateId(), false, style);
		util.showConfig();

		view_loading = (LoadView) view.findViewById(R.id.loadView);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new SellInfoAdapter(context, myData, 20);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		getData();
	}

	private void getData() {
		api.yaoyao(new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				// An IOException is logged and sent as 1003, which offers the retry view.
				L.e("未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<Goods> arr = new ArrayList<Goods>();
				try {
					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject json = new JSONObject(response);
						// The server marks an empty result with the string "none" in place of an
						// array. If yaoList is absent, result is empty, optJSONArray returns null
						// and the loop throws, which the catch turns into 1003.
						String result = json.has("yaoList") ? json.optString("yaoList") : "";
						if (result.equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
							JSONArray array = json.optJSONArray("yaoList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject json2 = array.optJSONObject(i);
								Goods good = new Goods(json2);
								arr.add(good);
							}
							Message msg = new Message();
							msg.obj = arr;
							msg.what = 1001;
							// An empty array still sends 1001, which closes the loading view and
							// shows an empty list instead of the no-data view.
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		isDestroy = true;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int clickedPosition, long rowId) {
		// Header rows shift adapter positions, so their count is subtracted to index myData.
		int position = clickedPosition - listView.getHeaderViewsCount();
		Goods good = myData.get(position);
		// A positive search type opens the supply detail screen with the id and goods in a bundle;
		// otherwise the goods open in SellInfoFragment marked as not the user's own.
		if (good.getSearchType() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("id", good.getId() + "");
			bundle.putSerializable("goods", good);
			Intent intent = new Intent(context, SupplySamuluDetailFragment.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, SellInfoFragment.class);
			intent.putExtra("good", myData.get(position));
			intent.putExtra("isMyself", false);
			context.startActivity(intent);
		}

	}
}
