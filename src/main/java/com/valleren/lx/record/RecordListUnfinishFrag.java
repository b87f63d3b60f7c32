/*
 * Shows a paged list of the account's unfinished notes, backed by a local cache file and a remote
 * list service. Worker threads and network callbacks do not touch the views; they post Messages to
 * the fragment's Handler, which replaces or extends myData, sets the adapter's visible count and
 * footer state, and rewrites the cache. On start the cache is read first, and the network is asked
 * only when the cache is empty or unreadable. Pull-to-refresh, footer taps, drag-to-reorder and
 * the context menu's delete each call the service and report back through that Handler. A
 * one-second Timer and a broadcast receiver keep the countdown texts and newly created notes
 * current.
 */
package com.valleren.lx.record;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.config.Constants;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXDialog;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.PushListView.OnFooterClickListener;
import com.valleren.droid.view.PushListView.OnRefreshListener;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lx.record.view.DragListView;
import com.valleren.lx.record.view.DragListView.OnDropPositionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拖动事件实现类
 * 
 */

public class RecordListUnfinishFrag extends Fragment implements OnItemClickListener {

	/**
	 * Host activity, set in onCreateView and used for toasts, dialogs, cache paths and receiver
	 * registration.
	 */
	private Activity context;
	private View view;
	private DragListView listView;
	/**
	 * Adapter backing list: replaced on a full refresh, appended on paging and reordered on drop;
	 * it is also the object written to the cache file.
	 */
	private ArrayList<Notepad> myData; // 数据数组

	private ListAdapter adapter;
	/**
	 * Read from the app singleton in onCreateView; it names the per-account folder, so cache files
	 * live under <files dir>/<accountId>/record/.
	 */
	private long accountId = 0;
	/**
	 * Page size sent to the service, and the number of rows shown before a footer tap reveals the
	 * rest.
	 */
	private int num = Data.DATA_NUM;
	/**
	 * Set in onDestroy so that Handler messages still queued after teardown are dropped instead of
	 * touching released views.
	 */
	private boolean isDestroy = false;
	private static final String RECORD_UNFINISH = "record_unfinish.tx"; // 未完成的笔记本地保存地址
	/**
	 * Progress dialog created by delete and reorder; Handler cases report success or failure on
	 * it.
	 */
	private LXProgressDialog lxp = null;
	/**
	 * Comma-joined ids of notes already loaded, sent so the service returns the next page; upData
	 * clears it for a first-page request.
	 */
	private String ids = "";
	private RefreshListReceiver refreshList;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so every
	 * case below runs there and may change views and myData.
	 */
	private android.os.Handler handler = new android.os.Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			if (isDestroy) {
				return;
			}
			View listItemView;
			switch (msg.what) {
			// Code 1 ends a drag that needs no server call: it leaves drag mode, clears the row
			// highlight and saves the local order.
			case 1:
				int position = msg.arg1;
				listView.setDargFlag(false, -1);
				myData.get(position).setLongClick(false);
				adapter.notifyDataSetChanged();
				saveToLocal(myData, RECORD_UNFINISH);
				break;
			// Replaces the list with the first page. A full page (size >= num) means more may
			// exist, so the footer shows; with num 20, 20 notes give a footer and 7 hide it.
			case Data.FULLDATA:// 请求刷新
				ArrayList<Notepad> cloudData2 = (ArrayList<Notepad>) msg.obj;
				if (cloudData2 != null && cloudData2.size() > 0) {
					myData = cloudData2;
				} else {
					myData = new ArrayList<Notepad>();
				}
				if (cloudData2.size() >= num) {
					listView.showFooter();
				} else {
					listView.displayFooter();
				}
				// Only the first num rows are shown until a footer tap expands the count.
				adapter.count = myData.size() > num ? num : myData.size();
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				saveToLocal(myData, RECORD_UNFINISH);
				break;
			case Data.NONETWORK:// 网络异常
				listView.onRefreshComplete();
				if (lxp != null) {
					lxp.dismiss();
				}
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			// Appends the next page and shows every row. A page shorter than num hides the footer
			// again, so with num 20 a page of 5 ends paging.
			case Data.MOREDATA:// 请求加载更多成功
				ArrayList<Notepad> cloudData3 = (ArrayList<Notepad>) msg.obj;
				if (cloudData3 != null && cloudData3.size() > 0) {
					myData.addAll(cloudData3);
				}
				adapter.count = myData.size();
				adapter.notifyDataSetChanged();
				// 人为加载更多
				if (cloudData3 != null && cloudData3.size() == 0) {
					listView.displayFooter();
				} else if (cloudData3 != null && cloudData3.size() >= 0) {
					listView.showFooter();
					if (cloudData3.size() < num) {
						listView.displayFooter();
					}
				}
				listView.onFooterRefreshComplete();
				break;
			case Data.NOMOREDATA:// 请求加载更多后没有数据
				listView.onFooterRefreshComplete();
				listView.displayFooter();
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			// A non-empty cache is shown at once without a network call; a null or empty cache
			// falls through to upData.
			case Data.LOCALDATA:// 从本地加载完数据，告诉界面刷新
				ArrayList<Notepad> cloudData4 = (ArrayList<Notepad>) msg.obj;
				if (cloudData4 != null && cloudData4.size() > 0) {
					myData = cloudData4;
					if (cloudData4.size() >= num) {
						listView.showFooter();
					}
					adapter.count = myData.size() > num ? num : myData.size();
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				} else {
					upData();
				}
				break;
			case Data.DELETE:// 删除成功
				int p = msg.arg1;
				// arg1 is a data index. Adding the header count and subtracting the first visible
				// position gives the child index among visible rows; index 5 with one header and
				// first visible 3 gives child 3.
				listItemView = listView.getChildAt(p + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
				// The entry leaves myData only when the row animation ends, inside removeListItem.
				removeListItem(listItemView, p);
				lxp.showSuccess("删除成功");
				if (myData == null || myData.size() == 0) {
					listView.showHeader(0, false);
				}
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			case Data.DELETEFAIL:// 删除失败
				lxp.showFailed("删除失败");
				break;
			// Redrawing each second makes the remaining-time text count down.
			case Data.TIMER:
				adapter.notifyDataSetChanged();
				break;
			// The server accepted the new order, so this does the same cleanup as code 1 and also
			// shows a success notice.
			case Data.ORDERSUCCESS:
				int p2 = msg.arg1;
				listView.setDargFlag(false, -1);
				myData.get(p2).setLongClick(false);
				adapter.notifyDataSetChanged();
				saveToLocal(myData, RECORD_UNFINISH);
				if (lxp != null) {
					lxp.showSuccess("排序成功");
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Marked first so that messages arriving during teardown are ignored; cancelling the timer
		// stops further TIMER posts.
		isDestroy = true;
		if (refreshList != null)
			context.unregisterReceiver(refreshList);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	// 用于刷新UI的时间
	private Timer timer = new Timer();
	/**
	 * Threshold used by RefreshListReceiver to choose where a newly created note is inserted.
	 */
	private int curNum = 2;
	/**
	 * The timer runs on its own thread, so it posts TIMER to the Handler rather than touching the
	 * adapter directly. It is scheduled in onCreate with a 1 s delay and 1 s period, and cancelled
	 * in onDestroy.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = Data.TIMER;
			handler.sendMessage(message);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timer.schedule(task, 1000, 1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.record_draglistview_topbar, container, false);
		context = this.getActivity();
		accountId = LXRecordApp.getInstance().getAccountId();
		refreshList = new RefreshListReceiver();
		// Both actions are accepted only from senders holding Constants.BROADCAST_PERMISSION; the
		// receiver is unregistered in onDestroy.
		context.registerReceiver(refreshList, new IntentFilter("action_creat_record_success"),
				Constants.BROADCAST_PERMISSION, null);
		context.registerReceiver(refreshList, new IntentFilter("action_creat_success"),
				Constants.BROADCAST_PERMISSION, null);
		// Runs after context and accountId are set, because it reads the cache from the
		// per-account path.
		initview();
		return view;
	}

	private TopBar topbar;

	/**
	 * Builds the list with empty data, then fills it from the cache on a background thread and
	 * wires refresh, footer, context-menu and drop listeners.
	 */
	private void initview() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		topbar.setVisibility(View.GONE);
		listView = (DragListView) view.findViewById(R.id.listview);
		listView.setDivider(null);
		listView.initAllModule();
		myData = new ArrayList<Notepad>();
		adapter = new ListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setLayoutAnimation(getListAnim());
		// The cache file is read off the main thread, and the result returns as LOCALDATA.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<Notepad> data = getFromLocal(RECORD_UNFINISH);
				Message msg = new Message();
				msg.obj = data;
				msg.what = Data.LOCALDATA;
				handler.sendMessage(msg);
			}
		}).start();

		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listView.setDargFlag(false);
				upData();
			}
		});
		listView.setOnFooterClickListener(new OnFooterClickListener() {
			@Override
			public void onFooterClick(View view) {
				// When every loaded row is already shown, the next page is fetched on a new
				// thread. Otherwise the rows already held are revealed; 40 loaded with 20 shown
				// expands to 40 without a request.
				if (adapter.getCount() == myData.size()) {
					// 人为加载更多
					new Thread(new Runnable() {
						@Override
						public void run() {
							getHistory();
						}
					}).start();
				} else {
					// 人为加载更多
					adapter.count = myData.size();// 分页，默认20项；
					adapter.notifyDataSetChanged();
					listView.onFooterRefreshComplete();
				}
			}
		});

		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
				// Positions from the list include header rows, so the header count is subtracted.
				// Move is offered only when there are at least two notes.
				int poistion = ((AdapterContextMenuInfo) menuInfo).position - listView.getHeaderViewsCount();
				menu.add(1, 0, 0, "查看");
				menu.add(1, 1, 1, "删除");
				if (myData.size() > 1) {
					menu.add(1, 2, 2, "移动");
				}
			}
		});

		listView.setOnDropPositionListener(new OnDropPositionListener() {
			@Override
			public void preDrop() {

			}

			@Override
			public void onComplete(int from, int position) {
				// from and position are data indices. The early exit is taken when from is
				// negative, or when from is past the end and equals position.
				if (from < 0 || from > myData.size() - 1 && from == position) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = position;
					handler.sendMessage(msg);
					return;
				}

				// Removes the note at its old index and reinserts it at the target, clamped to the
				// end or the front. With five notes, dragging index 1 to 3 gives the order
				// 0,2,3,1,4.
				Notepad notepad1 = null;
				notepad1 = myData.remove(from);
				if (position > myData.size() - 1) {
					myData.add(notepad1);
				} else if (position < 0) {
					myData.add(0, notepad1);
				} else {
					myData.add(position, notepad1);
				}

				adapter.notifyDataSetChanged();

				long fromNotepadId = notepad1.getId();
				// The server is given the neighbours' ids. At the front only the next id is set,
				// with typeId 2; at the end only the previous id, with typeId 1. In the middle
				// both ids are set and typeId keeps the field's last value.
				long preNotepriadId = 0, nextNotepadId = 0;
				if (position - 1 < 0) {
					nextNotepadId = position + 1 > myData.size() ? 0 : myData.get(position + 1).getId();
					typeId = 2;
				} else if (position + 1 >= myData.size()) {
					preNotepriadId = position - 1 < 0 ? 0 : myData.get(position - 1).getId();
					typeId = 1;
				} else {
					preNotepriadId = myData.get(position - 1).getId();
					nextNotepadId = myData.get(position + 1).getId();
				}

				// No request is sent when neither neighbour exists, when a neighbour is the moved
				// note itself, or when the note did not move; drag mode then just ends locally.
				if (preNotepriadId == 0 && nextNotepadId == 0 || preNotepriadId == fromNotepadId || nextNotepadId == fromNotepadId
						|| from == position) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = position;
					handler.sendMessage(msg);
					return;
				}

				// The dialog stays until the Handler receives ORDERSUCCESS or NONETWORK.
				lxp = new LXProgressDialog(RecordListUnfinishFrag.this.context, "正在排序");
				lxp.show();

				if (position >= 0 && position < myData.size()) {
					changeOrder(position, fromNotepadId, typeId, preNotepriadId, nextNotepadId);
				}
			}
		});

	}

	/**
	 * Each row fades in while sliding down from one row height above. The 0.5 delay staggers rows
	 * by half of 300 ms, which is 150 ms.
	 */
	private LayoutAnimationController getListAnim() {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		set.addAnimation(animation);
		return new LayoutAnimationController(set, 0.5f);
	}

	/**
	 * 删除笔记
	 */
	protected void removeListItem(View view, final int position) {
		// Plays item_anim on the row, then at animation end removes the entry, lowers the visible
		// count without going below zero, and saves the cache. The index is checked again at the
		// end because the list may have changed during the animation.
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.item_anim);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (position < 0 || position >= myData.size()) {
					return;
				}
				myData.remove(position);
				adapter.count = adapter.count - 1;
				if (adapter.count < 0) {
					adapter.count = 0;
				}
				adapter.notifyDataSetChanged();
				animation.cancel();
				saveToLocal(myData, RECORD_UNFINISH);
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Reads the serialized list from the per-account cache path; LOCALDATA treats a null or empty
	 * result as no cache.
	 */
	private ArrayList<Notepad> getFromLocal(String fileName) {
		@SuppressWarnings("unchecked")
		ArrayList<Notepad> cloudData = (ArrayList<Notepad>) FileUtil.getFile(context.getFilesDir().getPath() + "/" + accountId + "/record/" + fileName);
		return cloudData;
	}

	/**
	 * Writes to the same directory getFromLocal reads. A failure is only printed, so a cache write
	 * never interrupts the UI.
	 */
	private void saveToLocal(ArrayList<Notepad> notes, String fileName) {
		try {
			FileUtil.saveFile(context.getFilesDir().getPath() + "/" + accountId + "/record/", fileName, notes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Id of the note last created through the broadcast; the adapter highlights it. It is reset to
	 * -1 on a full refresh, which clears the highlight.
	 */
	private long curId = -1;

	/**
	 * Requests the first page with an empty ids list. Each parsed note whose remind time is still
	 * in the future gets an alarm. Any parse error is reported as NONETWORK.
	 */
	private void upData() {
		ids = "";
		curId = -1;
		RecordHandle.getUnFinishList(accountId, context, num, ids, new RequestListener() {
			@Override
			public void onError(LXHTTPException arg0) {
				handler.sendEmptyMessage(Data.NONETWORK);
			}

			@Override
			public void onComplete(String arg0) {
				ArrayList<Notepad> cloudData = new ArrayList<Notepad>();
				try {
					JSONObject json = new JSONObject(arg0);
					JSONArray jsonArray = json.optJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							Notepad notepad = new Notepad(temp);
							if (notepad.getRemindTime() > System.currentTimeMillis()) {
								initAlarmManger(notepad);
							}
							cloudData.add(notepad);
						}
					}
					Message msg = new Message();
					msg.obj = cloudData;
					msg.what = Data.FULLDATA;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(Data.NONETWORK);
				}
			}
		});
	}

	/**
	 * Runs on a worker thread from the footer. It joins every loaded id, each followed by a comma,
	 * before trimming, and asks for the notes after them. An empty data array becomes NOMOREDATA.
	 */
	private void getHistory() {
		ids = "";
		ArrayList<Notepad> old = new ArrayList<Notepad>();
		old = myData;
		for (int i = 0; i < old.size(); i++) {
			ids = ids + old.get(i).getId() + ",";
		}
		if (StrUtil.isNotEmpty(ids)) {
			ids = StrUtil.cutLastlyComma(ids);
		}
		RecordHandle.getUnFinishList(accountId, context, num, ids, new RequestListener() {
			@Override
			public void onError(LXHTTPException arg0) {
				handler.sendEmptyMessage(Data.NONETWORK);
			}

			@Override
			public void onComplete(String arg0) {
				ArrayList<Notepad> cloudData = new ArrayList<Notepad>();
				try {
					// A response string flagged as an HTTP error is reported as a network failure
					// before any JSON parsing.
					if (StrUtil.isHttpException(arg0)) {
						handler.sendEmptyMessage(Data.NONETWORK);
					} else {
						JSONObject json = new JSONObject(arg0);
						JSONArray jsonArray = json.optJSONArray("data");
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = jsonArray.getJSONObject(i);
								Notepad notepad = new Notepad(temp);
								if (notepad.getRemindTime() > System.currentTimeMillis()) {
									initAlarmManger(notepad);
								}
								cloudData.add(notepad);
							}
							Message msg = new Message();
							msg.obj = cloudData;
							msg.what = Data.MOREDATA;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(Data.NOMOREDATA);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(Data.NONETWORK);
				}
			}
		});
	}

	private void deleteNotepad(int position) {

		// position is the data index captured when the menu opened. The server reply is parsed as
		// a number: a positive value means deleted, and anything else, including non-numeric text,
		// gives DELETEFAIL.
		if (position < 0 || myData.get(position) == null) {
			handler.sendEmptyMessage(Data.DELETEFAIL);
			return;
		}

		RecordHandle.deleteNotepad(accountId, context, myData.get(position).getId(), new RequestListener() {
			@Override
			public void onError(LXHTTPException arg0) {
				handler.sendEmptyMessage(Data.NONETWORK);
			}

			@Override
			public void onComplete(String arg0) {
				try {
					long flag = Long.parseLong(arg0);
					if (flag > 0) {
						Message msg = new Message();
						msg.what = Data.DELETE;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(Data.DELETEFAIL);
					}
				} catch (NumberFormatException e) {
					handler.sendEmptyMessage(Data.DELETEFAIL);
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Shared with the drop listener, which sets it to 1 for an end drop and 2 for a front drop
	 * before changeOrder reads it.
	 */
	private int typeId = 1;

	/**
	 * The local list is already reordered when this runs. A positive numeric reply posts
	 * ORDERSUCCESS with the position; any other reply posts NONETWORK, which closes the dialog and
	 * keeps the local order.
	 */
	private void changeOrder(int position, long fromNotepadId, int typeId, long preNotepadId, long nextNotepadId) {
		RecordHandle.changeOrder(accountId, context, fromNotepadId, 0, typeId, preNotepadId, nextNotepadId, new RequestListener() {
			@Override
			public void onError(LXHTTPException arg0) {
				handler.sendEmptyMessage(Data.NONETWORK);
			}

			@Override
			public void onComplete(String arg0) {
				try {
					long flag = Long.parseLong(arg0);
					if (flag > 0) {
						Message msg = new Message();
						msg.what = Data.ORDERSUCCESS;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(Data.NONETWORK);
					}
				} catch (NumberFormatException e) {
					handler.sendEmptyMessage(Data.NONETWORK);
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Schedules an RTC_WAKEUP broadcast at the note's remind time carrying the note. The request
	 * code is the note id cast to int, and setting an alarm with an equal PendingIntent replaces
	 * the earlier one, so re-fetching a note does not stack alarms.
	 */
	private void initAlarmManger(Notepad notepad) {
		if (notepad != null) {
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent("com.valleren.action.check.record");
			intent.putExtra("data", notepad);
			Log.v("am", "remindTime =" + DateUtil.formatDate(new Date(notepad.getRemindTime()), "MM-dd HH:mm:ss"));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) notepad.getId(), intent, 0);
			alarm.set(AlarmManager.RTC_WAKEUP, notepad.getRemindTime(), pendingIntent);
		}

	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Menu item 0 opens the detail screen with type 1, item 1 deletes after confirmation, and
		// item 2 enters drag mode with the row highlighted.
		int poistion = ((AdapterContextMenuInfo) item.getMenuInfo()).position - listView.getHeaderViewsCount();
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(context, RecordDetailAct.class);
			intent.putExtra("notepadId", myData.get(poistion).getId());
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case 1:
			LXDialog dialog1 = new LXDialog(context, "提示", "确定要删除吗?");
			dialog1.setClickListener(new LXDialog.ClickListener() {
				@Override
				public void onBtn2Click() {
				}

				@Override
				public void onBtn1Click() {
					lxp = new LXProgressDialog(RecordListUnfinishFrag.this.context, "正在删除");
					lxp.show();
					deleteNotepad(poistion);
				}
			});
			dialog1.show();
			break;
		case 2:
			listView.setDargFlag(true, poistion);
			myData.get(poistion).setLongClick(true);
			adapter.notifyDataSetChanged();
			break;
		}
		return true;
	}

	/**
	 * Row adapter over the fragment's myData; count limits the rows shown once the list reaches
	 * num.
	 */
	class ListAdapter extends BaseAdapter {
		public int count; // 默认显示的记录数量
		private LayoutInflater mInflater;
		private Context context;
		private AsyncImageLoader loader;
		private int bgcolor;

		public ListAdapter(Context ctext) {
			this.context = ctext;
			this.mInflater = LayoutInflater.from(ctext);
			loader = new AsyncImageLoader();
			bgcolor = Color.rgb(234, 243, 246);
		}

		@Override
		public int getCount() {
			// Lists smaller than num show all rows whatever count is. With num 20, 15 notes show
			// 15, and 35 notes with count 20 show 20.
			return myData.size() < num ? myData.size() : count;
		}

		@Override
		public Object getItem(int i) {
			return myData.get(i);
		}

		@Override
		public long getItemId(int paramInt) {
			// Every row reports id 0; click and menu handlers work from positions instead.
			return 0;
		}

		/**
		 * Reuses rows through ViewHolder. The background has a fixed priority: new and dragged
		 * gives blue2, new only gives the light bgcolor, dragged only gives blue2, and any other
		 * row gets the default drawable.
		 */
		@Override
		public View getView(int i, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.record_layout_list_item, null);
				holder.record_list_item = (RelativeLayout) convertView.findViewById(R.id.record_list_item);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.record_number = (TextView) convertView.findViewById(R.id.record_number);
				holder.record_time = (TextView) convertView.findViewById(R.id.record_time);
				holder.moveImage = (ImageView) convertView.findViewById(R.id.moveImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (myData.get(i).getId() == curId && myData.get(i).isLongClick()) {
				holder.record_list_item.setBackgroundColor(getResources().getColor(R.color.blue2));
			} else if (myData.get(i).getId() == curId) {
				holder.record_list_item.setBackgroundColor(bgcolor);
			} else if (myData.get(i).isLongClick()) {
				holder.record_list_item.setBackgroundColor(getResources().getColor(R.color.blue2));
			} else {
				holder.record_list_item.setBackgroundResource(R.drawable.cloud_message_item_bgd);
			}
			
			// The displayed number is the 1-based position.
			holder.number.setText("" + (i + 1));
			holder.record_number.setText("共" + myData.get(i).getVoiceDetailCount() + "条语音");
			holder.content.setText(myData.get(i).getContent());
			// A startTime of 0 means no time was set. Otherwise the time left until startTime is
			// shown, and each TIMER redraw updates it; a start 90 s away is formatted from 90000
			// ms.
			if (myData.get(i).getStartTime() == 0) {
				holder.record_time.setText("未设定时间");
				holder.record_time.setTextColor(getResources().getColor(R.color.green1));
			} else {
				long remaind = myData.get(i).getStartTime() - System.currentTimeMillis();
				if (remaind > 0) {
					holder.record_time.setText("还剩" + DateUtil.formatLongTime(remaind));
					holder.record_time.setTextColor(getResources().getColor(R.color.green1));
				} else {
					holder.record_time.setText("已过期");
					holder.record_time.setTextColor(getResources().getColor(R.color.red));
				}
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout record_list_item;
			TextView number;
			TextView content;
			TextView record_number;
			TextView record_time;
			ImageView moveImage;
		}
	}

	

	float x, y;
	float upx, upy;

	@Override
	public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) {
		listView.setDargFlag(true);
		// Header rows are subtracted to get the data index before opening the detail screen with
		// type 1.
		int p = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(context, RecordDetailAct.class);
		intent.putExtra("notepadId", myData.get(p).getId());
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * The first action triggers a list refresh. The second inserts the note carried in the extra
	 * and marks it as curId for highlighting: lists of up to curNum (2) notes append it, and
	 * longer lists insert it at index 2, the third row.
	 */
	class RefreshListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("action_creat_record_success")) {
				listView.onRefresh();
			}
			if (intent != null && intent.getAction().equals("action_creat_success")) {
				Notepad notepadNew = (Notepad) intent.getSerializableExtra("notepadNew");
				curId = notepadNew.getId();
				if (myData.size() <= curNum) {
					myData.add(notepadNew);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}else{
					myData.add(2, notepadNew);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}
		}
	}

}
