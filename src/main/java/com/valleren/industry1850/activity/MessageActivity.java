package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.PushListView.OnRefreshListener;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.MessageAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.db.MessageManager;
import com.valleren.industry1850.model.Message;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BaiduView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.PushListView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that lists stored messages, lets the user open one, delete non-system ones by long
 * press, and pull to refresh from the server. The local list is reloaded whenever the
 * "changeMessageAction" broadcast arrives.
 */
public class MessageActivity extends Fragment implements
		OnItemLongClickListener, OnItemClickListener {
	/**
	 * Handler codes for a finished delete. The read status of the deleted message picks the code,
	 * so that only an unread delete lowers the application's message count.
	 */
	private final static int DELETE_READ = 0x440;
	private final static int DELETE_UNREAD = 0x44b;
	private View view;
	private TextView loadView;
	private LinearLayout loadingLayout;
	private MessageAdapter adapter;
	private MessageManager manager;
	private FragmentActivity context;
	private IndustryApplication application;
	private boolean isNav;
	private int rowNum = 20;
	private boolean isHttpRunning = false;
	private TextView dialogText;
	private PushListView listView;
	private PageConfig config;
	private TopBarUtil util;
	private HttpApi api;
	private String memberId;
	private TopBar topbar;
	private LoadView view_loading;
	private messageReceiver receiver;
	private ProgressBar seeMore_progressBar;
	private ArrayList<Message> msgs;

	/**
	 * 消息接收广播
	 */
	class messageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, so this check normally passes. A null action
			// would throw here.
			if (intent.getAction().equals(
					"com.valleren.action.changeMessageAction")) {
				// 此处更新数据
				try {
					ArrayList<Message> messages = manager.getMessages();
					// The list is replaced rather than edited, so positions used by clicks in
					// later events index into this new list.
					myData = messages;
					adapter.setData(myData);
					adapter.notifyDataSetChanged();
					// An empty result runs the 1002 path, which shows the no-data view.
					if(messages.size()==0)
					{
						handler.sendEmptyMessage(1002);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	String modularName;
	private ArrayList<Message> myData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ind_listview, null);
		initData();
		initView();
		this.registerIntentReceivers();
		return view;
	}

	private void initData() {
		context = getActivity();
		application = IndustryApplication.getInstance();
		api = new HttpApi(application.getAppID());
		// Adding "" turns the ID into a string whatever its type. With an ID of 15, memberId
		// becomes "15".
		memberId = application.getMemberID() + "";
		manager = new MessageManager(context);
		myData = manager.getMessages();
		isNav = getArguments().getBoolean("isNav");

		config = new PageConfigParser(context, "layout/DemandLayout.xml")
				.parser();
		// Marks the message screen as visible. onResume sets this again, and onPause and onDestroy
		// clear it.
		application.setInMessage(true);
		// 通知清除
		context.sendBroadcast(new Intent(
				"com.valleren.action.noticancelAction"));
	}

	private void initView() {
		listView = (PushListView) view.findViewById(R.id.list);
		listView.setOnItemLongClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setOnItemClickListener(this);
		BaiduView baidu = (BaiduView) view.findViewById(R.id.baidu);
		baidu.setVisibility(View.GONE);
		
		topbar = (TopBar) view.findViewById(R.id.topbars);
		topbar.setVisibility(View.VISIBLE);
		view_loading = (LoadView) view.findViewById(R.id.loadView);
		view_loading.close();
		modularName = getArguments().getString("modularName");
		modularName = StrUtil.isEmpty(modularName) ? "消息列表" : modularName;
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();
		util = new TopBarUtil(isNav, backItem, topbar, modularName,
				getFragmentManager(), context, application.getTemplateId(),
				false, type);
		util.showConfig();
		if (getArguments().getBoolean("isActivity", false))
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		// At this point adapter is still null, because it is first built a few lines below. The
		// path is built from memberId, for example MSGPATH + "15.tx".
		listView.setAdater(adapter, Constants.MSGPATH + memberId+".tx");
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				upData();
			}

		});
		if (myData == null || myData.size() == 0) {
			view_loading.showNodataView();
		}
		// rowNum caps how many rows are shown at first. "查看更多" raises the count in steps of
		// rowNum.
		adapter = new MessageAdapter(myData, context, rowNum);
		listView.setAdapter(adapter);
		initListBottom();
	}

	private void initListBottom() {
		// The footer is added only when there are at least rowNum rows. With fewer rows,
		// everything already fits in the first page.
		if (myData.size() >= rowNum) {
			if (loadingLayout == null) {
				initFooter();
				listView.addFooterView(loadingLayout);
			} else {
				loadView.setText("查看更多");
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化底部
	 */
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

				// Grows the count by one page while the data still covers it. With 45 messages,
				// the counts go 20, 40, and then 45, and at 45 the footer is removed.
				if (adapter.getCount() + rowNum <= myData.size()) {
					adapter.setCount(adapter.getCount() + rowNum);
					adapter.notifyDataSetChanged();
				} else {
					adapter.setCount(myData.size());
					adapter.notifyDataSetChanged();
					if (loadingLayout != null) {
						listView.removeFooterView(loadingLayout);
						// Nulling the footer lets initListBottom or the 1001 handler build it
						// again later.
						loadingLayout = null;
					}
				}
			}
		});
	}

	/**
	 * 长按
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int which, long arg3) {
		// The list positions include header rows, so the header count is subtracted to index
		// myData.
		final int pos = which - listView.getHeaderViewsCount();
		L.e("myData.get(pos).getOriginalId() is "
				+ myData.get(pos).getOriginalId());
		// A local id of -1 marks a system message, and system messages cannot be deleted.
		if (myData.get(pos).getId() == -1) {
			T.shortT(context, "系统消息，不能删除");
		} else {
			new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("确认删除此条消息？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								deleteMessage(myData.get(pos));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", null).create().show();

		}
		return true;
	}

	public void deleteMessage(final Message msg) {
		// The database delete runs off the UI thread. The result goes back through handler, so
		// that UI work happens on the main looper.
		new Thread(new Runnable() {
			public void run() {
				try {
					manager.deleteMessage(msg.getId());
					if (msg.getReadStatus() == 1) {
						handler.sendEmptyMessage(DELETE_READ);
					} else {
						handler.sendEmptyMessage(DELETE_UNREAD);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// 1008 shows a "delete failed" toast.
					handler.sendEmptyMessage(1008);
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		application.setInMessage(false);
		StatisticsUtil.onFragmentPause(context, modularName);
		super.onPause();
	}

	@Override
	public void onResume() {
		application.setInMessage(true);
		StatisticsUtil.onFragmentResume(context, modularName);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		application.setInMessage(false);
		unregisterIntentReceivers();
		super.onDestroy();
	}

	/**
	 * The handler codes are 1001 for fetched server data, 1002 for no data or a parse failure, and
	 * 1003 for a network error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1001:
				listView.onRefreshComplete();
				// The server list replaces myData. When it is non-empty it is also saved to the
				// database, and the broadcast then reloads the list from the database.
				myData = (ArrayList<Message>) msg.obj;
				if (myData != null && myData.size() > 0) {

					dealData(myData);
				}
				adapter.setData(myData);
				adapter.notifyDataSetChanged();
				// This is the same footer rule as initListBottom, but here the footer is also
				// removed when a refresh returns fewer than rowNum rows.
				if (myData.size() >= rowNum) {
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
				break;
			case 1008:
				T.shortT(context, "删除失败，请稍后再试");
				break;
			case DELETE_READ:
				context.sendBroadcast(new Intent(
						"com.valleren.action.changeMessageAction"));
				break;
			case DELETE_UNREAD:
				// Only unread deletes lower the count. This keeps the count equal to the number of
				// unread messages.
				application.setMessageCount(application.getMessageCount() - 1);
				context.sendBroadcast(new Intent(
						"com.valleren.action.changeMessageAction"));
				break;
			case 1002:
				listView.onRefreshComplete();
				if (myData == null || myData.size() == 0)
					view_loading.showNodataView();
				break;
			case 1003:
				listView.onRefreshComplete();
				T.shortT(context, "网络故障，请检查您的网络连接");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 注销消息接收广播
	 */
	private void unregisterIntentReceivers() {
		// The receiver is registered on the host activity in onCreateView, so it is unregistered
		// in onDestroy to balance that registration.
		context.unregisterReceiver(receiver);
	}

	private void registerIntentReceivers() {
		receiver = new messageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.changeMessageAction");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 更新数据
	 */
	private void upData() {
		api.getMessage(memberId, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				try {
					ArrayList<Message> list = new ArrayList<Message>();
					JSONObject jsonObject = new JSONObject(response);
					// A response without "data" is treated like an empty result, and it goes to
					// 1002.
					if (jsonObject.has("data")) {
						JSONArray dataArray = jsonObject.optJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							list.add(new Message(dataArray.optJSONObject(i)));
						}
						android.os.Message mes = new android.os.Message();
						mes.what = 1001;
						mes.obj = list;
						handler.sendMessage(mes);
					} else {
						handler.sendEmptyMessage(1002);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1002);
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int item, long id) {
		// The header rows are taken off the list position, the same way as on long press.
		final int which = item - listView.getHeaderViewsCount();
		Message message = myData.get(which);
		Bundle bundle = new Bundle();
		bundle.putSerializable("msg", message);
		// MessageDetailFragment is an activity even though its name says fragment, so it is
		// started with an Intent.
		Intent intent = new Intent(context, MessageDetailFragment.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void dealData(ArrayList<Message> list) {
		try {
			for (Message msg : list) {
				manager.insertMessage(msg);
			}
			// Every fetched message is counted as new and added to the message count, whatever its
			// read status.
			application.setMessageCount(application.getMessageCount()
					+ list.size());
			context.sendBroadcast(new Intent(
					"com.valleren.action.changeMessageAction"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
