package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.AlbumGridAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.Album;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.PushListView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相册
 * 
 */
public class AlbumActivity extends Fragment {
	/**
	 * File name of the album cache, stored under CACHE_DIR/appID/typeID/.
	 */
	private static final String NEWS_LIST = "albums_list.tx";
	private HttpApi api;
	private IndustryApplication application;
	private String typeID;
	private PushListView listView;
	private LoadView view_loading;
	private AlbumGridAdapter adapter;
	/**
	 * Flat list of albums in server order; lastID paging and the cache file both use it.
	 */
	private ArrayList<Album> data;
	/**
	 * data regrouped by formatData into rows of at most two albums; this is what the adapter
	 * displays.
	 */
	private ArrayList<ArrayList<Album>> myData;
	private IndexData indexData;
	private TopBar topbar;
	private FragmentActivity context;
	private PageConfig config;
	/**是否销毁 */
	private boolean isDestroy = false;
	private LinearLayout loadingLayout;
	private ProgressBar seeMore_progressBar;
	private TextView loadView;

	private String modularName;
	/** 是否是底部菜单 */
	private boolean isNav = false;
	private int listStyle;
	private String appID;
	/**
	 * Id of the last album already loaded; getHistory sends it to ask for the page that follows.
	 */
	private int lastID = 0;
	/**
	 * Albums asked for per request; 40 albums fill 20 rows.
	 */
	private int dataNum = 40;
	/**
	 * Rows revealed per footer step and the initial cap on the adapter count.
	 */
	private int rowNum = 20;
	private TopBarUtil util;

	private View view;
	/**
	 * Guards against starting a second next-page request while one is running; cleared on messages
	 * 1001, 1003 and 1004.
	 */
	private boolean isHttpRunning = false;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isDestroy) {
				@SuppressWarnings("unchecked")
				ArrayList<Album> contentData = (ArrayList<Album>) msg.obj;
				switch (msg.what) {
				// Refresh result: a non-empty list replaces data and is written to the cache,
				// while an empty list keeps whatever is shown.
				case 1001:
					isHttpRunning = false;
					view_loading.close();
					if (contentData != null && contentData.size() > 0) {
						data = contentData;
						myData = formatData(data);
						saveToLocal(data, NEWS_LIST);
					}
					// The footer is added only when the row count is even and at least rowNum. For
					// example, 40 albums give 20 rows, so the footer is added; 30 albums give 15
					// rows, so it is removed.
					if (myData.size() % 2 == 0 && myData.size() >= rowNum) {
						if (loadingLayout == null) {
							initFooter();
							listView.addFooterView(loadingLayout);
						} else {
							loadView.setText("查看更多");
							loadView.setVisibility(View.VISIBLE);
						}
					} else {
						if (loadingLayout != null) {
							listView.removeFooterView(loadingLayout);
							loadingLayout = null;
						}
					}
					adapter.setData(myData);
					// Only the first rowNum rows are shown until the footer is tapped, e.g. 25
					// rows show 20.
					adapter.setCount(myData.size()>rowNum?rowNum:myData.size());
					adapter.notifyDataSetChanged();
					if (msg.arg1 == 1) {
						listView.onRefreshComplete(true, 0);
					} else {
						listView.onRefreshComplete(false, myData.size());
					}
					break;
				// The server answered "none"; the empty view appears only if nothing is already
				// listed.
				case 1002:
					listView.onRefreshComplete();
					if (myData == null || myData.size() == 0) {
						view_loading.showNodataView();
					}
					break;
				// Error path: the footer spinner is reset. The full-screen no-network view, with a
				// retry, is used only when the list is empty; otherwise a toast keeps the current
				// rows visible.
				case 1003:
					listView.onRefreshComplete();
					isHttpRunning = false;
					if (seeMore_progressBar != null) {
						seeMore_progressBar.setVisibility(View.GONE);
						loadView.setText("查看更多");
					}
					if (myData == null || myData.size() == 0) {
						view_loading.noNetWork(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								view_loading.loading();
								upData();
							}
						});
					} else {
						T.shortT(context, context.getResources().getString(
								R.string.nonetwork));
					}
					break;
				// Next-page result: albums are appended to data and regrouped, and every row
				// becomes visible.
				case 1004:
					isHttpRunning = false;
					view_loading.close();
					if (contentData != null && contentData.size() > 0) {
						if (data == null)
							data = new ArrayList<Album>();
						data.addAll(contentData);
						myData = formatData(data);
					}
					seeMore_progressBar.setVisibility(View.GONE);
					adapter.setCount(myData.size());
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
					// An empty page means there is nothing further, so the footer text is hidden.
					if(contentData!=null && contentData.size()==0){
						loadView.setVisibility(View.GONE);
					}else if(contentData != null && contentData.size() >= 0){
						loadView.setText("查看更多");
					}
					break;
				// Result of getLocalData: an empty cache clears the rows and falls back to a
				// network refresh. A non-empty cache installs a new adapter on the cached rows.
				case 1006:
					if (contentData == null || contentData.size() == 0) {
						myData.clear();
						upData();
					} else {
						view_loading.close();
						data = contentData;
						myData = formatData(data);
						if (myData.size() % 2 == 0 && myData.size() >= rowNum) {
							if (loadingLayout == null) {
								initFooter();
								listView.addFooterView(loadingLayout);
							} else {
								loadView.setText("查看更多");
								loadView.setVisibility(View.VISIBLE);
							}
						} else {
							if (loadingLayout != null) {
								listView.removeFooterView(loadingLayout);
								loadingLayout = null;
							}
						}
						adapter = new AlbumGridAdapter(context, myData,listStyle,rowNum);
						listView.setAdapter(adapter);
					}
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
	public void onDestroy() {
		// Set before the view goes away so that handler ignores callbacks that arrive late.
		isDestroy = true;
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_listview, null);
		initData();
		initView();
		return view;
	}

	/**
	 * Pairs consecutive albums into rows; the last row holds one album when the count is odd. For
	 * example, 5 albums give [[a0,a1],[a2,a3],[a4]]. A null or empty input gives an empty list,
	 * never null.
	 */
	public ArrayList<ArrayList<Album>> formatData(ArrayList<Album> mData) {
		ArrayList<ArrayList<Album>> arr = new ArrayList<ArrayList<Album>>();
		if (mData != null && mData.size() != 0) {
			ArrayList<Album> array = null;
			for (int i = 0, j = 0; i < mData.size(); i++) {
				if (array == null)
					array = new ArrayList<Album>();
				array.add(mData.get(i));
				j++;
				// j counts albums in the current row; a row is closed at two albums or at the last
				// album.
				if (j == 2 || mData.size() == i + 1) {
					arr.add(array);
					array = null;
					j = 0;
				}
			}
		}

		return arr;
	}

	private void initData() {
		context = getActivity();
		modularName = getArguments().getString("modularName");
		typeID = getArguments().getString("typeID");
		isNav = getArguments().getBoolean("isNav");
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
		indexData = application.getMainData();
		// The list layout style comes from the showType of the block in layout/NewsLayout.xml, not
		// from the arguments.
		PageConfigParser parser = new PageConfigParser(context,
				"layout/NewsLayout.xml");
		config = parser.parser();
		listStyle = config.getBlock().getShowType();

	}

	private void initView() {
		topbar = (TopBar) view.findViewById(R.id.topbars);
		topbar.setVisibility(View.VISIBLE);
		listView = (PushListView) view.findViewById(R.id.list);
		listView.setDivider(null);
		listView.setDividerHeight(CommonUtil.dip2px(context, 1));
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		// Falls back to "相册" as the top-bar title when no modularName argument was passed.
		if (StrUtil.isEmpty(modularName)) {
			modularName = "相册";
		}
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
				false, type);
		util.showConfig();
		// When hosted as a standalone screen, the first top-bar button finishes the host activity.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}

		// Cached albums are shown at once; loading stays visible only when there is no cache.
		data = getFromLocal(NEWS_LIST);
		if (data == null) {

			data = new ArrayList<Album>();
		} else {
			view_loading.close();
		}
		myData = formatData(data);
		adapter = new AlbumGridAdapter(context, myData,listStyle,rowNum);
		// The list view is also given the cache file path alongside the adapter.
		listView.setAdater(adapter,
				Constants.CACHE_DIR + appID + "/" + typeID + "/" + NEWS_LIST);
		listView.setonRefreshListener(new com.valleren.framework.widget.PushListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				upData();
			}
		});

		// With nothing cached, a network refresh starts immediately.
		if (myData == null || myData.size() == 0) {
			upData();
		}
		initListBottom();
	}

	private void getLocalData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads the cache off the main thread and hands the result to handler as message
				// 1006.
				ArrayList<Album> arr = getFromLocal(NEWS_LIST);
				Message msg = new Message();
				msg.obj = arr;
				msg.what = 1006;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initListBottom() {
		// Same footer rule as message 1001, applied to the rows taken from the cache.
		if (myData.size() % 2 == 0 && myData.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listView.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}

	private void initFooter() {
		loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ind_seemorelayout, null);
		seeMore_progressBar = (ProgressBar) loadingLayout
				.findViewById(R.id.seeMore_progressBar);
		loadView = (TextView) loadingLayout.findViewById(R.id.seeMoreText);
		loadView.setText("查看更多");
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases are handled. While another full step of loaded rows remains, rowNum
				// more are shown. When every loaded row is already visible, the next page is
				// fetched. Otherwise the remaining partial step is shown. For example, with 45
				// rows, taps go 20 → 40 → 45, and the next tap fetches more.
				if (adapter.getCount() + rowNum<= myData.size()) {
					adapter.setCount(adapter.getCount() + rowNum);
					adapter.notifyDataSetChanged();
				} else if (adapter.getCount() == myData.size()) {
					if (!isHttpRunning) {
						seeMore_progressBar.setVisibility(View.VISIBLE);
						loadView.setText("加载中..");
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The flag is set inside the worker thread just before the
								// request.
								isHttpRunning = true;
								getHistory();
							}
						}).start();
					}
				} else {
					adapter.setCount(myData.size());
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Reads what saveToLocal wrote; the cast assumes the file holds an ArrayList<Album>.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Album> getFromLocal(String fileName) {
		return (ArrayList<Album>) FileUtil.getFile(Constants.CACHE_DIR + appID
				+ "/" + typeID + "/" + fileName);

	}

	/**
	 * Write failures are printed and swallowed, so a failed save only loses the cache.
	 */
	private void saveToLocal(final ArrayList<Album> arr, final String fileName) {
		try {
			FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + typeID + "/",
					fileName, arr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下拉刷新
	 */
	private void upData() {
		// Requests dataNum albums with arguments -1 and 0, unlike getHistory, which passes 1 and
		// lastID.
		api.getAlbumList(dataNum, -1, 0, new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
				L.e("未知错误:" + arg0.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException arg0) {
				L.e("未知错误:" + arg0.getMessage() + " " + arg0.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String arg0) {
				ArrayList<Album> arr = new ArrayList<Album>();
				try {
					// Responses flagged by StrUtil.isHttpException are treated like network
					// failures (1003).
					if (StrUtil.isHttpException(arg0)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject object = new JSONObject(arg0);
						String string = "";
						if (object.has("albumList")) {
							string = object.optString("albumList");
						}
						// An "albumList" value of "none" means no albums (1002). A missing key
						// also leaves string empty; the null array then throws, and the catch
						// turns that into 1003.
						if (string.equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
							JSONArray array = object.optJSONArray("albumList");
							for (int i = 0; i < array.length(); i++) {
								JSONObject temp = array.optJSONObject(i);
								Album album = new Album(temp);
								arr.add(album);
							}
							Message msg = new Message();
							msg.obj = arr;
							msg.what = 1001;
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

	/**
	 * 获取下几页数据
	 */

	private void getHistory() {
		if (myData != null && myData.size() > 0) {
			// The paging key is the id of the last album in data, not in myData; it stays 0 when
			// nothing is loaded.
			lastID = data.get(data.size() - 1).getId();
		}

		api.getAlbumList(dataNum, 1, lastID,
				new RequestListener() {

					@Override
					public void onIOException(IOException ioexception) {
						L.e("未知错误:" + ioexception.getMessage());
						handler.sendEmptyMessage(1003);

					}

					@Override
					public void onError(TixaException tixaexception) {
						L.e("未知错误:" + tixaexception.getMessage() + " "
								+ tixaexception.getStatusCode());
						handler.sendEmptyMessage(1003);

					}

					@Override
					public void onComplete(String result) {

						ArrayList<Album> arr = new ArrayList<Album>();
						try {
							if (StrUtil.isHttpException(result)) {
								handler.sendEmptyMessage(1003);
							} else {
								JSONObject object = new JSONObject(result);
								String string = "";
								if (object.has("albumList")) {
									string = object.optString("albumList");
								}
								// "none" here is reported as an empty 1004 page, which hides the
								// footer text instead of showing the no-data view.
								if (string.equals("none")) {
									Message msg = new Message();
									msg.obj = arr;
									msg.what = 1004;
									handler.sendMessage(msg);
								} else {
									JSONArray array = object
											.optJSONArray("albumList");
									for (int i = 0; i < array.length(); i++) {
										JSONObject temp = array.optJSONObject(i);
										Album album = new Album(temp);
										arr.add(album);
									}
									Message msg = new Message();
									msg.obj = arr;
									msg.what = 1004;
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

}
