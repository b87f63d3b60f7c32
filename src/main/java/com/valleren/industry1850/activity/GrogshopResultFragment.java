/*
 * Keeps the hotel results in hotels, which the anonymous adapter reads. getHotels asks for a page,
 * reading the filter extras fresh from the intent each time, and posts the page to handler with
 * the direction in arg1. handler merges pages, drives the XListView refresh and load-more states
 * and the LoadView, and reports failures. A tap on a hotel runs getRooms; its answer comes back as
 * ROOMS and opens showRooms, and the chosen room goes to EnterpriseOrderActivity with the stay
 * dates.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.JsonRequestListener;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.base.MyBaseAdapter;
import com.valleren.industry1850.model.GrogshoM;
import com.valleren.industry1850.model.GrogshoQInfo;
import com.valleren.industry1850.util.ViewHolder;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店查询结果: the hotels that match what EnterpriseNewsActivity sends (startDate, endDate, place,
 * province, district, keyWord, start), PAGE at a time. A tap on a hotel loads its rooms for the
 * stay (grogshopDetailList) and offers them; the room picked is booked in EnterpriseOrderActivity.
 */
public class GrogshopResultFragment extends BaseActivity {

	private static final int PAGE = 20;
	/**
	 * List messages. The room messages below never touch the list or its loading views.
	 */
	private static final int HOTELS = 1001, ROOMS = 1002, NO_DATA = 1003, NETWORK = 1008;
	private static final int NO_ROOMS = 1004, ROOMS_NETWORK = 1009;

	private MyTopBar topbar;
	private XListView listView;
	private LoadView view_loading;
	private List<GrogshoQInfo> hotels = new ArrayList<GrogshoQInfo>();
	private MyBaseAdapter<GrogshoQInfo> adapter;
	/**
	 * Kept from the intent because the hotel list, the room query and the booking all need the
	 * same stay.
	 */
	private String startDate, endDate;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_fragment_grogshop;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		listView = (XListView) findViewById(R.id.list);
		view_loading = (LoadView) findViewById(R.id.loadView);
		adapter = new MyBaseAdapter<GrogshoQInfo>(hotels, this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.ind_grogshopquery_list_item, parent, false);
				}
				// A row shows name, brief, starting price (199 shows as "￥199起") and thumb.
				GrogshoQInfo hotel = getItem(position);
				((TextView) ViewHolder.get(convertView, R.id.tv_grogshop_name)).setText(hotel.getGoodsname());
				((TextView) ViewHolder.get(convertView, R.id.tv_grogshop_brief)).setText(hotel.getGoodsbrief());
				((TextView) ViewHolder.get(convertView, R.id.tv_grogshop_price)).setText("￥"
						+ hotel.getGoodsprice() + "起");
				// Each hotel holds the picDomain of its page, and the image address is that prefix
				// followed by the thumb path.
				mImageLoader.displayImage(hotel.getPicDomain() + hotel.getGoodsThumb(),
						(ImageView) ViewHolder.get(convertView, R.id.iv_grogshop_thumb));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
	}

	@Override
	protected void initPageViewListener() {
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onRightClick(View v) {
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull to refresh starts over at the first page with lastID 0.
				getHotels(0, 0);
			}

			@Override
			public void onLoadMore() {
				// Hotel ids are strings, so the last one is parsed to the number the request
				// takes.
				getHotels(1, Long.parseLong(hotels.get(hotels.size() - 1).getId()));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView may add header or footer rows; those positions give no GrogshoQInfo
				// and are ignored.
				Object hotel = parent.getItemAtPosition(position);
				if (hotel instanceof GrogshoQInfo) {
					getRooms((GrogshoQInfo) hotel);
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		startDate = getIntent().getStringExtra("startDate");
		endDate = getIntent().getStringExtra("endDate");
		topbar.setTitle("酒店列表");
		view_loading.loading();
		getHotels(0, 0);
	}

	/** direct 0 loads the first page, 1 the page after the hotel lastID. */
	private void getHotels(final int direct, long lastID) {
		Intent in = getIntent();
		api.grogshopResultList(PAGE, direct, lastID, startDate, endDate, in.getStringExtra("place"),
				in.getStringExtra("start"), in.getStringExtra("keyWord"), in.getStringExtra("province"),
				in.getStringExtra("district"), new JsonRequestListener(handler, NO_DATA, NETWORK) {
					@Override
					protected void onAnswer(JSONObject answer) {
						List<GrogshoQInfo> page = new ArrayList<GrogshoQInfo>();
						JSONArray data = answer.optJSONArray("data");
						for (int i = 0; data != null && i < data.length(); i++) {
							// picDomain is read from the whole answer and given to every hotel on
							// the page.
							page.add(new GrogshoQInfo(data.optJSONObject(i), answer.optString("picDomain")));
						}
						// arg1 carries direct, so handler knows whether to replace or extend the
						// list.
						handler.sendMessage(handler.obtainMessage(HOTELS, direct, 0, page));
					}
				});
	}

	private void getRooms(final GrogshoQInfo hotel) {
		api.grogshopDetailList(hotel.getId(), startDate, endDate, new JsonRequestListener(handler,
				NO_ROOMS, ROOMS_NETWORK) {
			@Override
			protected void onAnswer(JSONObject answer) {
				List<GrogshoM> rooms = new ArrayList<GrogshoM>();
				JSONObject data = answer.optJSONObject("data");
				JSONArray array = data == null ? null : data.optJSONArray("rooms");
				for (int i = 0; array != null && i < array.length(); i++) {
					rooms.add(new GrogshoM(array.optJSONObject(i)));
				}
				// The hotel travels with its rooms because a message holds one object and
				// showRooms needs both.
				handler.sendMessage(handler.obtainMessage(ROOMS, new Object[] { hotel, rooms }));
			}
		});
	}

	/** The rooms of a hotel with their price and how many are free; the one picked is booked. */
	private void showRooms(final GrogshoQInfo hotel, final List<GrogshoM> rooms) {
		String[] items = new String[rooms.size()];
		for (int i = 0; i < items.length; i++) {
			GrogshoM room = rooms.get(i);
			// Example: a room priced 300 with 2 free reads as its property names followed by "
			// ￥300  剩2间".
			items[i] = room.getPropertyNames() + "  ￥" + room.getsPrice() + "  剩" + room.getGoodsNum() + "间";
		}
		new AlertDialog.Builder(this).setTitle(hotel.getGoodsname())
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GrogshoM room = rooms.get(which);
						Intent intent = new Intent(context, EnterpriseOrderActivity.class);
						// The booking screen gets the hotel, the chosen room and the stay dates as
						// st and et.
						intent.putExtra("id", hotel.getId());
						intent.putExtra("name", hotel.getGoodsname());
						intent.putExtra("goodsxgsx", room.getGoodsxgsx());
						intent.putExtra("propertyNames", room.getPropertyNames());
						intent.putExtra("price", room.getsPrice());
						intent.putExtra("st", startDate);
						intent.putExtra("et", endDate);
						startActivity(intent);
					}
				}).show();
	}

	/**
	 * Created with the activity on the UI thread, so every list and view change below runs there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOTELS:
				List<GrogshoQInfo> page = (List<GrogshoQInfo>) msg.obj;
				// direct 0 is a first page or a refresh and replaces the list; 1 adds to it.
				if (msg.arg1 == 0) {
					hotels.clear();
				}
				hotels.addAll(page);
				adapter.notifyDataSetChanged();
				// A full page of 20 means more may follow, so load-more stays on; a shorter page
				// turns it off.
				listView.setPullLoadEnable(page.size() == PAGE);
				// Both stop calls run on every result, since either gesture may have started the
				// request.
				listView.stopRefresh();
				listView.stopLoadMore();
				if (hotels.isEmpty()) {
					view_loading.showNodataView();
				} else {
					view_loading.close();
				}
				break;
			case ROOMS:
				Object[] hotelAndRooms = (Object[]) msg.obj;
				showRooms((GrogshoQInfo) hotelAndRooms[0], (List<GrogshoM>) hotelAndRooms[1]);
				break;
			case NO_DATA:
				listView.stopRefresh();
				listView.stopLoadMore();
				// When hotels are already shown, an empty answer keeps them and only says so in a
				// toast.
				if (hotels.isEmpty()) {
					view_loading.showNodataView();
				} else {
					Toast.makeText(context, "暂无数据！", Toast.LENGTH_SHORT).show();
				}
				break;
			case NETWORK:
				listView.stopRefresh();
				listView.stopLoadMore();
				// The no-network view with its retry only replaces an empty list; the toast shows
				// either way.
				if (hotels.isEmpty()) {
					view_loading.noNetWork(new View.OnClickListener() {
						public void onClick(View v) {
							view_loading.loading();
							getHotels(0, 0);
						}
					});
				}
				Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
				break;
			case NO_ROOMS:
				Toast.makeText(context, "暂无可订房间！", Toast.LENGTH_SHORT).show();
				break;
			case ROOMS_NETWORK:
				Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
