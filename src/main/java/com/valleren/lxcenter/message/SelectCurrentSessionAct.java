/*
 * Shows the current account's chat conversations, newest first, so that a link payload (url,
 * title, content, image string) received in the starting intent can be sent into one of them. The
 * list reads rows from the IMGroupColum content provider and puts two header rows above them: a
 * search box that filters by group name through the adapter's filter, and a row that opens
 * ChatToCloudContactAct with the same payload to start a new chat. Tapping a conversation opens
 * ContactIM with its ids and the payload. Each row is built in the inner adapter's getView. Names
 * and logos come from LocalCache when it has them, otherwise from async loaders whose callbacks
 * update the row later.
 */
package com.valleren.lxcenter.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.droid.util.AsyncChatGroupLoader;
import com.valleren.droid.util.AsyncChatGroupLoader.Callback;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.AsyncPersonInfoLoader;
import com.valleren.droid.util.AsyncPersonInfoLoader.ContactCallback;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.StrUtil;
import com.valleren.droid.util.UserUtil;
import com.valleren.droid.util.WeiboUtil;
import com.valleren.droid.view.MultiLogoView;
import com.valleren.droid.view.TopBar;
import com.valleren.droid.view.TopBar.TopBarListener;
import com.valleren.industry1850.R;
import com.valleren.lx.model.Contact;
import com.valleren.lxcenter.LXCenterApp;
import com.valleren.lxcenter.contact.ChatToCloudContactAct;
import com.valleren.lxcenter.contact.LocalCache;
import com.valleren.lxcenter.db.IMGroupColum;
import com.valleren.lxcenter.model.ChatGroup;
import com.valleren.lxcenter.model.ChatMember;
import com.valleren.lxcenter.model.IMConver;

import java.util.ArrayList;

public class SelectCurrentSessionAct extends Activity implements OnItemClickListener, OnCreateContextMenuListener, OnClickListener {

    private ListView cList;

    /**
     * Conversation rows for the current account. It is opened once in getCursor, requeried in
     * onResume, and passed to the adapter, which swaps in its own cursor on each filter run.
     */
    private Cursor cursor;

    private IMConversationCursorAdapter adapter;

    long toAccountId;

    /**
     * Current account id from the application singleton. It scopes every query and marks which
     * chat entries were written by the user.
     */
    private long accountId;

    public static String DIRPATH = Environment.getExternalStorageDirectory() + "/tixa/pre/";

    private TopBar topbar;

    /**
     * Payload read from the starting intent and forwarded unchanged, under the same keys, to
     * whichever screen the user picks.
     */
    private String url;//分享url
    private String title;
    private String content;
    private String imgstr;

    private Activity context;

    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        view = LayoutInflater.from(this).inflate(R.layout.cloud_message_list, null);
        setContentView(view);
        super.onCreate(savedInstanceState);
        // Assigned before initView, because the listeners and the adapter built there use this
        // reference.
        context = this;
        initData();
        initView();
    }

    /**
     * The intent must carry extras, or getExtras() returns null and this throws. A missing key
     * only yields a null string, which is then passed on as null.
     */
    private void initData() {
        accountId = LXCenterApp.getInstance().getAccountId();
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        content = getIntent().getExtras().getString("cotent");
        imgstr = getIntent().getExtras().getString("imgstr");
    }

    private void initView() {
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.showConfig("选择", true, false, false, false);
        topbar.showButtonText(getString(R.string.back), "", "");
        // Button 1 closes the screen. Button 3 opens ChatToCloudContactAct with type 0 but without
        // the link payload.
        topbar.setmListener(new TopBarListener() {

            @Override
            public void onButton3Click(View v) {
                Intent i_create = new Intent(context, ChatToCloudContactAct.class);
                i_create.putExtra("type", 0);
                startActivity(i_create);
            }

            @Override
            public void onButton2Click(View v) {}

            @Override
            public void onButton1Click(View v) {
                finish();
            }
        });

        LinearLayout searchLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_searchbar, null);

        EditText etSearch = (EditText) searchLayout.findViewById(R.id.EditText_Search);
        // Each keystroke runs the adapter filter with the whole text, which leads to
        // runQueryOnBackgroundThread below. An empty box restores the unfiltered list.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        LinearLayout createLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_im_item_createnew, null);
        RelativeLayout createLay = (RelativeLayout) createLayout.findViewById(R.id.lay_createnew);
        // The "create new" header row starts a new chat carrying the payload, plus accountId,
        // under the key "shareURL".
        createLay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatToCloudContactAct.class);
                intent.putExtra("jump", 1);
                intent.putExtra("shareURL", url);
                intent.putExtra("title", title);
                intent.putExtra("cotent", content);
                intent.putExtra("imgstr", imgstr);
                intent.putExtra("accountId", accountId);
                startActivity(intent);
            }
        });
        searchLayout.setClickable(false);
        cList = (ListView) view.findViewById(R.id.listView1);
        // Headers must be added before setAdapter. The search bar comes first and the create row
        // second, so adapter rows start at list position 2.
        cList.addHeaderView(searchLayout);
        cList.addHeaderView(createLayout);
        cList.setOnItemClickListener(this);
        // Must run before the adapter is built, since the adapter takes the cursor field.
        // autoRequery true makes the adapter requery when the provider reports changes.
        getCursor();
        adapter = new IMConversationCursorAdapter(context, cursor, true);
        adapter.getFilterQueryProvider();
        cList.setAdapter(adapter);

    }

    private void getCursor() {
        // Keeps only this account's rows with rids of zero or more, ordered by latesttime
        // descending, so the newest conversation is at the top.
        cursor = context.getContentResolver().query(IMGroupColum.CONTENT_URI, null, "accountid =? AND rids"
                + ">= 0", new String[] { accountId + "" }, "latesttime desc");
        Log.v("im", "cursor count = " + cursor.getCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Requerying on each return makes conversations that changed while another screen was in
        // front show their new latest message and order.
        if (cursor != null) {
            cursor.requery();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onClick(View paramView) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a header row this returns null, because headers were added without data, so the
        // method stops. For other rows the adapter moves its cursor to the matching row and
        // returns that cursor.
        Cursor c = (Cursor) cList.getItemAtPosition(position);
        if (c == null) {
            return;
        }
        long groupId = c.getLong(c.getColumnIndexOrThrow("_id"));
        long rids = c.getLong(c.getColumnIndexOrThrow("rids"));
        long imgroupid = c.getLong(c.getColumnIndexOrThrow("imgroupid"));
        String imgroupname = c.getString(c.getColumnIndexOrThrow("imgroupname"));
        int memberNum = c.getInt(c.getColumnIndexOrThrow("imgroupnum"));
        int status = c.getInt(c.getColumnIndexOrThrow("status"));
        Intent intent = new Intent(context, ContactIM.class);
        intent.putExtra("toAccountId", rids);
        intent.putExtra("groupId", groupId);
        intent.putExtra("imGroupId", imgroupid);
        intent.putExtra("shareURL", url);
        intent.putExtra("title", title);
        intent.putExtra("cotent", content);
        intent.putExtra("imgstr", imgstr);
        // Only the status value -1000 adds the group_unavailable extra, and the value passed is
        // that same status.
        if (status == -1000) {// 群不可用
            intent.putExtra("group_unavailable", status);
        }
        intent.putExtra("contactName", imgroupname);
        intent.putExtra("memberNum", memberNum);
        startActivity(intent);
    }

    public void getGroup(long accountId) {
    }

    /**
     * The adapter holds the three async loaders, which are shared by all rows. The filter query
     * defined below scopes its results to accountId from the enclosing activity.
     */
    class IMConversationCursorAdapter extends CursorAdapter implements Filterable {
        private Cursor cursor;

        private LayoutInflater mInflater;

        class ViewHolder {
            public TextView im_conv_name;

            public TextView im_conv_content;

            public TextView im_conv_status;

            public ImageView im_conv_logo;
            
            public ImageView corner;

            public MultiLogoView groupLogo;
        }

        public IMConversationCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
            // The context must be an Activity, because all the loaders are built from it by a
            // cast. Any other Context throws ClassCastException.
            personLoader = new AsyncPersonInfoLoader((Activity) context);
            loader = new AsyncImageLoader();
            groupLoader = new AsyncChatGroupLoader((Activity) context);
            this.cursor = c;
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(position);
        }

        private AsyncImageLoader loader;

        private AsyncPersonInfoLoader personLoader;

        private AsyncChatGroupLoader groupLoader;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built entirely here, not through newView and bindView. The cursor currently
            // held by the adapter is moved by position, and it is swapped in for each filter
            // query, so rows follow the filtered result.
            Cursor cursor = getCursor();
            // The position is relative to the adapter, not the list. The two headers are already
            // subtracted by the list's header wrapper.
            cursor.moveToPosition(position);
            IMConver imConver = new IMConver(cursor);
            String message = imConver.getMsg();
            if (StrUtil.isNotEmpty(message)) {
                // Flattens the preview to one line. For example, "hi\r\nthere" becomes "hithere".
                message = message.replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("\r", "");
            }
            final long rids = imConver.getRids();//聊天对象可能是群，也可能只是个人ID
            final ViewHolder holder = new ViewHolder();
            // Each call inflates a fresh row and ignores convertView, so the holder only serves as
            // the tag of the new row and as a target for the callbacks below.
            convertView = mInflater.inflate(R.layout.cloud_message_list_item, null);
            holder.im_conv_logo = (ImageView) convertView.findViewById(R.id.logoView);
            holder.im_conv_name = (TextView) convertView.findViewById(R.id.nameView);
            holder.corner = (ImageView) convertView.findViewById(R.id.corner);
            holder.im_conv_content = (TextView) convertView.findViewById(R.id.contentView);
            holder.groupLogo = (MultiLogoView) convertView.findViewById(R.id.groupLogo);
            holder.im_conv_status = (TextView) convertView.findViewById(R.id.im_conv_status);
            if (!StrUtil.isEmpty(message) && rids >= 0 && imConver.getImgroupid() == 0) {
                holder.im_conv_status.setVisibility(View.GONE);
            } else {
                holder.im_conv_status.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
            holder.im_conv_content.setText(WeiboUtil.formatContent(message, context));
            // A LocalCache lookup by rids, used for group sender prefixes and for one-to-one names
            // and logos. A null result falls back to personLoader.
            Contact cloudContact = LocalCache.getInstance().getCloudContact(rids);
            // A nonzero imgroupid marks a group row: the single logo and the corner are hidden,
            // and the multi-image group logo is shown.
            if (imConver.getImgroupid() != 0) {// 群聊
            	holder.im_conv_logo.setVisibility(View.GONE);
                holder.corner.setVisibility(View.GONE);
                holder.groupLogo.setVisibility(View.VISIBLE);
                if (!"".equals(imConver.getImgroupname())) {
                    holder.im_conv_name.setText(imConver.getImgroupname());
                } else {
                    // Fallback label used until the group loader supplies a name, either at once
                    // below or later through the callback.
                    holder.im_conv_name.setText("群聊");
                }
                // 设置群logo
                ChatGroup entity = groupLoader.loadChatGroup(accountId, imConver.getImgroupid(), holder.im_conv_name, holder.groupLogo,
                        new Callback() {

                            @Override
                            public void contactLoaded(long accountId, ChatGroup entity, MultiLogoView groupIcon, TextView tvTxt,
                                    long chatGroupId, ArrayList<String> imgUrls, String name) {
                                // Called later with the loaded group. A non-empty name wins.
                                // Otherwise the name is built from the members, leaving out the
                                // member whose account id equals the group's own account id.
                                if(!name.equals("")){
                                    holder.im_conv_name.setText(name);
                                } else {
                                    String names = "";
                                    if (entity != null && entity.getMembers() != null) {
                                        for (int i = 0; i < entity.getMembers().size(); i++) {
                                            if (!(entity.getMembers().get(i).getMemberAccid() == entity.getAccountId())) {
                                                // For example, with members 5 (the owner), 7 and 9,
                                                // the names string becomes "name7,name9," before the
                                                // last comma is handled below.
                                                names = names + entity.getMembers().get(i).getMemberName() + ",";
                                            }
                                        }
                                        if (StrUtil.isNotEmpty(names)) {
                                            names = StrUtil.cutLastlyComma(names);
                                        }
                                        holder.im_conv_name.setText(names);
                                    }
                                }
                                // The group logo is replaced only when at least one image URL
                                // arrives, so an empty result keeps whatever was shown before.
                                if (imgUrls != null && imgUrls.size() > 0) {
                                    holder.groupLogo.setImage(imgUrls);
                                }

                            }

                            @Override
                            public void contactLoadedError() {}
                        });
                // A non-null return means the group was already available, so the name and logo
                // are set at once rather than waiting for the callback.
                if (entity != null) {
                    if (!"".equals(entity.getName())) {
                        holder.im_conv_name.setText(entity.getName());
                    } else {
                        holder.im_conv_name.setText(groupLoader.getChatGroupNames(entity, accountId));
                    }
                    if (entity.getImgUrls() != null && entity.getImgUrls().size() > 0) {
                        holder.groupLogo.setImage(entity.getImgUrls());
                    }
                }
                // When the latest entry was not written by the current account, the preview is
                // prefixed with the sender's name, as in "Name:message". An empty name leaves the
                // text unprefixed.
                if (rids != accountId) {
                    if (cloudContact != null) {
                        if (!cloudContact.getName().equals(""))
                            message = cloudContact.getName() + ":" + message;
                        holder.im_conv_content.setText(WeiboUtil.formatContent(message, context));
                    } else {
                        // Passes no views and an empty callback, so only a contact the loader
                        // returns at once can add the prefix. A later load changes nothing in this
                        // row.
                        Contact contact = personLoader.loadPersonInfo(rids, null, null, new ContactCallback() {

                            @Override
                            public void contactLoaded(Contact c, ImageView logoView, TextView nameView, long accountid) {

                            }
                        });
                        if (contact != null) {
                            if (!contact.getName().equals(""))
                                message = contact.getName() + ":" + message;
                            holder.im_conv_content.setText(WeiboUtil.formatContent(message, context));
                        }
                    }
                }
            } else {// 单聊
                // One-to-one row: a cached contact fills the logo, with default_boy as the
                // fallback image, and the name at once. The corner keeps its layout visibility.
                if (cloudContact != null) {
                    UserUtil.setImage(holder.im_conv_logo, LXUtil.getBigLogo(cloudContact.getcLogo()), loader, R.drawable.default_boy);
                    holder.im_conv_name.setText(cloudContact.getName());
                } else {
                    // The loader gets this row's logo and name views, so its callback can fill
                    // them after a later load. If the contact cannot be found, the callback shows
                    // the numeric account id as the name.
                    Contact contact = personLoader.loadPersonInfo(rids, holder.im_conv_logo, holder.im_conv_name, new ContactCallback() {

                        @Override
                        public void contactLoaded(Contact c, ImageView logoView, TextView nameView, long accountid) {
                            if (c != null) {
                                // A positive icon is a local drawable resource shown without the
                                // corner. Otherwise the remote logo is loaded and the corner is
                                // made visible.
                                if (c.getIcon() > 0) {
                                    logoView.setImageResource(c.getIcon());
                                    holder.corner.setVisibility(View.GONE);
                                } else {
                                    UserUtil.setImage(logoView, LXUtil.getBigLogo(c.getcLogo()), loader);
                                    holder.corner.setVisibility(View.VISIBLE);
                                }
                                nameView.setText(c.getName());
                            } else {
                                nameView.setText(accountid + "");
                            }
                        }
                    });
                    if (contact != null) {
                        if (contact.getIcon() > 0) {
                            holder.im_conv_logo.setImageResource(contact.getIcon());
                            holder.corner.setVisibility(View.GONE);
                        } else {
                            UserUtil.setImage(holder.im_conv_logo, LXUtil.getBigLogo(contact.getcLogo()), loader, R.drawable.default_boy);
                            holder.corner.setVisibility(View.VISIBLE);
                        }
                        holder.im_conv_name.setText(contact.getName());
                    } else {
                        // Placeholder shown until the callback above fills in the name.
                        holder.im_conv_name.setText("...");
                    }
                }
            }
            return convertView;
        }

        /**
         * Empty on purpose: getView builds and fills every row itself, so the base class never
         * calls bindView or newView.
         */
        @Override
        public void bindView(View itemView, Context context, Cursor cursor) {
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return null;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence rawquery) {
            // Runs on the filter's worker thread. The cursor it returns replaces the adapter's
            // cursor, not the activity's cursor field, which onResume requeries.
            String query = "";
            String[] args = null;
            // Unlike the first query, both branches require rids greater than 0 and give no sort
            // order, so filtered rows come in provider order.
            if (StrUtil.isNotEmpty(rawquery.toString())) {
                query = "accountid = " + accountId + " AND rids >0 AND "
                        + "imgroupname LIKE ?";
                // The typed text is bound as a selection argument and wrapped for a substring
                // match, so typing "ab" matches any group name containing "ab". accountId is a
                // long concatenated into the query.
                args = new String[] { "%" + rawquery + "%" };
            } else {
                query = "accountid = " + accountId + " AND rids >0 ";
            }
            // The result is handed to the adapter, which swaps it in on the UI thread.
            return context.getContentResolver().query(IMGroupColum.CONTENT_URI, null, query, args, null);
        }
    }
}
