/*
 * Shows one level of an address picker: the list starts with a row for the whole parent zone,
 * followed by that zone's child zones. init reads the parent zone from the arguments. process
 * starts getZone, which tries the file cache and then the server. Both paths post message 1001 or
 * a network-error code to handleMessage, which rebuilds the list. Tapping a zone that has children
 * pushes another AddressFragment for it onto the back stack. Tapping any other zone returns it to
 * AddressActivity's caller as the result.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.AddressAdapter;
import com.valleren.industry1850.base.BaseFragment;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.MessageCode;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.widget.LoadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址
 */
public class AddressFragment extends BaseFragment {

	/**
	 * LOG
	 */
	private static final String TAG = "AddressOneFragment";
	private ListView listView;

	/**
	 * Backing list handed to the adapter in init; it is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to refresh the ListView.
	 */
	private List<ZoneInfo> mData;
	private AddressActivity mActivity;
	private FragmentManager mFragmentManager;
	private BaseAdapter mAdapter;
	private LoadView view_loading;
	private String mTitle;
	private ZoneInfo mZone;

	@Override
	protected void init() {
		super.init();
		// The host must be an AddressActivity, since its title bar and setResult/finish are used
		// directly.
		mActivity = (AddressActivity) getActivity();
		mFragmentManager = getFragmentManager();
		mTitle = getArguments().getString("title");
		// The parent zone whose children this page lists; getZone and handleMessage both read its
		// code and names.
		mZone = (ZoneInfo) getArguments().getSerializable("zone");
		mData = new ArrayList<ZoneInfo>();
		mAdapter = new AddressAdapter(mData, context);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_address_fragment;
	}

	@Override
	protected void initPageView(ViewGroup view) {
		listView = (ListView) view.findViewById(R.id.list);
		view_loading = (LoadView) view.findViewById(R.id.loadView);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ZoneInfo zone = mData.get(position);

				// Zones with children open a nested page keyed by that zone, so each drill-down
				// level is a separate back-stack entry and Back returns to the parent level.
				if (zone.isExistChild()) {
					Fragment fragment = new AddressFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", zone.getZoneName());
					bundle.putSerializable("zone", zone);
					fragment.setArguments(bundle);
					FragmentTransaction transaction = mFragmentManager
							.beginTransaction();
					transaction.setCustomAnimations(R.anim.slide_right_in,
							R.anim.slide_left_out, R.anim.slide_left_in,
							R.anim.slide_right_out);
					transaction
							.replace(R.id.container, fragment);
					// Adding to the back stack is what makes Back undo the replace instead of
					// leaving the picker.
					transaction.addToBackStack(TAG);
					transaction.commitAllowingStateLoss();
				} else {
					// A leaf zone ends the whole picker: the chosen ZoneInfo goes back under the
					// "zone" extra with RESULT_OK.
					Intent intent = new Intent();
					intent.putExtra("zone", zone);
					mActivity.setResult(Activity.RESULT_OK,
							intent);
					mActivity.finish();
				}

			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		listView.setAdapter(mAdapter);
		mActivity.setTopBarTitle(mTitle);

		// If mData already holds entries, the existing list is shown without fetching again;
		// otherwise the loading view is shown while the zones are fetched.
		if (mData != null && mData.size() > 0) {
			view_loading.close();
		} else {
			view_loading.loading();
			getZone();
		}
	}

	/**
	 * The cache is keyed by the parent zone code, so each level is cached separately and a cache
	 * hit never reaches the network.
	 */
	private void getZone() {
		final String zoneCode = mZone.getZoneCode();
		ArrayList<ZoneInfo> listZone = getZoneFromLocal(zoneCode);
		if (listZone != null && listZone.size() > 0) {
			Message msg = handler.obtainMessage(1001);
			msg.obj = listZone;
			handler.sendMessage(msg);
		} else {
			api.getZonesByParentCode(zoneCode, new RequestListener() {

				@Override
				public void onIOException(IOException arg0) {
					L.w(TAG, arg0.toString());
					handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
				}

				@Override
				public void onError(TixaException arg0) {
					L.w(TAG, arg0.toString());
					handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
				}

				@Override
				public void onComplete(String arg0) {
					arg0 = arg0.trim();
					try {
						ArrayList<ZoneInfo> arr = new ArrayList<ZoneInfo>();
						JSONObject obj = new JSONObject(arg0);
						// A "zone" value of "none" means the parent has no children; arr stays
						// empty and an empty 1001 is still posted, which only closes the loading
						// view.
						if (!obj.optString("zone").equals("none")) {
							JSONArray array = obj.optJSONArray("zone");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject zone = array.getJSONObject(i);
									// Each child keeps a reference to the parent zone passed in.
									ZoneInfo info = new ZoneInfo(zone, mZone);
									arr.add(info);
								}
								// Only non-empty child lists are cached, so a "none" answer is
								// asked for again on the next visit.
								saveZoneToLocal(arr, zoneCode);
							}
						}
						Message msg = handler.obtainMessage(1001);
						msg.obj = arr;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						L.w(TAG, e.toString());
						handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
					}

				}
			});
		}
	}

	/**
	 * Reads the list stored by saveZoneToLocal at CACHE_DIR + "/zone/" + zoneCode; the cast
	 * assumes that file holds an ArrayList<ZoneInfo>.
	 */
	private ArrayList<ZoneInfo> getZoneFromLocal(String zoneCode) {
		return (ArrayList<ZoneInfo>) FileUtil.getFile(Constants.CACHE_DIR
				+ "/zone/" + zoneCode);
	}

	private void saveZoneToLocal(final ArrayList<ZoneInfo> mZoneList,
			final String zoneCode) {

		new Thread() {
			public void run() {
				try {
					FileUtil.saveFile(Constants.CACHE_DIR + "/zone/", zoneCode,
							mZoneList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.run();

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message ends loading, whether it reports success or failure.
		view_loading.close();
		switch (msg.what) {
		case 1001:
			List<ZoneInfo> arr = (ArrayList<ZoneInfo>) msg.obj;
			if (arr != null && arr.size() > 0) {
				// Builds the synthetic first row that stands for the whole parent zone and carries
				// the parent's code. For a parent named "X" with a non-empty code, the row reads
				// "全X". For a parent with an empty code, the name is used unprefixed.
				ZoneInfo info = new ZoneInfo();
				info.setZoneCode(mZone.getZoneCode());
				if (TextUtils.isEmpty(mZone.getZoneCode())) {
					info.setZoneName(mZone.getZoneName());
				} else {
					info.setZoneName("全" + mZone.getZoneName());
				}
				info.setFullZoneName(mZone.getFullZoneName());
				// Clear and refill rather than append, so retries or repeated loads never
				// duplicate rows.
				mData.clear();
				mData.add(info);
				mData.addAll(arr);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case MessageCode.NETWORK_ERROR:
			// The retry button re-runs getZone, which checks the cache again before the network.
			view_loading.noNetWork(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view_loading.loading();
					getZone();
				}
			});
			break;

		default:
			break;
		}
		return true;
	}
}
