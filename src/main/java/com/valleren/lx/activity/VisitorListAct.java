/*
 * Shows a paged list of visitors for one account's app, one row per group of visit records.
 * onCreate reads the intent extras, initView wires the list, top bar and scroll-driven loading,
 * and getData asks for page 1; later pages come from getHistory when the auto-load callback fires.
 * Both requests parse the JSON "data" array into a map of visit groups, sort it with
 * getHistroyData and hand the result to the handler, which replaces (first page) or extends (later
 * pages) myData. The flag canLoadMore and the counter page are shared by the scroll callback, the
 * handler and historyFailed, and together decide whether a next page is requested and which one.
 * Tapping a row opens either a two-choice dialog or the detail screen.
 */
package com.valleren.lx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.AutoLoadListener;
import com.valleren.droid.view.AutoLoadListener.AutoLoadCallBack;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.TopBar;
import com.valleren.droid.view.TopBar.TopBarListener;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.model.SeeHistory;
import com.valleren.lx.model.SeeHistory.VisitJar;
import com.valleren.lxcenter.LXApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class VisitorListAct extends Activity implements AdapterView.OnItemClickListener {
	private long accountId;
	private PushListView listView;
	private ListViewAdapter adapter;
	private ImageView emptyView;
	/**
	 * Row list, where each element is one group of visit records sharing a key. After the first
	 * page it is the same list object the adapter holds, so later pages appended with addAll show
	 * up in the adapter without rebinding.
	 */
	private ArrayList<ArrayList<SeeHistory.VisitJar>> myData;
	private Activity context;
	private long showAccountId;
	private TopBar topbar;
	protected int historyCount;
	/**
	 * Groups merged from every page by key; a key seen again on a later page is replaced by the
	 * newer group.
	 */
	private HashMap<String, ArrayList<SeeHistory.VisitJar>> mapData = new HashMap<String, ArrayList<SeeHistory.VisitJar>>();
	private final int GET_VISITOR_FAIL = 1001;
	private final int GET_VISITOR_SUCEESS = 1003;
	private final int GET_VISITOR_NET_FAIL = 1002;
	private final int GET_VISITOR_HISTROY_SUCEESS = 1004;
	private boolean canLoadMore = true;
	/**
	 * page is the 1-based page index sent with each request; num is both the page size asked for
	 * and the entry count below which a page counts as the last.
	 */
	private int page = 1, num = 30;
	/**
	 * Created in a field initializer without a Looper argument, so it is bound to the thread that
	 * constructs the activity, and every list and flag change made in handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_VISITOR_FAIL:
				// A failure only hides the loading view. A failed further page restores page and
				// canLoadMore, so it is asked for again.
				LXUtil.loadingView(emptyView, false);
				break;
			case GET_VISITOR_NET_FAIL:
				LXUtil.loadingView(emptyView, false);
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case GET_VISITOR_HISTROY_SUCEESS:
				// Later page: data holds the sorted groups of this page only, and map holds the
				// same groups by key.
				Bundle b = (Bundle) msg.obj;
				ArrayList<ArrayList<SeeHistory.VisitJar>> data = (ArrayList<ArrayList<VisitJar>>) b
						.getSerializable("listData");
				HashMap<String, ArrayList<VisitJar>> map = (HashMap<String, ArrayList<VisitJar>>) b
						.getSerializable("hashMap");
				if (data == null) {
					data = new ArrayList<ArrayList<VisitJar>>();
				}
				if (myData == null) {
					myData = new ArrayList<ArrayList<SeeHistory.VisitJar>>();
				}
				if (map == null) {
					map = new HashMap<String, ArrayList<VisitJar>>();
				}

				// map and data hold the same groups, so an empty map means nothing to append; the
				// count update below still runs.
				if (map != null && map.keySet().size() > 0) {
					myData.addAll(data);
					mapData.putAll(map);
				}
				// The row count comes from the row list, so it grows with every page merged in.
				adapter.count = myData.size();
				adapter.notifyDataSetChanged();
				// Example with num 30: a page whose JSON array held 12 entries gives entryCount
				// 12, so loading stops; a page with 30 entries leaves canLoadMore true for the
				// next scroll. An empty group list also stops loading, whatever entryCount is.
				if (data != null && data.size() == 0) {
					canLoadMore = false;
					Toast.makeText(context, "全部加载完了", 500).show();
				} else if (data != null && data.size() >= 0) {
					canLoadMore = true;
					// A page returning fewer than num entries is treated as the last page.
					if (b.getInt("entryCount") < num) {
						canLoadMore = false;
						Toast.makeText(context, "全部加载完了", 500).show();
					}

				}

				break;
			// First page: replaces the rows rather than appending, then builds a fresh adapter
			// over the new list.
			case GET_VISITOR_SUCEESS:
				Bundle b1 = (Bundle) msg.obj;
				ArrayList<ArrayList<SeeHistory.VisitJar>> data1 = (ArrayList<ArrayList<VisitJar>>) b1
						.getSerializable("listData");
				HashMap<String, ArrayList<VisitJar>> map1 = (HashMap<String, ArrayList<VisitJar>>) b1
						.getSerializable("hashMap");
				if (data1 == null) {
					data1 = new ArrayList<ArrayList<VisitJar>>();
				}
				if (myData == null) {
					myData = new ArrayList<ArrayList<SeeHistory.VisitJar>>();
				}
				if (map1 == null) {
					map1 = new HashMap<String, ArrayList<VisitJar>>();
				}
				// The list from the Bundle becomes the row list itself, which the adapter built
				// below shares.
				myData = data1;
				mapData.putAll(map1);
				// A first page with fewer than num entries is taken as the last page, so
				// auto-loading stays off.
				if (map1 != null && b1.getInt("entryCount") < num) {
					canLoadMore = false;
				} else {
					canLoadMore = true;
				}
				// The adapter starts with count equal to num; getCount explains how the two bound
				// the rows shown.
				adapter = new ListViewAdapter(context, num, myData);
				listView.setAdapter(adapter);
				LXUtil.loadingView(emptyView, false);
				break;
			default:
				break;
			}

		};
	};
	private long appId = 0;
	private int appType =0;
	private boolean leaveFeet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.listview_topbar_bottombar);
		super.onCreate(savedInstanceState);
		context = this;
		accountId = LXApplication.getInstance().getAccountId();
		// Missing extras default to 0 or false and are passed unchanged to every request.
		showAccountId = getIntent().getLongExtra("showAccountId", 0);
		appId = (getIntent().getLongExtra("appId", 0));
		appType = (getIntent().getIntExtra("appType", 0));
		leaveFeet = getIntent().getBooleanExtra("leaveFeet", false);
		// initView must run first, because the handler shows getData's result through listView and
		// emptyView, which initView looks up.
		initView();
		getData();

	}

	private void initView() {
		listView = (PushListView) this.findViewById(R.id.list);
		listView.setDivider(null);
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.showConfig("访问记录", true, false, false, false);
		topbar.showButtonText("", "", "");
		topbar.setmListener(new TopBarListener() {

			@Override
			public void onButton3Click(View v) {

			}

			@Override
			public void onButton2Click(View v) {

			}

			@Override
			public void onButton1Click(View v) {
				VisitorListAct.this.finish();

			}
		});
		emptyView = (ImageView) this.findViewById(R.id.emptyimgview);
		// The empty view shows a loading state until a response hides it, and it stands in for the
		// list while there are no rows.
		LXUtil.loadingView(emptyView, true);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		// Scrolling drives later pages through callBack; the first page is not loaded this way.
		listView.setOnScrollListener(new AutoLoadListener(callBack));
	}

	private void getData() {
		// Resets paging so this call always asks for the first page.
		page = 1;
		DetailHandler.getAppVisitor(context, accountId, showAccountId, appId, appType,
				leaveFeet, num, page, new RequestListener() {

					@Override
					public void onError(LXHTTPException e) {
						handler.sendEmptyMessage(GET_VISITOR_FAIL);
					}

					@Override
					public void onComplete(String result) {
						try {
							HashMap<String, ArrayList<SeeHistory.VisitJar>> map = new HashMap<String, ArrayList<SeeHistory.VisitJar>>();
							JSONObject jsonObject = new JSONObject(result);
							// An empty JSON object, or one with no "data", counts as a failure.
							if (jsonObject != null
									&& jsonObject.length() > 0) {
								if (!StrUtil.isEmpty(jsonObject
										.optString("data"))) {
									// The "data" member is parsed as a JSON array; each element
									// becomes one SeeHistory, whose visit records are split into
									// two groups per showAccountId.
									JSONArray jsonArray = new JSONArray(
											jsonObject.optString("data"));
									for (int i = 0; i < jsonArray.length(); i++) {
										SeeHistory seeHistory = new SeeHistory(
												jsonArray.optJSONObject((i)));
										// Example: an entry with showAccountId 7 fills group "7_1"
										// with its records whose delFlag is not 1 and group "7_2"
										// with those flagged 1, so one visitor can yield two rows.
										String key = seeHistory.getShowAccountId()
												+ "_1";
										String other = seeHistory.getShowAccountId()
												+ "_2";
										for (int j = 0; j < seeHistory
												.getVisitJar().size(); j++) {
											VisitJar jar = seeHistory.getVisitJar()
													.get(j);
											jar.setAccountId(seeHistory
													.getShowAccountId());
											// Records with delFlag 1 get an empty logo and a fixed
											// placeholder name instead of the entry's; that empty
											// logo is what onItemClick checks.
											if (jar.getDelFlag() != 1) {
												ArrayList<VisitJar> mlist = map
														.get(key);
												if (mlist == null) {
													mlist = new ArrayList<VisitJar>();
												}
												jar.setLogo(seeHistory.getLogo());
												jar.setName(seeHistory.getName());
												mlist.add(jar);
												map.put(key, mlist);
											} else {
												ArrayList<VisitJar> mlist = map
														.get(other);
												if (mlist == null) {
													mlist = new ArrayList<VisitJar>();
												}
												jar.setLogo("");
												jar.setName("神秘人");
												mlist.add(jar);
												map.put(other, mlist);
											}
										}
									}

									Bundle b = new Bundle();
									b.putLong("showa", showAccountId);
									// entryCount is the number of JSON entries, not of groups, and
									// it is what the handler compares with num.
									b.putInt("entryCount", jsonArray.length());
									b.putSerializable("listData",
											getHistroyData(map));
									b.putSerializable("hashMap", map);
									handler.obtainMessage(GET_VISITOR_SUCEESS, b)
											.sendToTarget();
								} else {
									handler.sendEmptyMessage(GET_VISITOR_FAIL);
								}
							} else {
								handler.sendEmptyMessage(GET_VISITOR_FAIL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GET_VISITOR_FAIL);

						}

					}
				});
	}

	/**
	 * Binds each group to one row showing the first record's name, time and logo, plus the number
	 * of records in the group.
	 */
	class ListViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ArrayList<SeeHistory.VisitJar>> myData;
		private AsyncImageLoader loader;
		class ViewHolder {
			public ImageView logoView;
			public TextView nameView;
			public TextView dateView;
			public TextView contentView, sr_content;
			public View divderLine;
			public LinearLayout responseLayout1;
			public LinearLayout responseLayout2;
			public LinearLayout srcContentLayout;
		}

		public int count, num;

		private ListViewAdapter(Context context, int count,
				ArrayList<ArrayList<SeeHistory.VisitJar>> myData) {
			this.context = context;
			this.myData = myData;
			loader = new AsyncImageLoader(context);
			this.count = count;
			// count and num both start at the constructor's count argument, which the activity
			// passes as its page size.
			this.num = count;
		}

		public int getCount() {
			// While fewer than num groups are loaded, the row count is the list size; otherwise it
			// is count, which starts at num and is set to the list size after each extra page.
			return myData.size() < num ? myData.size() : count;
		}

		public Object getItem(int position) {
			return myData.get(position);
		}

		/**
		 * All rows report id 0, so code that needs a row's identity must use its position.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are reused through a ViewHolder stored as the view's tag; the setup before setTag
		 * runs only when a view is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(
						R.layout.cloud_message_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.logoView = (ImageView) convertView
						.findViewById(R.id.logoView);
				viewHolder.dateView = (TextView) convertView
						.findViewById(R.id.dateView);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.nameView);
				viewHolder.contentView = (TextView) convertView
						.findViewById(R.id.contentView);
				viewHolder.contentView.setSingleLine(false);
				viewHolder.sr_content = (TextView) convertView
						.findViewById(R.id.srcContent);
				viewHolder.divderLine = convertView
						.findViewById(R.id.divderLine);
				viewHolder.divderLine.setVisibility(View.VISIBLE);
				viewHolder.responseLayout1 = (LinearLayout) convertView
						.findViewById(R.id.responseLayout1);
				viewHolder.responseLayout2 = (LinearLayout) convertView
						.findViewById(R.id.responseLayout2);
				viewHolder.srcContentLayout = (LinearLayout) convertView
						.findViewById(R.id.srcContentLayout);
				viewHolder.srcContentLayout.setVisibility(View.GONE);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each group is read at index 0; getHistroyData only receives groups that had at least
			// one record added during parsing.
			viewHolder.nameView.setText(myData.get(position).get(0).getName());
			viewHolder.dateView.setText(DateUtil.parseDate(myData.get(position)
					.get(0).getTime()));
			LXUtil.setImage(viewHolder.logoView, LXUtil.getBigLogo(myData.get(position)
					.get(0).getLogo()), loader, R.drawable.default_boy);
			// The text reports the number of visits, which is the size of the group.
			viewHolder.contentView.setText("共访问了" + myData.get(position).size()
					+ "次");
			return convertView;
		}

	}

	/**
	 * Offers two choices: view the group's records, or view the visitor's profile. list is copied
	 * to a final local so the click listener can use it.
	 */
	protected void showVisitorDlg(ArrayList<SeeHistory.VisitJar> list) {
		final ArrayList<SeeHistory.VisitJar> arrayList = list;
		ContextThemeWrapper cw = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] mStr = new String[] { "查看记录详情", "查看个人主页" };
		ArrayAdapter mAdapter = new ArrayAdapter(cw,
				android.R.layout.simple_list_item_1, mStr);

		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		// Passing -1 leaves no item checked; the dialog is dismissed before acting on which.
		builder.setSingleChoiceItems(mAdapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							Intent detailIntent = new Intent(context, VisitorDetail.class);
							detailIntent.putExtra("visitor", arrayList);
							startActivity(detailIntent);
							break;
						case 1:
							// The profile opened is the account id copied from the entry's
							// showAccountId during parsing.
							LXUtil.seeContact(context, arrayList.get(0).getAccountId());
							break;
							
						}
					}
				});
		builder.create().show();

	}

	/** A failed further page is asked for again on the next scroll. */
	private void historyFailed() {
		page--;
		canLoadMore = true;
		handler.sendEmptyMessage(GET_VISITOR_FAIL);
	}

	/**
	 * Asks for the current value of page, which callBack has already incremented. Parsing matches
	 * getData, but the result goes to the appending handler case, and every failure path goes
	 * through historyFailed.
	 */
	private void getHistory() {
		DetailHandler.getAppVisitor(context, accountId, showAccountId, appId, appType,
				leaveFeet, num, page, new RequestListener() {

					@Override
					public void onError(LXHTTPException e) {
						historyFailed();
					}

					@Override
					public void onComplete(String result) {
						try {
							HashMap<String, ArrayList<SeeHistory.VisitJar>> map = new HashMap<String, ArrayList<SeeHistory.VisitJar>>();
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject != null
									&& jsonObject.length() > 0) {
								if (!StrUtil.isEmpty(jsonObject
										.optString("data"))) {
									JSONArray jsonArray = new JSONArray(
											jsonObject.optString("data"));
									for (int i = 0; i < jsonArray.length(); i++) {
										SeeHistory seeHistory = new SeeHistory(
												jsonArray.optJSONObject((i)));
										String key = seeHistory.getShowAccountId()
												+ "_1";
										String other = seeHistory.getShowAccountId()
												+ "_2";
										for (int j = 0; j < seeHistory
												.getVisitJar().size(); j++) {
											VisitJar jar = seeHistory.getVisitJar()
													.get(j);
											jar.setAccountId(seeHistory
													.getShowAccountId());
											if (jar.getDelFlag() != 1) {
												ArrayList<VisitJar> mlist = map
														.get(key);
												if (mlist == null) {
													mlist = new ArrayList<VisitJar>();
												}
												jar.setLogo(seeHistory.getLogo());
												jar.setName(seeHistory.getName());
												mlist.add(jar);
												map.put(key, mlist);
											} else {
												ArrayList<VisitJar> mlist = map
														.get(other);
												if (mlist == null) {
													mlist = new ArrayList<VisitJar>();
												}
												jar.setLogo("");
												jar.setName("神秘人");
												mlist.add(jar);
												map.put(other, mlist);
											}
										}
									}

									Bundle b = new Bundle();
									b.putLong("showa", showAccountId);
									b.putInt("entryCount", jsonArray.length());
									b.putSerializable("hashMap", map);
									b.putSerializable("listData",
											getHistroyData(map));
									handler.obtainMessage(
											GET_VISITOR_HISTROY_SUCEESS, b)
											.sendToTarget();
									// The return keeps the success path from falling through to
									// historyFailed below.
									return;
								}
							}
							// Reached for an empty JSON object or for a missing or empty "data"
							// member.
							historyFailed();
						} catch (JSONException e) {
							e.printStackTrace();
							historyFailed();

						}

					}
				});

	}

	/**
	 * Turns the key map into a list of groups sorted by the time of each group's first record,
	 * largest first. Before sorting, the order follows HashMap iteration, which is unspecified;
	 * Collections.sort is stable, so groups with equal times keep that order.
	 */
	private ArrayList<ArrayList<SeeHistory.VisitJar>> getHistroyData(
			HashMap<String, ArrayList<SeeHistory.VisitJar>> map) {
		ArrayList<ArrayList<SeeHistory.VisitJar>> list = new ArrayList<ArrayList<SeeHistory.VisitJar>>();
		for (String s : map.keySet()) {
			list.add(map.get(s));
		}
		// newest visit first
		Collections.sort(list, new Comparator<ArrayList<SeeHistory.VisitJar>>() {

			@Override
			public int compare(ArrayList<SeeHistory.VisitJar> o1,
					ArrayList<SeeHistory.VisitJar> o2) {
				// A null or empty group compares equal to any other. Example: first records at
				// times 200 and 100 give -1, which puts the 200 group first.
				if (o1 != null && !o1.isEmpty() && o2 != null
						&& !o2.isEmpty()) {
					if (o1.get(0).getTime() > o2.get(0).getTime()) {
						return -1;
					} else if (o1.get(0).getTime() < o2.get(0).getTime()) {
						return 1;
					} else {
						return 0;
					}
				}
				return 0;
			}
		});

		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include header views, so these are subtracted to index myData.
		int index = position - listView.getHeaderViewsCount();
		// Groups built from delFlag 1 records always have an empty logo, so they go straight to
		// the detail screen and never offer the profile choice.
		if (StrUtil.isNotEmpty(myData.get(index).get(0).getLogo())) {
			showVisitorDlg(myData.get(index));
		} else {
			Intent intent = new Intent(context, VisitorDetail.class);
			intent.putExtra("visitor", myData.get(index));
			startActivity(intent);
		}
	}

	/**
	 * Installed through AutoLoadListener as the list's scroll listener in initView.
	 */
	AutoLoadCallBack callBack = new AutoLoadCallBack() {

		@Override
		public void execute() {
			// canLoadMore is both the "more pages exist" marker and the in-flight guard. It is cleared
			// before the request so repeated scroll callbacks cannot start a second load, and only
			// the history-success handler sets it again.
			if (canLoadMore) {
				canLoadMore = false;
				Toast.makeText(context, "正在加载更多", 500).show();
				page++;
				getHistory();
			}

		}
	};

}
