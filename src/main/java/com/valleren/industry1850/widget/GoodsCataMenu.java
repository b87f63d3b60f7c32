/*
 * Builds a popup menu for picking a goods category from a hierarchy that is loaded level by level
 * over HTTP, and writes the chosen name into a caller's TextView. The first level loads when the
 * menu is built, and again on show() if it is still empty. Picking a first-level item that has
 * children requests its second level, and picking such a second-level item requests the third
 * level and switches the popup to its second page. Each response comes back through onComplete,
 * which reads the shared level field to choose the JSON node. It then posts the parsed list to the
 * handler, which fills the matching list and adapter. A leaf or an "all" entry ends the flow in
 * selectCata, which notifies the listener and closes the popup.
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

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.PopupMenu;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SimpleListAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.GoodsCata;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有筛选功能的popup menu
 */
public class GoodsCataMenu implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, RequestListener {

	private static final String TAG = "CataMenu";
	private Context mContext;
	private LayoutInflater mInflater;

	private HttpApi api;

	/**
	 * Passed unchanged to each of the three category requests.
	 */
	private final int rowNum = 100;
	private final int type = 2;
	private IndustryApplication application;
	private String appID;
	/**
	 * Set just before each request and read by onComplete to pick the JSON node and the message
	 * code, so it always reflects the latest request.
	 */
	private int level;

	private TextView parentView;
	private View bgView;
	private PopupMenu cataPopupMenu;

	private View cataFrame;
	private LinearLayout firstLayout;
	private RelativeLayout secondLayout;
	private ListView cata1ListView, cata2ListView, cata3ListView;
	private LeftCataAdapter cata1Adapter;
	private SimpleListAdapter cata2Adapter, cata3Adapter;
	/**
	 * Index 0 of cata1List is always the local "全部分类" placeholder from initData, so server items
	 * start at index 1.
	 */
	private ArrayList<GoodsCata> cata1List = new ArrayList<GoodsCata>();
	private ArrayList<GoodsCata> cata2List = new ArrayList<GoodsCata>();
	private ArrayList<GoodsCata> cata3List = new ArrayList<GoodsCata>();
	/**
	 * cata1CheckedItem is the first-level item whose children fill cata2List, and cata2CheckedItem
	 * is the second-level item whose children fill cata3List.
	 */
	private GoodsCata cata1CheckedItem, cata2CheckedItem;

	/**
	 * 第一级分类所在第几个元素开始出现二级分类
	 */
	private int firstSecond;

	/**
	 * True when no first-level item reports children, and the flat first-level list is then shown
	 * in cata3ListView.
	 */
	private boolean onlyFirstLevel = false;

	/**
	 * Set when a first-level load starts and cleared on every failure path and by the handler, so
	 * show() does not start a second load while one is pending.
	 */
	private volatile boolean firstLoading = false;

	private static final int FIRST = 1;
	private static final int SECOND = 2;
	private static final int THIRD = 3;
	private static final int ONLY_FRIST = 4;

	private static final String JSON_FIRST = "goodsCataList";
	private static final String JSON_SECOND = "goodsCataChildList";

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Runs for every message, including the 1002 "none" result, so a finished first-level
			// load always clears the flag.
			firstLoading = false;
			if (msg.what != 1002) {
				ArrayList<GoodsCata> list = (ArrayList<GoodsCata>) msg.obj;
				switch (msg.what) {
				case GoodsCataMenu.FIRST:
					cata1List.addAll(list);
					cata1Adapter.notifyDataSetChanged();
					// The first-level adapter is reused on the second page's list, and list3
					// clicks are then mapped back onto cata1List.
					if (onlyFirstLevel) { // 仅仅只有一模块的数据
						cata3ListView.setAdapter(cata1Adapter);
						firstLayout.setVisibility(View.GONE);
						secondLayout.setVisibility(View.VISIBLE);
					} else {
						// 默认选中第一个有子分类的项
						cata1CheckedItem = cata1List.get(firstSecond);
						cata1CheckedItem.setChecked(true);
						cata1Adapter.notifyDataSetChanged();
						getSecondGoodsCata(cata1CheckedItem.getCataCode());
					}
					break;
				case GoodsCataMenu.SECOND:
					// Prepends an "all" entry carrying the parent's code and name, so choosing
					// position 0 selects the parent and shows its name through selectCata's parent
					// branch.
					GoodsCata next = new GoodsCata();
					next.setCataName("全部");
					next.setParentName(cata1CheckedItem.getCataName());
					next.setCataCode(cata1CheckedItem.getCataCode());
					cata2List.clear();
					cata2List.add(next);
					cata2List.addAll(list);
					cata2Adapter.notifyDataSetChanged();
					break;
				case GoodsCataMenu.THIRD:
					next = new GoodsCata();
					next.setCataName("全部");
					next.setParentName(cata2CheckedItem.getCataName());
					next.setCataCode(cata2CheckedItem.getCataCode());
					cata3List.clear();
					cata3List.add(next);
					cata3List.addAll(list);
					cata3Adapter.notifyDataSetChanged();
					break;
				case GoodsCataMenu.ONLY_FRIST:

					break;
				}

			}
		}
	};

	public GoodsCataMenu(Context c, TextView parentView, View bgView) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(c);
		this.application = IndustryApplication.getInstance();
		this.appID = application.getAppID();
		this.api = new HttpApi(appID);
		this.parentView = parentView;
		this.bgView = bgView;

		// initView must run first because initData notifies cata1Adapter, which initView creates.
		initView();

		initData();
	}

	private void initView() {
		cataFrame = mInflater.inflate(R.layout.ind_catamenu, null);
		firstLayout = (LinearLayout) cataFrame.findViewById(R.id.first_layout);
		secondLayout = (RelativeLayout) cataFrame.findViewById(R.id.second_layout);
		cata1ListView = (ListView) cataFrame.findViewById(R.id.list1);
		cata2ListView = (ListView) cataFrame.findViewById(R.id.list2);
		cata3ListView = (ListView) cataFrame.findViewById(R.id.list3);
		cata1Adapter = new LeftCataAdapter();
		cata2Adapter = new SimpleListAdapter(cata2List, mContext);
		cata3Adapter = new SimpleListAdapter(cata3List, mContext);
		cata1ListView.setAdapter(cata1Adapter);
		cata2ListView.setAdapter(cata2Adapter);
		cata3ListView.setAdapter(cata3Adapter);

		cata1ListView.setOnItemClickListener(this);
		cata2ListView.setOnItemClickListener(this);
		cata3ListView.setOnItemClickListener(this);

		// The popup anchors to parentView and dims bgView while it is open.
		cataPopupMenu = new PopupMenu(mContext, parentView);
		cataPopupMenu.create(cataFrame, 1002);
		cataPopupMenu.setBackgroundView(bgView);
		cataPopupMenu.setOnDismissListener(this);

	}

	private void initData() {
		GoodsCata goodsCata = new GoodsCata();
		goodsCata.setCataName("全部分类");
		goodsCata.setParentName("全部分类");
		// Code "0" lets this placeholder stand for the whole catalogue when it is picked.
		goodsCata.setCataCode("0");
		cata1List.clear();
		cata1List.add(goodsCata);
		cata1Adapter.notifyDataSetChanged();
		getGoodsCata();
	}

	public void show() {
		// Size 1 means only the placeholder is present. If the earlier load failed and none is still
		// pending, the load is started again. The placeholder is rebuilt first so it never
		// appears twice.
		if (cata1List.size() <= 1 && !firstLoading) {
			initData();
		}
		cataPopupMenu.show();
	}

	public void dismiss() {
		cataPopupMenu.dismiss();
	}

	@Override
	public void onDismiss() {
		// 默认显示第一分页，隐藏第二分页
		firstLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.GONE);
	}

	/**
	 * Marks the load as pending before the request, so show() will not start another one.
	 */
	private void getGoodsCata() {
		level = FIRST;
		firstLoading = true;
		api.getGoodsCata(rowNum, 0, 0, this);
	}

	private void getSecondGoodsCata(String pcode) {
		level = SECOND;
		api.getSubGoodsCata(pcode, rowNum, 0, 0, this);
	}

	private void getThirdGoodsCata(String pcode) {
		level = THIRD;
		api.getThirdGoodsCata(pcode, 2, rowNum, 0, 0, this);
	}

	@Override
	public void onIOException(IOException e) {
		firstLoading = false;
		L.e(e.toString());
	}

	@Override
	public void onError(TixaException e) {
		firstLoading = false;
		L.e(e.toString());
	}

	@Override
	public void onComplete(String json) {
		// A response that StrUtil flags as an HTTP exception is dropped and only clears the
		// loading flag.
		if (!StrUtil.isHttpException(json)) {
			String nodeName = JSON_FIRST;
			try {
				if (level == FIRST) {
					nodeName = JSON_FIRST;
				} else if (level == SECOND || level == THIRD) {
					nodeName = JSON_SECOND;
				}
				JSONObject object = new JSONObject(json);
				// A node whose value is the string "none" means no categories, and message 1002
				// tells the handler to add nothing.
				if (object.optString(nodeName).equals("none")) {
					handler.sendEmptyMessage(1002);
				} else {
					ArrayList<GoodsCata> list = new ArrayList<GoodsCata>();
					// optJSONArray returns null when the node is missing or is not an array, and
					// no entries are added then.
					JSONArray array = object.optJSONArray(nodeName);
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						GoodsCata cata = new GoodsCata(obj);
						list.add(cata);
					}
					// 判断第几个分类开始出现二级分类
					if (level == FIRST) {
						int i = 0;
						while (i < list.size()) {
							if (list.get(i).getIsExistChild() == 1) {
								break;
							}
							i++;
						}
						// Adds 1 to skip the placeholder in cata1List: if the first server item
						// with children is at list index 2, firstSecond is 3, which is its
						// position in cata1List.
						firstSecond = i + 1;
						L.d(TAG, "firstSecond=" + i);
						// i reaches list.size() only when no item has children, including an empty
						// list.
						if (i == list.size()) {
							onlyFirstLevel = true;
						} else {
							onlyFirstLevel = false;
						}
						L.d("GoodsCata", "onlyFirstLevel = " + onlyFirstLevel);
					}
					// The list is handed to the handler instead of touching adapters here, and the
					// handler does the list and adapter updates.
					Message msg = handler.obtainMessage();
					msg.what = level;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				firstLoading = false;
				L.e(e.toString());
			}
		} else {
			firstLoading = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.list1:
			L.d(TAG, "一级分类" + position);
			GoodsCata item1 = cata1List.get(position);
			// Position 0 is the placeholder, selected under its parent name.
			if (position == 0) {
				selectCata(item1, true);
				break;
			}
			// A leaf needs no further level and is selected directly.
			if (item1.getIsExistChild() == 0) {
				selectCata(item1, false);
				break;
			}
			// Clicking the already checked item again skips a second request while its children
			// are loaded.
			if (cata2List.size() > 0 && cata1CheckedItem != null && item1.equals(cata1CheckedItem)) {
				// 选中的是同一个
				break;
			}
			// Moves the check mark to the clicked row only, so exactly one arrow shows.
			cata1CheckedItem = item1;
			for (int i = 0; i < cata1List.size(); i++) {
				if (i == position) {
					cata1List.get(i).setChecked(true);
				} else {
					cata1List.get(i).setChecked(false);
				}
			}
			cata1Adapter.notifyDataSetChanged();
			getSecondGoodsCata(cata1CheckedItem.getCataCode());
			// Clears the old children at once, so the previous category's list is not shown while
			// the new request is pending.
			cata2List.clear();
			cata2Adapter.notifyDataSetChanged();
			break;
		case R.id.list2:
			L.d(TAG, "二级分类" + position);
			GoodsCata item2 = cata2List.get(position);
			if (position == 0) {
				selectCata(item2, true);
				break;
			}
			// Second-level items with children open the second page and load their third level
			// instead of closing the menu.
			if (item2.getIsExistChild() == 0) {
				selectCata(item2, false);
			} else {
				cata2CheckedItem = item2;
				getThirdGoodsCata(cata2CheckedItem.getCataCode());
				cata3List.clear();
				cata3Adapter.notifyDataSetChanged();
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.list3:
			// In flat mode list3 is backed by cata1Adapter, so positions index cata1List, with the
			// placeholder at 0.
			if (onlyFirstLevel) {
				selectCata(cata1List.get(position), false);
			} else {
				L.d(TAG, "三级分类" + position);
				// Position 0 is the "all" entry the handler prepends, whose parentName is the
				// second-level item's name.
				if (position == 0) {
					selectCata(cata3List.get(position), true);
				} else {
					selectCata(cata3List.get(position), false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * isParent selects parentName, which the placeholder and "all" entries use to show the
	 * category they stand for.
	 */
	private void selectCata(GoodsCata item, boolean isParent) {
		if (isParent) {
			parentView.setText(item.getParentName());
		} else {
			parentView.setText(item.getCataName());
		}
		if (mListener != null) {
			mListener.onCataSelected(item);
		}
		// Dismissing also triggers onDismiss, which resets the popup to its first page for the
		// next show.
		cataPopupMenu.dismiss();
	}

	public void setOnCataSelectedListener(OnCataSelectedListener l) {
		this.mListener = l;
	}

	/**
	 * May stay null, in which case a selection only updates parentView and closes the menu.
	 */
	private OnCataSelectedListener mListener;

	public static interface OnCataSelectedListener {
		public void onCataSelected(GoodsCata cata);
	}

	// 第一个列表的适配器
	class LeftCataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cata1List.size();
		}

		@Override
		public Object getItem(int position) {
			return cata1List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and keeps its child views in a
			// ViewHolder tag to skip repeated lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ind_left, null);
				holder.title = (TextView) convertView.findViewById(R.id.name);
				holder.indicator = (ImageView) convertView.findViewById(R.id.fun_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GoodsCata item = cata1List.get(position);
			holder.title.setText(item.getCataName());
			// The arrow marks the first-level item whose children are currently listed.
			if (item.isChecked()) {
				holder.indicator.setVisibility(View.VISIBLE);
			} else {
				holder.indicator.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Static so that holders keep no reference to the menu.
	 */
	static class ViewHolder {
		TextView title;
		ImageView indicator;
	}

}
