/*
 * Shows the VisitJar list passed in the Intent extra "visitor" as a plain list, one row per visit;
 * VisitorGridAct sends one visitor group per launch. onCreate stores that list in the visitor
 * field before initView builds the ListAdapter. The adapter reads the field directly in getCount,
 * getItem and getView, so it must be set first. Each row shows the visitor's logo, name and a
 * visit time formatted by DateUtil.parseDate, and the top bar's first button closes the screen.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.droid.util.AsyncContactLogoLoader;
import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.DateUtil;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.view.PushListView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.model.SeeHistory;

import java.util.ArrayList;

/**
 * 查看访问详情
 * <p/>
 * 同一个人的或者多个人访问
 */
public class VisitorDetail extends Activity implements AdapterView.OnItemClickListener {

    private PushListView listView;
    private ListAdapter adapter;
    /**
     * Set once in onCreate and never replaced; the adapter keeps no copy, so this list's size is
     * the row count.
     */
    private ArrayList<SeeHistory.VisitJar> visitor;
    private TopBar topbar;
    private Context context;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.listview_topbar_bottombar);
        context = this;
        // getExtras() returns null when the Intent carries no extras, and that would throw here. A
        // missing "visitor" key leaves the field null, and getCount then throws. The cast is
        // unchecked, so the extra must be an ArrayList of SeeHistory.VisitJar, as VisitorGridAct
        // puts it.
        visitor = (ArrayList<SeeHistory.VisitJar>) getIntent().getExtras().get("visitor");
        initView();
    }

    private void initView() {
        listView = (PushListView) findViewById(R.id.list);
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.showConfig("\u8bb0\u5f55\u8be6\u60c5", true, false, false, false);
        topbar.showButtonText("", "", "");
        // Only the first top-bar button acts: it finishes this activity and goes back to the
        // screen that started it. The other two handlers are empty.
        topbar.setmListener(new TopBar.TopBarListener() {
            public void onButton3Click(View v) {
            }

            public void onButton2Click(View v) {
            }

            public void onButton1Click(View v) {
                finish();
            }
        });
        listView.setDivider(null);
        adapter = new ListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Adapter over the outer visitor list that reuses the contact-list item layout. Of the views
     * it finds, getView changes only the logo, name, delete icon and second text line.
     */
    class ListAdapter extends BaseAdapter {

        public int count;

        private Context context;
        /**
         * 获取系统服务的类，目的为了获取一个布局生成组件
         */
        private LayoutInflater mInflater;

        private AsyncImageLoader loader;
        private AsyncContactLogoLoader mLoader;

        public ListAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            // loader is handed to LXUtil.setImage in getView to fetch each row's logo.
            loader = new AsyncImageLoader();
            mLoader = new AsyncContactLogoLoader(context);
        }

        @Override
        public int getCount() {
            // The row count equals the visitor list's size, so an empty list shows no rows.
            return visitor.size();
        }

        @Override
        public Object getItem(int position) {
            return visitor.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_item_contact,
                        null);
                // 在这里为每行绑定组件
                holder.contactNameView = (TextView) convertView
                        .findViewById(R.id.contactListItemName);
                holder.contactMobileView = (TextView) convertView
                        .findViewById(R.id.contactListItemMobile);
                holder.contactPhotoView = (ImageView) convertView
                        .findViewById(R.id.contactListItemLogo);
                holder.contactCheck = (CheckBox) convertView
                        .findViewById(R.id.check_contact);
                holder.new_meg = (TextView) convertView
                        .findViewById(R.id.new_meg);
                holder.cloudIcon = (ImageView) convertView
                        .findViewById(R.id.cloudIcon);
                holder.delete = (ImageView) convertView
                        .findViewById(R.id.delete);
                holder.section = (LinearLayout) convertView
                        .findViewById(R.id.section);
                holder.contactMobileCountView = (TextView) convertView
                        .findViewById(R.id.contactListItemMobileCount);
                holder.setionText = (TextView) convertView
                        .findViewById(R.id.setctionText);
                holder.item_divier_line = (LinearLayout) convertView
                        .findViewById(R.id.item_divier_line);
                holder.contactListItemName2 = (TextView) convertView
                        .findViewById(R.id.contactListItemName2);
                convertView.setTag(holder);
            } else {
                // 重用利用ViewHolder来减少每次new了TextView,ImageView组件所赋予的缓存
                holder = (ViewHolder) convertView.getTag();
            }

            // 左侧小图标
            LXUtil.setImage(holder.contactPhotoView, LXUtil
                            .getBigLogo(visitor.get(position).getLogo()), loader,
                    R.drawable.default_boy);
            // 姓名
            holder.contactNameView.setText(visitor.get(position).getName());
            // The delete icon is hidden on every bind, recycled rows included, so no row shows it.
            holder.delete.setVisibility(View.GONE);
            // The visit time is read as a long and passed to DateUtil.parseDate; the formatted
            // date goes between a fixed prefix and suffix on the row's second text line.
            long time = visitor.get(position).getTime();
            holder.contactMobileView
                    .setText("\u5728" + DateUtil.parseDate(time) + "\u8bbf\u95ee\u8fc7");

            return convertView;
        }

        /**
         * Caches the row's views after the first lookup. getView fills only contactPhotoView,
         * contactNameView, contactMobileView and delete, so the other views keep what the layout
         * gives them.
         */
        class ViewHolder {
            TextView contactMobileCountView;/* 联系人电话数 */

            TextView new_meg;
            ImageView cloudIcon;/* 是否联表人 */
            ImageView contactPhotoView;/* 联系人小图片 */
            TextView contactNameView;/* 联系人名字 */
            TextView contactListItemName2;
            TextView contactMobileView;
            LinearLayout section;/* TAB显示区 */
            TextView setionText; /* TAB顶字区 */
            String contactId; /* 联系人的唯一标示 */
            ImageView delete;
            CheckBox contactCheck;
            TextView contactListItemNew;
            LinearLayout item_divier_line;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {

        index = index - listView.getHeaderViewsCount();

    }
}
