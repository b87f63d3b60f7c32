/*
 * Loads visit records for the account, app id, app type and leaveFeet flag passed in the Intent
 * from DetailHandler.getAppVisitor, in pages of num entries, and shows them in a grid with one
 * cell per visitor group. Each response's "data" array is parsed into SeeHistory objects. Their
 * VisitJar records are grouped under keys built from the shown account id, sorted by
 * getHistroyData and posted in a Bundle to handler, which updates myData and the adapter. onCreate
 * loads page 1 through getData; scrolling runs callBack, which raises page and calls getHistory to
 * append the next page, with canLoadMore gating further requests. Tapping a cell opens a choice
 * dialog or VisitorDetail for that group.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.AutoLoadListener;
import com.valleren.droid.view.TopBar;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class VisitorGridAct extends Activity implements AdapterView.OnItemClickListener {
	private ImageView emptyView;
	private TextView countText;

	private GridView grid;
	/**
	 * 定义父类对象，用于android api之间转换参数
	 */
	private Activity context;

	/**
	 * 空间的用户账号
	 */
	private long showAccountId;
	/**
	 * 当前登陆的用户账号
	 */
	private long accountId;
	protected int historyCount;
	private GridAdapter adapter;
	/**
	 * 写空间顶部的barLayout
	 */
	private TopBar topbar;
	/**
	 * Root view inflated in onCreate; initView finds every widget through it.
	 */
	private View view;

	/**
	 * 用于存储数据的结构:mapData:用于存储某个ID下面的数据，最终转换为arrayList，防止重复
	 */
	private HashMap<String, ArrayList<VisitJar>> mapData = new HashMap<String, ArrayList<VisitJar>>();

	/**
	 * Grid contents, one inner list per visitor group. The first page replaces it and each further
	 * page is appended after the existing groups, so cells are ordered by page, then by time
	 * within a page.
	 */
	private ArrayList<ArrayList<VisitJar>> myData;
	/**
	 * 数据的标识问题
	 */
	private final int GET_VISITOR_FAIL = 1001;
	private final int GET_VISITOR_SUCEESS = 1003;
	private final int GET_VISITOR_NET_FAIL = 1002;
	private final int GET_VISITOR_HISTROY_SUCEESS = 1004;

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and can
	 * touch views whatever thread the request callbacks use. SUCEESS replaces the grid with a new
	 * adapter and HISTROY_SUCEESS appends to the current one. The failure codes only stop the
	 * loading image, and NET_FAIL also shows a toast.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VISITOR_FAIL:
				LXUtil.loadingView(emptyView, false);
				break;
			case GET_VISITOR_NET_FAIL:
				LXUtil.loadingView(emptyView, false);
				Toast.makeText(context, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
				break;
			case GET_VISITOR_SUCEESS:
				Bundle bundle = (Bundle) msg.obj;
				ArrayList<ArrayList<VisitJar>> listData = (ArrayList<ArrayList<VisitJar>>) bundle
						.getSerializable("listData");
				HashMap<String, ArrayList<VisitJar>> hashMap = (HashMap<String, ArrayList<VisitJar>>) bundle
						.getSerializable("hashMap");

				if (listData == null) {
					listData = new ArrayList<ArrayList<VisitJar>>();
				}
				if (myData == null) {
					myData = new ArrayList<ArrayList<VisitJar>>();
				}
				if (hashMap == null) {
					hashMap = new HashMap<String, ArrayList<VisitJar>>();
				}
				// The first page replaces whatever myData held, while mapData keeps keys from
				// earlier loads and takes the new list for any key that repeats.
				myData = listData;
				mapData.putAll(hashMap);

				// Fewer visit entries than the page size means the first page was the last one, so
				// auto-loading is switched off; otherwise it stays on.
				if (bundle.getInt("entryCount") < num) {
					canLoadMore = false;
				} else {
					canLoadMore = true;
				}
				// Each first page gets a fresh adapter whose count starts at num, so getCount is
				// capped at num until a further page raises count.
				adapter = new GridAdapter(context, num, myData);
				grid.setAdapter(adapter);
				LXUtil.loadingView(emptyView, false);
				break;

			case GET_VISITOR_HISTROY_SUCEESS:
				Bundle bundle1 = (Bundle) msg.obj;
				ArrayList<ArrayList<VisitJar>> listData1 = (ArrayList<ArrayList<VisitJar>>) bundle1
						.getSerializable("listData");
				HashMap<String, ArrayList<VisitJar>> hashMap1 = (HashMap<String, ArrayList<VisitJar>>) bundle1
						.getSerializable("hashMap");

				if (listData1 == null) {
					listData1 = new ArrayList<ArrayList<VisitJar>>();
				}
				if (myData == null) {
					myData = new ArrayList<ArrayList<VisitJar>>();
				}
				if (hashMap1 == null) {
					hashMap1 = new HashMap<String, ArrayList<VisitJar>>();
				}
				// Groups are appended only when the page produced at least one key. A later page's
				// group for an account already shown becomes a separate cell, while mapData keeps
				// only the newest list under that key.
				if (hashMap1 != null && hashMap1.keySet().size() > 0) {
					myData.addAll(listData1);
					mapData.putAll(hashMap1);
				}

				// count comes from myData's size, and getCount only uses it once myData holds at
				// least num groups.
				adapter.count = myData.size();
				adapter.notifyDataSetChanged();

				// An empty page, or one with fewer than num SeeHistory entries, ends auto-loading
				// with a toast; any other page turns canLoadMore back on. Example with num 30: a
				// page of 12 entries stops loading, and a page of 30 keeps it on.
				if (listData1 != null && listData1.size() == 0) {
					canLoadMore = false;
					Toast.makeText(context, "\u5168\u90e8\u52a0\u8f7d\u5b8c\u4e86", 500).show();
				} else if (listData1 != null && listData1.size() >= 0) {
					canLoadMore = true;
					if (bundle1.getInt("entryCount") < num) {
						canLoadMore = false;
						Toast.makeText(context, "\u5168\u90e8\u52a0\u8f7d\u5b8c\u4e86", 500).show();
					}
				}

				break;
			default:
				break;
			}
		}

	};

	private View devide;

	/**
	 * Passed unchanged to every DetailHandler.getAppVisitor call; 0, 0 and false apply when the
	 * Intent lacks the extra.
	 */
	private int appType = 0;
	private long appId = 0;
	private boolean leaveFeet = false;

	@Override
	protected void onCreate(Bundle arg0) {
		view = LayoutInflater.from(this).inflate(
				R.layout.visitor_history_grid, null);
		setContentView(view);
		super.onCreate(arg0);

		context = this;
		accountId = LXApplication.getInstance().getAccountId();
		showAccountId = getIntent().getLongExtra("showAccountId", 0);
		appId = getIntent().getLongExtra("appId", 0);
		appType = getIntent().getIntExtra("appType", 0);
		leaveFeet = getIntent().getBooleanExtra("leaveFeet", false);
		// initView must run before getData, because handler uses grid, emptyView and the adapter
		// set up from there.
		initView();
		getData();
	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		topbar.showConfig("\u8bbf\u95ee\u8bb0\u5f55", true, false, false, false);
		topbar.showButtonText("", "", "");
		topbar.setmListener(new TopBar.TopBarListener() {
			@Override
			public void onButton3Click(View view) {
			}

			@Override
			public void onButton2Click(View view) {
			}

			@Override
			public void onButton1Click(View view) {
				finish();
			}
		});

		countText = (TextView) view.findViewById(R.id.count);
		devide = view.findViewById(R.id.devide);
		devide.setVisibility(View.GONE);
		countText.setVisibility(View.GONE);
		grid = (GridView) view.findViewById(R.id.grid);
		emptyView = (ImageView) view.findViewById(R.id.emptyimgview);
		// The loading image shows at once and stays until a handler case turns it off;
		// setEmptyView makes the grid display that image while it has no items.
		LXUtil.loadingView(emptyView, true);

		grid.setEmptyView(emptyView);
		grid.setOnItemClickListener(this);

		grid.setOnScrollListener(new AutoLoadListener(callBack));
	}

	/**
	 * page is the 1-based page last requested. num is the page size sent with each request and
	 * also the threshold used by the end-of-data check and GridAdapter.getCount.
	 */
	private int page = 1;
	private int num = 30;
	private boolean canLoadMore = true;
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			if (canLoadMore) {
				// canLoadMore is cleared before the request so repeated scroll callbacks do not start
				// overlapping page loads; the success handler sets it again.
				canLoadMore = false;
				Toast.makeText(context, "\u6b63\u5728\u52a0\u8f7d\u66f4\u591a", 500).show();
				// page is raised before getHistory because the request reads the field.
				page++;
				getHistory();
			}
		}
	};

	/**
	 * Always requests page 1. On success it posts GET_VISITOR_SUCEESS with the grouped, sorted
	 * data; a request error or malformed JSON posts GET_VISITOR_FAIL, and the grid keeps what it
	 * showed.
	 */
	private void getData() {
		page = 1;
		DetailHandler.getAppVisitor(context, accountId, showAccountId, appId,
				appType, leaveFeet, num, page, new RequestListener() {

					@Override
					public void onError(LXHTTPException arg0) {
						handler.sendEmptyMessage(GET_VISITOR_FAIL);
					}

					@Override
					public void onComplete(String arg0) {
						try {
							HashMap<String, ArrayList<VisitJar>> map = new HashMap<String, ArrayList<VisitJar>>();

							JSONObject json = new JSONObject(arg0);
							// An empty JSON object or an empty or missing "data" value counts as
							// failure.
							if (json == null || json.length() <= 0) {
								handler.sendEmptyMessage(GET_VISITOR_FAIL);
								return;
							}

							String str = json.optString("data");
							if (StrUtil.isEmpty(str)) {
								handler.sendEmptyMessage(GET_VISITOR_FAIL);
								return;
							}
							// Each element is one SeeHistory for a shown account, and its jars go
							// into up to two groups: "<id>_1" for jars whose delFlag is not 1, and
							// "<id>_2" for jars with delFlag 1. Example: entries for ids 7 and 9,
							// each with one flagged and two other jars, give keys 7_1, 7_2, 9_1
							// and 9_2, holding 2, 1, 2 and 1 jars. Entries sharing an id in one
							// page merge into the same groups.
							JSONArray arrays = new JSONArray(str);
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject object = arrays.optJSONObject(i);
								SeeHistory history = new SeeHistory(object);
								String key = history.getShowAccountId() + "_"
										+ 1;
								String key2 = history.getShowAccountId() + "_"
										+ 2;
								for (int j = 0; j < history.getVisitJar().size(); j++) {
									VisitJar jar = history.getVisitJar().get(j);
									// Each jar gets its owner's shown account id here;
									// showVisitorDlg later reads it from a group's first jar.
									jar.setAccountId(history.getShowAccountId());
									if (jar.getDelFlag() == 1) {
										// 神秘人
										ArrayList<VisitJar> listJars = map
												.get(key2);
										if (listJars == null) {
											listJars = new ArrayList<VisitJar>();
										}
										// Flagged jars get the given logo and one fixed display
										// name in place of the SeeHistory's own name and logo.
										jar.setLogo("");
										jar.setName("\u795e\u79d8\u4eba");
										listJars.add(jar);
										map.put(key2, listJars);

									} else {
										ArrayList<VisitJar> listJars = map
												.get(key);
										if (listJars == null) {
											listJars = new ArrayList<VisitJar>();
										}
										jar.setLogo(history.getLogo());
										jar.setName(history.getName());

										listJars.add(jar);
										map.put(key, listJars);

									}
								}
							}
							Bundle bundle = new Bundle();
							// "showa" is put in the bundle, but the handler reads only "listData",
							// "hashMap" and "entryCount".
							bundle.putLong("showa", showAccountId);
							// entryCount is the number of SeeHistory entries, not groups, and is
							// the value the handler compares with num.
							bundle.putInt("entryCount", arrays.length());
							bundle.putSerializable("listData",
									getHistroyData(map));
							bundle.putSerializable("hashMap", map);
							handler.obtainMessage(GET_VISITOR_SUCEESS, bundle)
									.sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GET_VISITOR_FAIL);
						}
					}
				});
	}

	/**
	 * Offers two actions for one group. The first opens VisitorDetail with the whole group; the
	 * second passes the first jar's account id, set during parsing from getShowAccountId, to
	 * LXUtil.seeContact. The dialog closes before either action runs.
	 */
	protected void showVisitorDlg(
			final ArrayList<SeeHistory.VisitJar> visitors) {
		ContextThemeWrapper c = new ContextThemeWrapper(context,
				android.R.style.Theme_Light);
		String[] items = { "\u67e5\u770b\u8bb0\u5f55\u8be6\u60c5", "\u67e5\u770b\u4e2a\u4eba\u4e3b\u9875" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
				android.R.layout.simple_list_item_1, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							Intent intent = new Intent(context,
									VisitorDetail.class);
							intent.putExtra("visitor", visitors);
							startActivity(intent);
							break;
						case 1:
							LXUtil.seeContact(context, visitors.get(0)
									.getAccountId());
							break;
						default:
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
		// GET_VISITOR_FAIL here only hides the loading image; the grid keeps the pages already
		// shown.
		handler.sendEmptyMessage(GET_VISITOR_FAIL);
	}

	/**
	 * Parses like getData for the current page, but posts GET_VISITOR_HISTROY_SUCEESS, and every
	 * failure path goes through historyFailed, which restores page and canLoadMore.
	 */
	private void getHistory() {
		DetailHandler.getAppVisitor(context, accountId, showAccountId, appId,
				appType, leaveFeet, num, page, new RequestListener() {

					@Override
					public void onError(LXHTTPException arg0) {
						historyFailed();
					}

					@Override
					public void onComplete(String arg0) {
						try {
							HashMap<String, ArrayList<VisitJar>> map = new HashMap<String, ArrayList<VisitJar>>();

							JSONObject json = new JSONObject(arg0);
							if (json == null || json.length() <= 0) {
								historyFailed();
								return;
							}

							String str = json.optString("data");
							if (StrUtil.isEmpty(str)) {
								historyFailed();
								return;
							}
							JSONArray arrays = new JSONArray(str);
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject object = arrays.optJSONObject(i);
								SeeHistory history = new SeeHistory(object);
								String key = history.getShowAccountId() + "_"
										+ 1;
								String key2 = history.getShowAccountId() + "_"
										+ 2;
								for (int j = 0; j < history.getVisitJar().size(); j++) {
									VisitJar jar = history.getVisitJar().get(j);
									jar.setAccountId(history.getShowAccountId());
									if (jar.getDelFlag() == 1) {
										// 神秘人
										ArrayList<VisitJar> listJars = map
												.get(key2);
										if (listJars == null) {
											listJars = new ArrayList<VisitJar>();
										}
										jar.setLogo("");
										jar.setName("\u795e\u79d8\u4eba");
										listJars.add(jar);
										map.put(key2, listJars);

									} else {
										ArrayList<VisitJar> listJars = map
												.get(key);
										if (listJars == null) {
											listJars = new ArrayList<VisitJar>();
										}
										jar.setLogo(history.getLogo());
										jar.setName(history.getName());

										listJars.add(jar);
										map.put(key, listJars);

									}
								}
							}
							Bundle bundle = new Bundle();
							bundle.putLong("showa", showAccountId);
							bundle.putInt("entryCount", arrays.length());
							bundle.putSerializable("hashMap", map);

							bundle.putSerializable("listData",
									getHistroyData(map));
							handler.obtainMessage(GET_VISITOR_HISTROY_SUCEESS,
									bundle).sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
							historyFailed();
						}
					}
				});

	}

	/**
	 * 按照时间的从大到小进行排序
	 */
	private ArrayList<ArrayList<VisitJar>> getHistroyData(
			HashMap<String, ArrayList<VisitJar>> mapData) {
		// Collects each map value as one group; HashMap iteration has no set order, so the sort
		// below sets it.
		ArrayList<ArrayList<VisitJar>> listJars = new ArrayList<ArrayList<VisitJar>>();
		Set<String> keys = mapData.keySet();
		// 从map中取出数据放到list中
		for (String key : keys) {
			listJars.add(mapData.get(key));
		}

		// Compares the time of each group's first jar, which is the first jar in response order
		// and not necessarily the latest one. Example: groups starting at times 800 and 500 come
		// out with 800 first.
		Collections.sort(listJars, new Comparator<ArrayList<VisitJar>>() {

			@Override
			public int compare(ArrayList<VisitJar> arg0,
					ArrayList<VisitJar> arg1) {
				// A null or empty group compares equal to every other group instead of throwing on
				// get(0); the parsers never store a key without adding a jar.
				if (arg0 == null || arg0.isEmpty() || arg1 == null
						|| arg1.isEmpty()) {
					return 0;

				}
				if (arg0.get(0).getTime() > arg1.get(0).getTime()) {
					return -1;
				} else if (arg0.get(0).getTime() < arg1.get(0).getTime()) {
					return 1;
				}
				return 0;
			}

		});

		return listJars;
	}

	/**
	 * index is the grid position and indexes myData directly. A group whose first jar has a logo
	 * gets the choice dialog; any other group opens VisitorDetail at once, with no option to open
	 * the account.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
		if (StrUtil.isNotEmpty(myData.get(index).get(0).getLogo())) {
			showVisitorDlg(myData.get(index));
		} else {
			Intent intent = new Intent(context, VisitorDetail.class);
			intent.putExtra("visitor", myData.get(index));
			startActivity(intent);
		}

	}

	/**
	 * Holds the same list object as the activity's myData at construction, so groups the handler
	 * appends appear after notifyDataSetChanged. A new first page gets a new adapter from the
	 * handler.
	 */
	class GridAdapter extends BaseAdapter {
		private ArrayList<ArrayList<VisitJar>> myData;
		private Context context;
		private AsyncImageLoader loader;
		public int count;
		public int num;

		/**
		 * count and num both start at the page size; the handler later overwrites count with the
		 * total number of groups.
		 */
		private GridAdapter(Context context, int num,
				ArrayList<ArrayList<VisitJar>> myData) {
			this.context = context;
			this.myData = myData;
			loader = new AsyncImageLoader(context);
			count = num;
			this.num = num;
		}

		@Override
		public int getCount() {
			// Below num groups the grid shows the real size; otherwise it shows count, which
			// starts at num and is raised to myData's size after each further page.
			return myData.size() < num ? myData.size() : count;
		}

		@Override
		public Object getItem(int position) {
			return myData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.visitor_history_item, null);
				holder = new ViewHolder();

				holder.logo = (ImageView) convertView.findViewById(R.id.icon);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.name = (TextView) convertView.findViewById(R.id.hint);
				holder.textCount = (TextView) convertView
						.findViewById(R.id.textCount);
				holder.textCount.setVisibility(View.VISIBLE);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Each cell shows the group's first jar: its logo through LXUtil.getBigLogo with the
			// default image as fallback, its name and its formatted time.
			LXUtil.setImage(holder.logo,
					LXUtil.getBigLogo(myData.get(position).get(0).getLogo()),
					loader, R.drawable.default_boy);
			holder.name.setText(myData.get(position).get(0).getName());
			holder.text.setText(DateUtil.parseDate(myData.get(position).get(0)
					.getTime()));
			// The badge shows the number of visits in the group; for example, a group of 3 jars
			// shows "3".
			holder.textCount.setText("" + myData.get(position).size());

			return convertView;
		}

		class ViewHolder {
			ImageView logo;
			TextView textCount;
			TextView name;
			TextView text;
		}
	}
}
