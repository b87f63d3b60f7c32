/*
 * Shows a popup for picking an administrative region from up to three levels of lists, and reports
 * the chosen ZoneInfo to the listener and the anchor TextView. Each list takes its child regions
 * from a file cache keyed by the parent code, or else from an HTTP request. The request's callback
 * posts the parsed list to the Handler, and zoneData appends it to the matching list. Taps in
 * onItemClick either select a region, which dismisses the popup, or load the next level. onDismiss
 * resets which lists are visible.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.PopupMenu;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SimpleListAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.ZoneInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行政区域选择弹出菜单
 * 
 */
public class ZoneMenu implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

	private static final String TAG = "ZoneMenu";
	// 查询区域等级
	private static final int PROVINCE = 1;
	private static final int TOWN = 2;
	private static final int AREA = 3;

	private static final String ALL = "000000";

	private TextView parentView;
	private LayoutInflater mInflater;
	private PopupMenu zonePopupMenu;// 区域弹出菜单
	private Context mContext;

	private View zoneFrame;
	private RelativeLayout zone1Layout;
	private LinearLayout zone2Layout;
	private ListView zone1ListView;
	private ListView zone2ListView;
	private ListView zone3ListView;
	private ListView zone4ListView;

	private IndustryApplication application;
	private String appID;
	private HttpApi api;

	private SimpleListAdapter zone1Adapter;
	private LeftZoneAdapter zone2Adapter;
	private SimpleListAdapter zone3Adapter;

	/**
	 * Backing lists for the three levels. In each list, index 0 is a header entry made by
	 * setFirstItem; for the second and third levels that header carries the parent region's code.
	 */
	private ArrayList<ZoneInfo> zone1List = new ArrayList<ZoneInfo>();
	private ArrayList<ZoneInfo> zone2List = new ArrayList<ZoneInfo>();
	private ArrayList<ZoneInfo> zone3List = new ArrayList<ZoneInfo>();

	// 是否只能选择一级区域
	private boolean isSingleLevel = false;
	private View bgView;

	private OnZoneSelectedListener mListener;

	/**
	 * A no-argument Handler is bound to the looper of the thread that builds the menu, so list
	 * updates from the request callback run there. Message 1001 carries the parsed list in obj,
	 * the level in arg1 and the requested parent code under "parentCode"; 1002 is sent when the
	 * server answers "none".
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				zoneData(msg);
				break;
			case 1002:
				noData(msg);
				break;
			}
		}
	};

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 */
	public ZoneMenu(Context mContext, TextView parentView, View bgView) {
		this(mContext, parentView, bgView, 1000);
	}

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 * @param style
	 *            弹出菜单样式
	 */
	public ZoneMenu(Context mContext, TextView parentView, View bgView, int style) {
		// initView must run before initData, because initData fills zone1List and notifies
		// zone1Adapter, which initView creates.
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		this.parentView = parentView;
		this.bgView = bgView;

		initView(style);
		initData();
	}

	private void initView(int style) {
		zoneFrame = mInflater.inflate(R.layout.ind_zonemenu, null);
		zone1Layout = (RelativeLayout) zoneFrame.findViewById(R.id.first_layout);
		zone2Layout = (LinearLayout) zoneFrame.findViewById(R.id.second_layout);

		// Style 1000 keeps the layout's own backgrounds; 1001 swaps both panels to another
		// drawable; any other value is treated like 1000.
		if (style == 1000) {

		} else if (style == 1001) {
			zone1Layout.setBackgroundResource(R.drawable.popup_menu_bg_white_right);
			zone2Layout.setBackgroundResource(R.drawable.popup_menu_bg_white_right);
		}

		zone1ListView = (ListView) zoneFrame.findViewById(R.id.list1);
		zone2ListView = (ListView) zoneFrame.findViewById(R.id.list2);
		zone3ListView = (ListView) zoneFrame.findViewById(R.id.list3);
		zone4ListView = (ListView) zoneFrame.findViewById(R.id.list4);

		zone1Adapter = new SimpleListAdapter(zone1List, mContext);
		zone2Adapter = new LeftZoneAdapter();
		zone3Adapter = new SimpleListAdapter(zone3List, mContext);

		zone1ListView.setAdapter(zone1Adapter);
		zone2ListView.setAdapter(zone2Adapter);
		zone3ListView.setAdapter(zone3Adapter);
		// zone4ListView shares zone2Adapter with zone2ListView, so both show zone2List;
		// onItemClick therefore reads list4 taps from zone2List.
		zone4ListView.setAdapter(zone2Adapter);

		zone1ListView.setOnItemClickListener(this);
		zone2ListView.setOnItemClickListener(this);
		zone3ListView.setOnItemClickListener(this);
		zone4ListView.setOnItemClickListener(this);

		zonePopupMenu = new PopupMenu(mContext, parentView);
		zonePopupMenu.create(zoneFrame, 1000);
		zonePopupMenu.setBackgroundView(bgView);
		zonePopupMenu.setOnDismissListener(this);
	}

	private void initData() {
		// 设置一级全部
		ZoneInfo zoneInfo = new ZoneInfo();
		zoneInfo.setZoneName("全部地区");
		zoneInfo.setZoneCode("0");
		setFirstItem(zoneInfo, PROVINCE);

		// 从本地读取行政区划，如果没有则调用接口请求行政区域
		ArrayList<ZoneInfo> zoneInfoLsit = getZoneFromLocal(ALL);
		if (null != zoneInfoLsit && zoneInfoLsit.size() > 0) {
			zone1List.addAll(zoneInfoLsit);
			zone1Adapter.notifyDataSetChanged();
		} else {
			// ALL is the parent code for the top level; the network result arrives later through
			// the Handler with level PROVINCE.
			getZoneByCode(ALL, PROVINCE);
		}
	}

	/**
	 * 显示弹出菜单
	 */
	public void show() {
		zonePopupMenu.show();
	}

	/**
	 * 关闭弹出菜单
	 */
	public void dismiss() {
		zonePopupMenu.dismiss();
	}

	/**
	 * When true, any tap in the first list selects that region instead of opening its children.
	 */
	public void setSingleLevel(boolean isSingle) {
		this.isSingleLevel = isSingle;
	}

	@Override
	public void onDismiss() {
		// Returns the popup to its first-level view for the next show; the list contents are left
		// as they are.
		zone1ListView.setVisibility(View.VISIBLE);
		zone4ListView.setVisibility(View.GONE);
		zone1Layout.setVisibility(View.VISIBLE);
		zone2Layout.setVisibility(View.GONE);
	}

	/**
	 * 根据行政区划CODE查询子行政区域集合
	 * 
	 * @param zoneCode
	 */
	private void getZoneByCode(final String zoneCode, final int zoneLevel) {
		api.getZonesByParentCode(zoneCode, new RequestListener() {
			public void onIOException(IOException e) {
				L.e(e.toString());
			}

			public void onError(TixaException e) {
				L.e(e.toString());
			}

			public void onComplete(String result) {
				// A response that StrUtil.isHttpException flags is dropped silently. A missing or
				// empty "zone" array sends no message at all, so the list keeps only its header.
				result = result.trim();
				if (StrUtil.isHttpException(result))
					return;
				try {
					JSONObject httpDataJO = new JSONObject(result);
					String zone = httpDataJO.optString("zone");
					if (!zone.equals("none")) {
						ArrayList<ZoneInfo> zoneInfoLsit = new ArrayList<ZoneInfo>();
						JSONArray zoneJA = httpDataJO.optJSONArray("zone");
						if (zoneJA != null && zoneJA.length() > 0) {
							for (int i = 0; i < zoneJA.length(); i++) {
								JSONObject zoneObj = zoneJA.getJSONObject(i);
								ZoneInfo zoneInfo = new ZoneInfo(zoneObj);
								zoneInfoLsit.add(zoneInfo);
							}
							// 存本地
							saveZoneToLocal(zoneInfoLsit, zoneCode);
							// 更新界面
							Message message = handler.obtainMessage();
							message.what = 1001;
							message.arg1 = zoneLevel;
							message.obj = zoneInfoLsit;
							message.getData().putString("parentCode", zoneCode);
							handler.sendMessage(message);
						}
					} else {
						handler.sendEmptyMessage(1002);
					}

				} catch (JSONException e) {
					L.e(e.toString());
				}
			}
		});
	}

	/**
	 * 行政区划对象集合绑定数据
	 */
	private void zoneData(Message msg) {
		ArrayList<ZoneInfo> zoneInfoLsit = (ArrayList<ZoneInfo>) msg.obj;
		if (zoneInfoLsit != null && zoneInfoLsit.size() > 0) {
			switch (msg.arg1) {
			case PROVINCE:
				zone1List.addAll(zoneInfoLsit);
				zone1Adapter.notifyDataSetChanged();
				break;
			case TOWN:
				// The header at index 0 holds the code of the parent being shown. A late response
				// for another parent fails this check and is discarded. For example, if a tap on
				// province A is quickly followed by a tap on B, A's reply does not match B's
				// header code.
				if (zone2List.isEmpty() || !zone2List.get(0).getZoneCode().equals(msg.getData().getString("parentCode")))
					break;
				zone2List.addAll(zoneInfoLsit);
				zone2Adapter.notifyDataSetChanged();
				break;
			case AREA:
				if (zone3List.isEmpty() || !zone3List.get(0).getZoneCode().equals(msg.getData().getString("parentCode")))
					break;
				zone3List.addAll(zoneInfoLsit);
				zone3Adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void noData(Message msg) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		L.d(TAG, parent.getAdapter().getCount() + " " + parent.getChildCount());
		switch (parent.getId()) {
		case R.id.list1:
			L.d(TAG, "一级区域" + position);
			ZoneInfo item1 = zone1List.get(position);

			// Position 0 is the header entry, so tapping it selects the whole level, just as
			// single-level mode does for every row.
			if (position == 0 || isSingleLevel) {
				selectZone(item1);
			} else {
				String zoneCode1 = item1.getZoneCode();
				// These three regions are selected directly and never open a second level.
				if (zoneCode1.equals("710000") || zoneCode1.equals("810000") || zoneCode1.equals("820000")) {
					selectZone(item1);// 台湾、香港、澳门
				} else {
					// 清除2、3级列表数据
					zone2List.clear();
					zone3List.clear();
					zone2Adapter.notifyDataSetChanged();
					zone3Adapter.notifyDataSetChanged();
					// 二级标题设置为选中的
					setFirstItem(item1, TOWN);
					// 从本地读取行政区划，如果有更新
					ArrayList<ZoneInfo> zoneInfoLsit = getZoneFromLocal(zoneCode1);
					if (null != zoneInfoLsit && zoneInfoLsit.size() > 0) {
						zone2List.addAll(zoneInfoLsit);
						zone2Adapter.notifyDataSetChanged();
					} else {
						getZoneByCode(zoneCode1, TOWN);
					}

					// For the four codes listed, only one more column is shown: list1 is swapped
					// for list4 inside the first panel, and list3 stays hidden. Every other
					// province switches to the second panel, which shows list2 and list3.
					if (zoneCode1.equals("110000") || zoneCode1.equals("120000") || zoneCode1.equals("310000") || zoneCode1.equals("500000")) {
						zone1ListView.setVisibility(View.GONE);
						zone4ListView.setVisibility(View.VISIBLE);
					} else {
						zone1Layout.setVisibility(View.GONE);
						zone2Layout.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case R.id.list2:
			L.d(TAG, "二级区域" + position);
			ZoneInfo item2 = zone2List.get(position);
			if (position == 0) {
				selectZone(item2);
			} else {
				// 显示箭头
				for (int i = 0; i < parent.getChildCount(); i++) {
					if (parent.getChildAt(i) == view) {
						view.findViewById(R.id.fun_arrow).setVisibility(View.VISIBLE);
					} else {
						parent.getChildAt(i).findViewById(R.id.fun_arrow).setVisibility(View.GONE);
					}
				}
				// 更新数据，刷新界面
				int count = parent.getAdapter().getCount();
				for (int i = 0; i < count; i++) {
					if (i == position) {
						zone2List.get(i).setChecked(true);
					} else {
						zone2List.get(i).setChecked(false);
					}
				}
				// 三级标题设置为选中的
				setFirstItem(item2, AREA);
				String zoneCode2 = item2.getZoneCode();

				// 从本地读取行政区划，如果有更新
				ArrayList<ZoneInfo> zoneInfoLsit = getZoneFromLocal(zoneCode2);
				if (null != zoneInfoLsit && zoneInfoLsit.size() > 0) {
					zone3List.addAll(zoneInfoLsit);
					zone3Adapter.notifyDataSetChanged();
				} else {
					getZoneByCode(item2.getZoneCode(), AREA);
				}
			}
			break;
		case R.id.list3:
			L.d(TAG, "三级区域" + position);
			ZoneInfo item3 = zone3List.get(position);
			selectZone(item3);
			break;
		case R.id.list4:
			L.d(TAG, "直辖市二级" + position);
			ZoneInfo item4 = zone2List.get(position);
			selectZone(item4);
			break;
		}
	}

	/**
	 * 设置1、2、3级列表的第一项
	 */
	private void setFirstItem(ZoneInfo zoneInfo, int level) {
		if (level == PROVINCE) {
			zone1List.clear();
			zone1List.add(zoneInfo);
			zone1Adapter.notifyDataSetChanged();
		} else if (level == TOWN) {
			ZoneInfo allZone = new ZoneInfo();
			allZone.setZoneName("全" + zoneInfo.getZoneName());
			allZone.setZoneCode(zoneInfo.getZoneCode());
			zone2List.clear();
			zone2List.add(allZone);
			zone2Adapter.notifyDataSetChanged();
		} else if (level == AREA) {
			ZoneInfo allZone = new ZoneInfo();
			allZone.setZoneName("全" + zoneInfo.getZoneName());
			allZone.setZoneCode(zoneInfo.getZoneCode());
			zone3List.clear();
			zone3List.add(allZone);
			zone3Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选中行政区划，回调
	 */
	private void selectZone(ZoneInfo zoneInfo) {
		// dismiss triggers onDismiss, so each selection also resets the visible lists.
		parentView.setText(zoneInfo.getZoneName());
		if (mListener != null) {
			mListener.onZoneSelected(zoneInfo);
		}
		// 退出
		zonePopupMenu.dismiss();
	}

	/**
	 * 左侧行政区域菜单适配器
	 */
	class LeftZoneAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return zone2List.size();
		}

		@Override
		public Object getItem(int position) {
			return zone2List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused through the ViewHolder in the tag; the arrow's
			// visibility is set on every bind, so a recycled row never keeps a stale arrow.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ind_left, null);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				holder.indicator = (ImageView) convertView.findViewById(R.id.fun_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ZoneInfo item = zone2List.get(position);
			holder.title.setText(item.getZoneName());
			if (item.isChecked()) {
				holder.indicator.setVisibility(View.VISIBLE);
			} else {
				holder.indicator.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView title;
		ImageView indicator;
	}

	public void setOnZoneSelectedListener(OnZoneSelectedListener l) {
		this.mListener = l;
	}

	/**
	 * 从本地缓存读取行政区划
	 * 
	 * @param zoneCode
	 *            行政区划CODE
	 */
	private ArrayList<ZoneInfo> getZoneFromLocal(String zoneCode) {
		// Reads the object stored under CACHE_DIR/zone/<code> and casts it. A null or empty result
		// makes every caller fall back to getZoneByCode.
		return (ArrayList<ZoneInfo>) FileUtil.getFile(Constants.CACHE_DIR + "/zone/" + zoneCode);
	};

	/**
	 * 把行政区划保存进本地缓存
	 * 
	 * @param zoneList
	 *            行政区划集合
	 * @param zoneCode
	 *            行政区划CODE
	 */
	private void saveZoneToLocal(ArrayList<ZoneInfo> zoneList, String zoneCode) {
		try {
			// Saves under the same directory and file name that getZoneFromLocal reads. A failed
			// write is only printed, so the list is still shown but is fetched again next time.
			FileUtil.saveFile(Constants.CACHE_DIR + "/zone/", zoneCode, zoneList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once per selection, after the anchor text has been set and before the popup is
	 * dismissed.
	 */
	public interface OnZoneSelectedListener {

		public void onZoneSelected(ZoneInfo zoneInfo);

	}
}
