/*
 * Shows the signed-in account's stored notifications as a list, filtered by a category and
 * sub-category taken from the fragment arguments, and opens a detail screen when a row is tapped.
 * onCreateView reads the arguments, builds the MessageUtil helper and wires the views. getData
 * then queries the notification content provider on a worker thread and passes the list to the
 * main-thread handler, which installs a new adapter. The unread count, the bulk mark-as-read and
 * the list query all append the same suffix from getWhereCondition. On pause, unread rows in that
 * scope are marked read, and the handler then reloads the list and clears the status-bar
 * notification and its counter.
 */
package com.valleren.lxcenter.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valleren.config.URIConfig;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.SlidingFragmentActivity;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Notification;
import com.valleren.lx.model.MessageCounter;
import com.valleren.lxcenter.LXApplication;
import com.valleren.lxcenter.db.NotificationColum;

import java.util.ArrayList;

/**
 * The fragment is its own context-menu builder and row-click listener; list positions index
 * straight into myData, so the list and myData must stay in the same order.
 */
public class NotificationListFrag extends Fragment implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener {

    /**
     * Read from the application singleton in initData; getData binds this id so only the current
     * account's rows are listed.
     */
    private long accountId;
    private String apiCode;

    private ListView listView;
    private NotificationAdapter adapter;
    private NotificationReceiver receiver;
    /**
     * Assigned only by the handler when a load finishes, so it is null until the first load
     * completes; it is passed to each new adapter.
     */
    private ArrayList<Notification> myData;

    private TopBar topbar;
    private String title;

    /**
     * Reset and recounted by getData's worker thread, and recounted by getUnReadCount; onPause
     * decides from it whether to mark rows read.
     */
    private int unReadCount = 0;
    /**
     * Stays true only when there is no arguments bundle; a bundle without the key makes getBoolean
     * return false, which hides the top bar.
     */
    private boolean isShowTopBar = true;
    /**
     * When non-empty, getData keeps only rows whose extend_3 equals it; when empty or absent,
     * every row from the query is kept.
     */
    private String orgId;

    public static final String TAG = "MESSAGE";
    /**
     * A value of 0 removes the category clause in getWhereCondition; the value also picks which
     * counter clearNotification resets.
     */
    private long totleType;
    /**
     * A value of 0 leaves out the apptype clause; a non-zero value is ignored while totleType is
     * 0.
     */
    private long appType;// 通知子类型

    public static final int HUATI = 1;
    public static final int HUATI_MASK = 901;//话题

    public static final int XINGQI = 2;
    public static final int XINGQI_MASK = 902;//星期

    public static final int ZHAOPIAN = 3;
    public static final int ZHAOPIAN_MASK = 903;//照片

    public static final int SHIPIN = 4;
    public static final int SHIPIN_MASK = 904;//视频

    public static final int JUMIN = 5;
    public static final int JUMIN_MASK = 905;//居民

    public static final int GUOKE = 6;
    public static final int GUOKE_MASK = 906;//过客

    /**
     * Handler code sent after readNotifi's update finishes; it differs from 0 and -1, which the
     * handler uses for load results and errors.
     */
    private static final int NOTIFI_CLEAR = 1002;


    private ImageView emptyList;

    private View view;
    private Activity context;

    /**
     * Passed into every adapter; its callbacks store a row's read and response state and redraw
     * the list.
     */
    private MessageUtil mu;
    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The hosting activity is kept so worker threads and the receiver can reach the content
        // resolver and start activities.
        this.context = getActivity();
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        view = inflater.inflate(R.layout.cloud_message_list, null);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The category key is "totleType" but the sub-type key is the lowercase "apptype"; a
            // caller must use these exact keys.
            totleType = bundle.getLong("totleType", 0);
            appType = bundle.getLong("apptype", 0);
            isShowTopBar = bundle.getBoolean("isShowTopBar");
            title = bundle.getString("title");
            orgId = bundle.getString("extend3");
            Log.v(TAG, "frag totleType = " + totleType + ",appType=" + appType + ",orgId=" + orgId + ", title=" + title
                    + ",isShowTopBar=" + isShowTopBar);
        }
        // Falls back to the default heading when the caller passed no title or an empty one.
        if (StrUtil.isEmpty(title)) {
            title = "通知";
        }
        LXApplication.getInstance().getMessageCounter().update(MessageCounter.TYPE_NOTIFICATION_LIST, context);

        // initData must run first: getData's handler builds the adapter with mu, and the query
        // binds accountId.
        initData();
        initView();
        getData();
        // Any "com.valleren.message.receive.notification" broadcast reloads the list; the receiver is
        // unregistered in onDestroy.
        registerNotificationReceiver();

        return view;
    }

    private void initData() {
        accountId = LXApplication.getInstance().getAccountId();
        apiCode = LXApplication.getInstance().getApiCode();
        // The success callback writes the read flag and response state for that row, and both
        // success and error refresh the adapter so the row redraws.
        mu = new MessageUtil(this.context,accountId,apiCode,new MessageUtil.onCallBackListner() {
			
			@Override
			public void onSuccessBack(Notification notification) {
				// The row update is skipped when the callback passes no notification.
				if(notification!=null){
		    		updateNotification(notification);    		
		    	}
		    	
		    	// The adapter is null until the first load reaches the handler, so a callback that
		    	// arrives early only updates the database.
		    	if(adapter!=null){
		    		adapter.notifyDataSetChanged();
		    	}
		    	if(notification.getResponstate()==MessageUtil.DONE){
		    		if(notification.isCanResponse()!=99){
		    		}
		    	}
			}
			
			@Override
			public void onPrepare(Notification notification) {
									
			}
			
			@Override
			public void onErrorBack(Notification notification) {
				if(adapter!=null){
		    		adapter.notifyDataSetChanged();
		    	}
			}
		});
    }



    /**
     * Marks one row read and stores its response state, matching on _id only and leaving myData
     * unchanged. For example, a notification with id 42 updates only the row whose _id is "42".
     */
    private void updateNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        values.put("resstatus", notification.getResponstate());

        context.getContentResolver().update(NotificationColum.CONTENT_URI, values, "_id = ? ", new String[]{notification.getId() + ""});

    }


    /**
     * Called at the start of every load so the count built during iteration starts from zero.
     */
    private void clearUnReadCount() {
        this.unReadCount = 0;
    }

    private void clearNotification() {
        // Cancels the status-bar notification posted under id 101, then resets the application
        // counter for this fragment's category.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(101);
        LXApplication.getInstance().getMessageCounter().clearNotifiCountBySysType(totleType);
    }

    private void registerNotificationReceiver() {
        receiver = new NotificationReceiver();
        // Any broadcast with this action reloads the list; the intent's extras are not read.
        context.registerReceiver(receiver, new IntentFilter("com.valleren.message.receive.notification"));
    }

    private void unRegisterNotificationReceiver() {
        // Pairs with registerNotificationReceiver and is reached from onDestroy.
        context.unregisterReceiver(receiver);
    }

    /**
     * Counts unread rows in the current category scope on the calling thread. Unlike getData, the
     * selection does not filter by account or orgId. Any exception is swallowed and leaves the
     * previous count in place. For example, totleType 7 with appType 0 gives the selection "isRead
     * <1  and totleType = 7".
     */
    private void getUnReadCount() {
        try {
            Cursor countCursor = context.getContentResolver().query(NotificationColum.CONTENT_URI, null, "isRead <1 " + getWhereCondition(), null, null);

            // A null or empty cursor gives a count of zero.
            if (countCursor != null && countCursor.getCount() > 0) {
                this.unReadCount = countCursor.getCount();
            } else {
                this.unReadCount = 0;
            }
            countCursor.close();
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        // The count is refreshed synchronously so the background mark-as-read starts only when
        // rows in scope are unread; its handler message then reloads the list and clears the
        // system notification.
        getUnReadCount();
        if (unReadCount > 0) {
            readNotifi();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // The receiver is removed before the fragment goes away, so a late broadcast does not
        // start a reload.
        unRegisterNotificationReceiver();
        // The field is closed only when set; getData uses its own local cursor.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    private void initView() {

        topbar = (TopBar) view.findViewById(R.id.topbar);
        topbar.showConfig(title, true, false, false, false);
        topbar.showButtonText("  ", "", "");
        topbar.setmListener(new TopBar.TopBarListener() {

            @Override
            public void onButton3Click(View view) {


            }

            @Override
            public void onButton2Click(View view) {

            }

            @Override
            public void onButton1Click(View view) {
                // When the host is a SlidingFragmentActivity, the first top-bar button opens or
                // closes the sliding menu; otherwise it finishes the activity.
                if (context instanceof SlidingFragmentActivity) {
                    ((SlidingFragmentActivity) context).getSlidingMenu().toggle();
                } else {
                    context.finish();
                }
            }

        });

        // The bar is hidden when the arguments ask for it, for example when another screen already
        // shows a header.
        if (!isShowTopBar) {
            topbar.setVisibility(View.GONE);
        }

        listView = (ListView) view.findViewById(R.id.listView1);
        listView.setOnCreateContextMenuListener(this);
        emptyList = (ImageView) view.findViewById(R.id.emptyimgview);
        // The empty-list image shows the loading state until the handler turns it off after the
        // first load.
        LXUtil.loadingView(emptyList, true);

        // The same image is the empty view, so it stays visible when a load returns no rows.
        listView.setEmptyView(emptyList);

        listView.setOnItemClickListener(this);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; worker threads post here instead of touching views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each load replaces myData and the adapter rather than updating them in place, so
                // later click and context-menu positions refer to the new list.
                case 0:

                    LXUtil.loadingView(emptyList, false);
                    myData = (ArrayList<Notification>) msg.obj;
                    adapter = new NotificationAdapter(context, myData,mu);
                    listView.setAdapter(adapter);

                    break;
                // Shows a short network-error toast and leaves the current list unchanged.
                case -1:
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();

                    break;
                // Runs after readNotifi's update, so the reload already sees the rows as read
                // before the status-bar notification and counter are cleared.
                case NOTIFI_CLEAR:
                    getData();
                    clearNotification();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        // Runs the provider query off the main thread; only the handler touches views with the
        // result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                clearUnReadCount();
                ArrayList<Notification> list = new ArrayList<Notification>();

                // The account id is bound as text, the category suffix is appended, and rows are
                // ordered newest first by _id.
                Cursor cursor = context.getContentResolver().query(NotificationColum.CONTENT_URI, null, "accountid = ? " + getWhereCondition(), new String[]{accountId + ""}, "_id desc");
                Log.v(TAG, "notifiFrag getCursor whereStr " + getWhereCondition() + ",cursor.getCount()=" + cursor.getCount());
                if (cursor != null && cursor.getCount() > 0) {

                    // Walks the cursor by position, building one Notification from each row.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        Notification data = new Notification(cursor);
                        // A row is kept when orgId is empty or the row's extend_3 equals it. For
                        // example, with orgId "12", a row with extend_3 "12" is kept and a row
                        // with an empty extend_3 is dropped.
                        if ((StrUtil.isNotEmpty(data.getExtend_3()) && data.getExtend_3().equals(orgId)) || StrUtil.isEmpty(orgId)) {
                            // Unread rows are counted only among the rows that passed the orgId
                            // filter.
                            if (data.getIsRead() < 1) {
                            	unReadCount++;
                            }
                            list.add(data);
                        }
                    }
                }
                cursor.close();
                // The list is handed to the main thread as message 0, which builds the adapter.
                handler.obtainMessage(0, list).sendToTarget();
            }
        }).start();
    }

    /**
     * 获取where语句
     */
    private String getWhereCondition() {

        // Returns a suffix that begins with " and" so it can follow an earlier clause, or an empty
        // string when totleType is 0. For example, totleType 5 with appType 2 gives " and
        // totleType = 5 and apptype = 2".
        String str = "";
        if (totleType != 0) {
            if (appType != 0) {
                // Category 3 is the only case that uses an exclusion list instead of an equality
                // test; with appType 0 it yields " and totleType not in ( 6301,6302,65) ".
                if (totleType == 3) {
                    str = " and totleType not in ( 6301,6302,65) and apptype = " + appType;
                } else {
                    str = " and totleType = " + totleType + " and apptype = " + appType;
                }
            } else {
                if (totleType == 3) {
                    str = " and totleType not in ( 6301,6302,65) ";
                } else {
                    str = " and totleType = " + totleType;
                }
            }
        }

        return str;
    }

    /**
     * Marks every unread row in the same scope that getUnReadCount counted, using a worker thread,
     * then signals the handler.
     */
    private void readNotifi() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ContentValues values = new ContentValues(1);
                values.put("isRead", 1);
                context.getContentResolver().update(NotificationColum.CONTENT_URI, values, "isRead <1 " + getWhereCondition(), null);
                // Sent only after the update returns, so the reload it triggers reads the new
                // isRead values.
                handler.sendEmptyMessage(NOTIFI_CLEAR);
            }
        }).start();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu has a single delete entry, so any selection deletes the long-pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        Notification notification = myData.get(index);

        long id = notification.getId();
        // The row is removed from the provider by _id before the in-memory list changes.
        context.getContentResolver().delete(NotificationColum.CONTENT_URI, "_id = ?", new String[]{id + ""});
        // A row whose isRead is 0 or below was unread, so the running count drops by one.
        if (notification.getIsRead() <= 0) {
            unReadCount--;
        }
        // Removing by index shifts later rows up, and notifyDataSetChanged redraws the list to
        // match.
        myData.remove(index);
        adapter.notifyDataSetChanged();

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Adds the one delete item (group 1, id 0) under an operations header.
        menu.setHeaderTitle("操作");
        menu.add(1, 0, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v(TAG,
                "notification onItemClick accountId = " + myData.get(position).getAccountId() + ",appId = "
                        + myData.get(position).getAppId() + ",appType = " + myData.get(position).getAppType()
                        + ",totleType = " + myData.get(position).getTotleType() + ",orgID = "
                        + myData.get(position).getExtend_3() + ",subType = " + myData.get(position).getSubType()
                        + ",channelType = " + myData.get(position).getChannelType());

        // Only rows with a positive appId and appType open anything. The category picks the
        // target, sometimes refined by appType or channelType. Each target is an implicit intent
        // whose data URI comes from URIConfig.getAction(module, action).
        if (myData.get(position).getAppId() > 0 && myData.get(position).getAppType() > 0) {
            // These categories share one route, where channelType alone chooses between the bbs,
            // notice and shout detail screens.
            if (myData.get(position).getTotleType() == 4
                    || myData.get(position).getTotleType() == 63
                    || myData.get(position).getTotleType() == 51
                    || myData.get(position).getTotleType() == 55
                    || myData.get(position).getTotleType() == 54
                    || myData.get(position).getTotleType() == 505
                    || myData.get(position).getTotleType() == 56
                    || myData.get(position).getTotleType() == 65) {
                if (myData.get(position).getAppId() > 0 && myData.get(position).getAppType() > 0) {
                    try {
                        Intent intent = new Intent();
                        long appId = myData.get(position).getAppId();
                        long appType = myData.get(position).getAppType();
                        long senderId = myData.get(position).getSenderId();
                        intent.putExtra("appId", appId);
                        intent.putExtra("appType", appType);
                        intent.putExtra("senderId", senderId);
                        intent.putExtra("sysType", myData.get(position).getTotleType());
                        // Channel 25 opens bbs detail, channels 24, 26 and 27 open notice detail,
                        // and any other channel opens shout detail; for example, channel 26 leads
                        // to notice detail.
                        if (myData.get(position).getChannelType() == 25) {
                            Log.v("test", "1111111111111");
                            intent.setData(Uri.parse(URIConfig.getAction("bbs", "detail")));
                        } else if (myData.get(position).getChannelType() == 24
                                || myData.get(position).getChannelType() == 27
                                || myData.get(position).getChannelType() == 26
                                ) {
                            intent.setData(Uri.parse(URIConfig.getAction("notice", "detail")));
                        } else {
                            intent.setData(Uri.parse(URIConfig.getAction("shout", "detail")));
                        }
                        startActivity(intent);

                    } catch (Exception e) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse("http://www.portal.example"));
                        startActivity(it);
                    }
                }
            } else if (myData.get(position).getTotleType() == 66) {
                Intent intent = new Intent();
                long appId = myData.get(position).getAppId();
                long appType = myData.get(position).getAppType();
                long senderId = myData.get(position).getSenderId();
                intent.putExtra("appId", appId);
                intent.putExtra("appType", appType);
                intent.putExtra("senderId", senderId);
                intent.putExtra("sysType", myData.get(position).getTotleType());
                Log.v("test", "1111111111111");
                intent.setData(Uri.parse(URIConfig.getAction("bbs", "detail")));
                startActivity(intent);

            } else if (myData.get(position).getTotleType() == 70
                    || myData.get(position).getTotleType() == 69
                    || myData.get(position).getTotleType() == 71) {

                Intent intent = new Intent();
                long appId = myData.get(position).getAppId();
                long appType = myData.get(position).getAppType();
                long senderId = myData.get(position).getSenderId();
                intent.putExtra("appId", appId);
                intent.putExtra("appType", appType);
                intent.putExtra("senderId", senderId);
                intent.putExtra("sysType", myData.get(position).getTotleType());

                intent.setData(Uri.parse(URIConfig.getAction("notice", "detail")));
                startActivity(intent);
            } else if (myData.get(position).getTotleType() == 60) {
                if (myData.get(position).getAppType() == 1309030) {
                    Intent intent = new Intent();
                    long activityId = myData.get(position).getAppId();
                    long sendAccId = myData.get(position).getsAccountID();
                    int type = Integer.parseInt(myData.get(position).getType() + "");
                    intent.putExtra("activityId", activityId);
                    intent.putExtra("sendAccid", sendAccId);
                    intent.putExtra("type", type);
                    intent.putExtra("joinFlag", 1);
                    intent.putExtra("isLBS", true);
                    intent.putExtra("dispatch", "comment");
                    intent.setData(Uri.parse(URIConfig.getAction("org", "detail")));
                    startActivity(intent);
                } else if (myData.get(position).getAppType() == 1309060) {
                    Intent intent = new Intent();
                    long activityId = myData.get(position).getAppId();
                    long sendAccId = myData.get(position).getsAccountID();
                    int type = Integer.parseInt(myData.get(position).getType() + "");
                    intent.putExtra("activityId", activityId);
                    intent.putExtra("sendAccid", sendAccId);
                    intent.putExtra("type", type);
                    intent.putExtra("joinFlag", 1);
                    intent.putExtra("isLBS", true);
                    intent.putExtra("dispatch", "comment");
                    intent.setData(Uri.parse(URIConfig.getAction("org", "detail")));
                    startActivity(intent);
                } else if (myData.get(position).getAppType() == 1308030) {

                    dispatch(position);
                }

            } else if (myData.get(position).getTotleType() == 59) {
                Intent intent = new Intent();
                intent.putExtra("appId", myData.get(position).getAppId());
                intent.putExtra("appType", 59);
                intent.setData(Uri.parse(URIConfig.getAction("lbs", "detail")));
                startActivity(intent);

            } else if (myData.get(position).getTotleType() == 58) {
                Intent intent = new Intent();
                intent.putExtra("appId", myData.get(position).getAppId());
                intent.putExtra("appType", 58);
                intent.setData(Uri.parse(URIConfig.getAction("lbs", "detail")));
                startActivity(intent);

            } else if (myData.get(position).getTotleType() == 9) {

                if (myData.get(position).getAppType() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("appId", myData.get(position).getAppId());
                    intent.putExtra("title", "话题详情");

                    intent.setData(Uri.parse(URIConfig
                            .getAction("nearby", "detail", myData.get(position).getAppType() + "")));
                    startActivity(intent);
                } else if (myData.get(position).getAppType() == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("appId", myData.get(position).getAppId());
                    intent.putExtra("title", "同趣详情");
                    intent.setData(Uri.parse(URIConfig
                            .getAction("nearby", "detail", myData.get(position).getAppType() + "")));
                    startActivity(intent);
                } else if (myData.get(position).getAppType() == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("appId", myData.get(position).getAppId());
                    intent.setData(Uri.parse(URIConfig
                            .getAction("nearby", "detail", myData.get(position).getAppType() + "")));
                    startActivity(intent);
                } else if (myData.get(position).getAppType() == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("appId", myData.get(position).getAppId());
                    intent.setData(Uri.parse(URIConfig
                            .getAction("nearby", "detail", myData.get(position).getAppType() + "")));
                    startActivity(intent);
                }

            } else if (myData.get(position).getTotleType() == 5) {
                Intent intent = new Intent();
                intent.putExtra("appId", myData.get(position).getAppId());
                intent.setData(Uri.parse(URIConfig.getAction("st", "detail")));
                startActivity(intent);
            } else if (myData.get(position).getTotleType() == 8) {
                Intent intent = new Intent();
                intent.putExtra("appId", myData.get(position).getAppId());
                intent.putExtra("notificationType", 1);
                intent.setData(Uri.parse(URIConfig.getAction("calendar", "detail")));
                startActivity(intent);
            } else if (myData.get(position).getTotleType() == 10) {
                Intent intent = new Intent();
                intent.putExtra("appId", myData.get(position).getAppId());
                intent.putExtra("appType", myData.get(position).getAppType());
                intent.setData(Uri.parse(URIConfig.getAction("dp", "detail")));
                startActivity(intent);
            } else if (myData.get(position).getTotleType() == 68 || myData.get(position).getAppType() == 68) {
                long snsId = myData.get(position).getAppId();

                Intent intent = new Intent();
                intent.putExtra("appId", snsId);
                intent.putExtra("title", "点评详情");
                intent.putExtra("isCanSupport", true);
                intent.setData(Uri.parse(URIConfig.getAction("shout", "detail")));
                startActivity(intent);

            } else if (myData.get(position).getTotleType() == 64) {

                Intent i = new Intent();
                i.putExtra("appId", myData.get(position).getAppId());
                i.putExtra("appType", myData.get(position).getAppType());
                i.setData(Uri.parse(URIConfig
                        .getAction("task", "detail")));
                startActivity(i);
            } else if (myData.get(position).getTotleType() == 6) {
                if (myData.get(position).getAppType() == 1309030) {
                    Intent intent = new Intent();
                    long activityId = myData.get(position).getAppId();
                    long sendAccId = myData.get(position).getsAccountID();
                    intent.putExtra("activityId", activityId);
                    intent.putExtra("sendAccid", sendAccId);
                    intent.putExtra("joinFlag", 1);
                    intent.putExtra("dispatch", "comment");
                    intent.setData(Uri.parse(URIConfig.getAction("org", "detail")));
                    startActivity(intent);
                } else if (myData.get(position).getAppType() == 1306030) {
                    Intent intent = new Intent();
                    long activityId = myData.get(position).getAppId();
                    long sendAccId = myData.get(position).getsAccountID();
                    intent.putExtra("activityId", activityId);
                    intent.putExtra("sendAccid", sendAccId);
                    intent.putExtra("joinFlag", 1);
                    intent.setData(Uri.parse(URIConfig.getAction("org", "detail")));
                    startActivity(intent);
                } else if (myData.get(position).getAppType() == 1308030) {

                    dispatch(position);
                }
            }

        }

    }

    /**
     * Opens org detail for the row, setting joinFlag from its response state. For example, a state
     * of 2 gives joinFlag 1, while 0 or a negative state gives 0.
     */
    private void dispatch(int position) {
        Intent intent = new Intent();
        long activityId = myData.get(position).getAppId();
        long sendAccId = myData.get(position).getsAccountID();
        intent.putExtra("activityId", activityId);
        intent.putExtra("sendAccid", sendAccId);
        if (myData.get(position).getResponstate() > 0) {
            intent.putExtra("joinFlag", 1); //是否已经参与
        } else {
            intent.putExtra("joinFlag", 0);
        }
        intent.setData(Uri.parse(URIConfig.getAction("org", "detail")));
        startActivity(intent);
    }

    /**
     * Inner receiver that reaches the fragment's getData; each broadcast starts a full reload on a
     * new thread.
     */
    private class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            getData();
        }

    }

}
