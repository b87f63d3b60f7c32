/*
 * Shows the account's completed notes in a pull-to-refresh list with a load-more footer. On
 * creation a worker thread reads a per-account cache file, and the handler falls back to a server
 * request when that cache is empty. A pull refresh asks for a first page, and a footer tap asks
 * for more by sending every id already loaded. All cache and network results arrive as Messages to
 * one Handler, which replaces or extends myData, sets adapter.count and the footer, and rewrites
 * the cache. A delete confirmed in a dialog calls the server, then animates the row away and
 * resaves the cache. A note-created broadcast triggers a refresh.
 */
package com.valleren.lx.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.FileUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.LXDialog;
import com.valleren.droid.view.LXProgressDialog;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Item taps open the detail screen, and initview registers this fragment as the list's click
 * listener.
 */
public class RecordListFinishFrag extends Fragment implements
        AdapterView.OnItemClickListener {
    private PushListView listView;
    private View view;
    private TopBar topbar;
    private Activity context;
    private ListAdapter adapter;
    /**
     * Holds every note loaded so far; adapter.count decides how many of them are on screen.
     */
    private ArrayList<Notepad> myData;
    private RefreshListReceiver refreshList;
    /**
     * Read in onCreateView before initview, because the cache path and every request depend on it.
     */
    private long accountId = 0;
    /**
     * Page size: sent with each request, used as the first-screen row limit, and a page shorter
     * than it is taken as the last one.
     */
    private int num = Data.DATA_NUM;
    /**
     * Set in onDestroy so that the handler drops results that arrive after the fragment is gone.
     */
    private boolean isDestroy = false;
    /**
     * Created only when a delete is confirmed; the DELETE and DELETEFAIL cases use it.
     */
    private LXProgressDialog progressDialog = null;

    /**
     * Cache file name, kept under files/<accountId>/record/.
     */
    private static final String RECORD_FINISH = "record_finish.tx";
    /**
     * Comma-separated ids sent with each request: upData empties it and getHistory fills it from
     * myData.
     */
    private String ids = "";

    @Override
    public void onDestroy() {
        // Set first so that pending handler messages become no-ops.
        isDestroy = true;
        if (refreshList != null) {
            // Pairs with the registration in onCreateView.
            context.unregisterReceiver(refreshList);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.record_listview_topbar, container,
                false);
        context = getActivity();
        // Must be set before initview starts the cache thread, which builds its path from it.
        accountId = LXRecordApp.getInstance().getAccountId();
        refreshList = new RefreshListReceiver();
        // A note-creation broadcast refreshes this list.
        context.registerReceiver(refreshList, new IntentFilter(
                "action_creat_record_success"));
        initview();
        return view;
    }

    private void initview() {
        topbar = (TopBar) view.findViewById(R.id.topbar);
        // The hosting activity shows its own top bar, so this one is hidden.
        topbar.setVisibility(View.GONE);
        listView = (PushListView) view.findViewById(R.id.list);
        listView.setDivider(null);
        listView.initAllModule();
        // Starts empty, so getCount is 0 until a LOCALDATA or FULLDATA message fills the list.
        myData = new ArrayList<Notepad>();
        adapter = new ListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The cache is read off the UI thread. The result reaches the list only through the
        // handler (Data.LOCALDATA), so myData is only replaced on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<Notepad> object = getFromLocal(RECORD_FINISH);
                Message msg = new Message();
                msg.obj = object;
                msg.what = Data.LOCALDATA;
                handler.sendMessage(msg);
            }
        }).start();

        // A pull refresh always reloads from scratch through upData.
        listView.setonRefreshListener(new PushListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                upData();
            }
        });
        listView.setOnFooterClickListener(new PushListView.OnFooterClickListener() {

            @Override
            public void onFooterClick(View v) {
                // When every loaded note is already shown, more are fetched from the server;
                // otherwise the rest of myData is revealed without a request. With num at 20 and
                // 25 notes loaded, count is 20, so the first tap only raises count to 25 and the
                // next tap fetches.
                if (adapter.getCount() == myData.size()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The request starts on a worker thread, but its result still reaches
                            // myData through the handler.
                            getHistory();
                        }
                    }).start();

                } else {
                    adapter.count = myData.size();
                    adapter.notifyDataSetChanged();
                    listView.onFooterRefreshComplete();
                }
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
                        - listView.getHeaderViewsCount();
                // Item id 0 is handled by case 0 of onContextItemSelected, which opens the detail
                // screen.
                menu.add(1, 0, 0, "查看");
            }
        });

    }

    /**
     * Plays the item animation on the row view and changes the data only when it ends: the note
     * leaves myData, adapter.count drops by one but not below 0, and the cache is resaved.
     */
    protected void removeListItem(View view, final int positon) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(),
                R.anim.item_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An out-of-range position leaves the list, the count and the cache untouched.
                if (positon >= 0 && positon < myData.size()) {
                    myData.remove(positon);
                    adapter.count--;
                    if (adapter.count < 0) {
                        adapter.count = 0;
                    }
                    adapter.notifyDataSetChanged();
                    animation.cancel();
                    saveToLocal(myData, RECORD_FINISH);
                }
            }
        });
        view.startAnimation(animation);
    }

    private ArrayList<Notepad> getFromLocal(String file_name) {
        // Builds files/<accountId>/record/<file_name>, the same path saveToLocal writes to.
        String dir = context.getFilesDir().getPath() + "/" + (accountId) + "/"
                + "record" + "/" + file_name;
        Object data = FileUtil.getFile(dir);
        // Returns null when nothing is cached. Case Data.LOCALDATA then falls back to upData.
        return (ArrayList<Notepad>) data;
    }

    private void saveToLocal(ArrayList<Notepad> list, String file_name) {
        try {
            // Save errors are only printed, so the screen goes on with the list in memory.
            FileUtil.saveFile(context.getFilesDir().getPath() + "/"
                            + (accountId) + "/" + "record" + "/", file_name,
                    list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Full refresh with empty ids. On success it posts Data.FULLDATA, which replaces myData. Any network or
     * parse error posts Data.NONETWORK.
     */
    private void upData() {
        Log.v("jl", "updateData!!!!");
        ids = "";
        // Passes the cleared ids together with num.
        RecordHandle.getFinishList(accountId, context, num, ids,
                new RequestListener() {

                    @Override
                    public void onError(LXHTTPException e) {
                        handler.sendEmptyMessage(Data.NONETWORK);

                    }

                    @Override
                    public void onComplete(String arg0) {

                        ArrayList<Notepad> list = new ArrayList<Notepad>();
                        try {
                            JSONObject rs = new JSONObject(arg0);
                            JSONArray array = rs.optJSONArray("data");
                            // A missing or empty "data" array still sends FULLDATA with an empty
                            // list, which clears the rows instead of reporting an error.
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Notepad data = new Notepad(object);
                                    list.add(data);
                                }
                            }

                            Message msg = new Message();
                            msg.obj = list;
                            msg.what = Data.FULLDATA;
                            handler.sendMessage(msg);

                        } catch (Exception e) {
                            handler.sendEmptyMessage(Data.NONETWORK);
                        }
                    }
                });

    }

    /**
     * Runs on a worker thread from the footer. It sends all loaded ids, e.g. "5,9,12" once the
     * trailing comma is cut, so the server skips them. A result posts Data.MOREDATA, which appends.
     */
    private void getHistory() {
        Log.v("jl", "updateData!!!!");
        ids = "";
        ArrayList<Notepad> old = new ArrayList<Notepad>();
        // old is myData itself, not a copy, so the ids reflect the list as it stands when the
        // thread runs.
        old = myData;
        for (int i = 0; i < old.size(); i++) {
            ids += old.get(i).getId() + ",";
        }
        // When myData is empty, ids stays empty and the request matches upData's, but the result
        // is still appended as MOREDATA.
        if (StrUtil.isNotEmpty(ids)) {
            ids = StrUtil.cutLastlyComma(ids);
        }
        RecordHandle.getFinishList(accountId, context, num, ids,
                new RequestListener() {

                    @Override
                    public void onError(LXHTTPException e) {
                        handler.sendEmptyMessage(Data.NONETWORK);

                    }

                    @Override
                    public void onComplete(String arg0) {

                        ArrayList<Notepad> list = new ArrayList<Notepad>();

                        try {
                            JSONObject rs = new JSONObject(arg0);
                            JSONArray array = rs.optJSONArray("data");
                            // An empty array gives MOREDATA with an empty list, which the handler
                            // takes as "no more data".
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    Notepad data = new Notepad(object);
                                    list.add(data);
                                }
                            }

                            Message msg = new Message();
                            msg.obj = list;
                            msg.what = Data.MOREDATA;
                            handler.sendMessage(msg);

                        } catch (Exception e) {
                            handler.sendEmptyMessage(Data.NONETWORK);
                        }
                    }
                });

    }

    /**
     * Asks the server to delete the note at this myData index and reports through the handler:
     * DELETE carries the position in arg1, and DELETEFAIL covers every failure.
     */
    private void deleteNotepad(final int position) {
        // The position must be a valid myData index. Case Data.DELETE later uses it to locate and
        // animate the row.
        if (position >= 0 && myData.get(position) != null) {
            RecordHandle.deleteNotepad(accountId, context, myData.get(position)
                    .getId(), new RequestListener() {

                @Override
                public void onError(LXHTTPException e) {
                    handler.sendEmptyMessage(Data.NONETWORK);
                }

                @Override
                public void onComplete(String arg0) {
                    try {
                        // A reply counts as success only when it parses as a long above 0. For
                        // example, "1" posts DELETE, while "0" or any non-numeric text posts
                        // DELETEFAIL.
                        if (Long.parseLong(arg0) > 0) {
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
        } else {
            // A negative position fails without any request.
            handler.sendEmptyMessage(Data.DELETEFAIL);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, which is
     * the main thread in RecordMainAct.onCreate, so every case below runs there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (!isDestroy) {
                switch (msg.what) {
                    case Data.FULLDATA:
                        ArrayList<Notepad> data;
                        data = (ArrayList<Notepad>) msg.obj;
                        // A null or empty result replaces the list with an empty one, so stale
                        // rows disappear.
                        if (data != null && data.size() > 0) {
                            myData = data;
                        } else {
                            myData = new ArrayList<Notepad>();
                        }

                        // A full page shows the footer, and a shorter page calls displayFooter,
                        // the same call used wherever no more data is expected.
                        if (data.size() >= num) {
                            listView.showFooter();
                        } else {
                            listView.displayFooter();
                        }
                        // At most num rows show at first. For example, with num at 20 and 25
                        // notes, count is 20 and the footer tap reveals the other 5.
                        adapter.count = (myData.size() > num) ? num : myData
                                .size();
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        // Every successful refresh rewrites the cache, so the next launch starts
                        // from this list.
                        saveToLocal(myData, RECORD_FINISH);
                        break;

                    case Data.NONETWORK:
                        // Stops the pull spinner so that a failed refresh does not hang.
                        listView.onRefreshComplete();
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Data.MOREDATA:
                        ArrayList<Notepad> newdata = (ArrayList<Notepad>) msg.obj;
                        if (newdata != null && newdata.size() > 0) {
                            myData.addAll(newdata);
                        }
                        // Appended pages are shown in full, so getCount again equals
                        // myData.size().
                        adapter.count = myData.size();
                        adapter.notifyDataSetChanged();
                        // An empty page calls displayFooter. A non-empty page shows the footer,
                        // then calls displayFooter when it is shorter than num. For example, with
                        // num at 20, 7 new notes end with displayFooter, and 20 leave the footer
                        // shown.
                        if (newdata != null && newdata.size() == 0) {
                            listView.displayFooter();
                        } else if (newdata != null && newdata.size() >= 0) {
                            listView.showFooter();
                            if (newdata.size() < num) {
                                listView.displayFooter();
                            }
                        }
                        listView.onFooterRefreshComplete();
                        break;
                    case Data.NOMOREDATA:
                        listView.onFooterRefreshComplete();
                        listView.displayFooter();
                        Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Data.LOCALDATA:
                        ArrayList<Notepad> list;
                        list = (ArrayList<Notepad>) msg.obj;
                        // Cached data is displayed like FULLDATA, but the footer is only ever
                        // shown here, never hidden, and the cache is not rewritten.
                        if (list != null && list.size() > 0) {
                            myData = list;
                            if (list.size() >= num) {
                                listView.showFooter();
                            }
                            adapter.count = (myData.size() > num) ? num : myData
                                    .size();
                            adapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                        } else {
                            upData();
                        }
                        break;
                    case Data.DELETE:
                        int position = msg.arg1;
                        // getChildAt counts only on-screen children, so the data index is shifted
                        // by the header rows and the first visible position. For example, index 3
                        // with one header and first visible 2 gives child 2.
                        View view = listView.getChildAt(position
                                + listView.getHeaderViewsCount()
                                - listView.getFirstVisiblePosition());
                        removeListItem(view, position);
                        // Success is shown at once, while the row itself goes away when the
                        // animation ends.
                        progressDialog.showSuccess("删除成功");
                        listView.onRefreshComplete();

                        break;
                    case Data.DELETEFAIL:
                        progressDialog.showFailed("删除失败");
                        break;

                }
            }
        }

        ;
    };

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns true for every item, so the menu event counts as handled here.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // Converts the adapter position, which includes header rows, into a myData index.
        final int position = info.position - listView.getHeaderViewsCount();

        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(context, RecordDetailAct.class);
                intent.putExtra("notepadId", myData.get(position).getId());
                intent.putExtra("type", 2);
                startActivity(intent);

                break;
            case 1:
                // Confirming with button 1 starts the delete, and button 2 starts nothing.
                LXDialog dlg = new LXDialog(context, "提示", "确定要删除吗?");
                dlg.setClickListener(new LXDialog.ClickListener() {

                    @Override
                    public void onBtn2Click() {

                    }

                    @Override
                    public void onBtn1Click() {
                        // The dialog is created here, before the request starts, because handler
                        // cases Data.DELETE and Data.DELETEFAIL dereference it.
                        progressDialog = new LXProgressDialog(context, "正在删除");
                        progressDialog.show();
                        // position was captured as final when the menu item was chosen.
                        deleteNotepad(position);
                    }
                });
                dlg.show();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long id) {
        // List positions count header rows, so they are removed to index myData.
        position = position - listView.getHeaderViewsCount();
        Intent intent = new Intent(context, RecordDetailAct.class);
        intent.putExtra("notepadId", myData.get(position).getId());
        // Both open paths in this list pass type 2, while RecordReceiver passes 1 for a reminder.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Shows a prefix of myData whose length is set by count, and the handler and the footer logic
     * keep count up to date.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public int count;// 当前显示的数量
        private Context context;
        private AsyncImageLoader loader;

        public ListAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            loader = new AsyncImageLoader();
        }

        @Override
        public int getCount() {
            // Below one page every note is shown and count is ignored. For example, with num at
            // 20, 15 notes show 15, and 25 notes show count rows.
            return (myData.size() < num) ? myData.size() : count;
        }

        @Override
        public Object getItem(int arg0) {
            return myData.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.record_layout_list_item, null);
                vh.number = (TextView) convertView.findViewById(R.id.number);
                vh.content = (TextView) convertView.findViewById(R.id.content);
                vh.record_number = (TextView) convertView
                        .findViewById(R.id.record_number);
                vh.record_time = (TextView) convertView
                        .findViewById(R.id.record_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Row numbers are 1-based.
            vh.number.setText("" + (position + 1));
            // Displays the note's voice-detail count as "共N条语音".
            vh.record_number.setText("共"
                    + myData.get(position).getVoiceDetailCount() + "条语音");
            vh.content.setText(myData.get(position).getContent());
            // The time field is hidden in this list.
            vh.record_time.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView content;
            TextView number;
            TextView record_number;
            TextView record_time;
        }

    }

    class RefreshListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            // Reacts only to the action string registered in onCreateView.
            if (intent != null
                    && intent.getAction()
                    .equals("action_creat_record_success")) {
                listView.onRefresh();
            }
        }
    }

}
