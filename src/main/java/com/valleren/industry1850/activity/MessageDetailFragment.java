package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valleren.framework.util.DateUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.db.MessageManager;
import com.valleren.industry1850.model.Message;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.MyTopBar;

import java.util.Date;

/**
 * 消息内容
 */
public class MessageDetailFragment extends BaseActivity {

    private TextView title;
    private TextView time;
    private TextView detail;
    private MyTopBar topbar;
    private MessageManager manager;
    private PageConfig config;
    private Message msg;


    /**
     * Reads the layout configuration for the detail page. initView reads the navigation settings
     * from it, so it must run before initView.
     */
    private void getPageConfig() {
        config = new PageConfigParser(context, "layout/NewsDetailLayout.xml")
                .parser();
    }

    private void initData() {
        manager = new MessageManager(context);
        // Only a stored, unread message is marked read. The count then drops by one, and the
        // broadcast makes the open list reload.
        if (msg != null && msg.getId() > 0 && msg.getReadStatus() == 0) {
            manager.updateReadStatus(msg.getId());
            application.setMessageCount(application.getMessageCount() - 1);
            context.sendBroadcast(new Intent("com.valleren.action.changeMessageAction"));
        }

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        detail = (TextView) findViewById(R.id.detail);
        topbar = (MyTopBar) findViewById(R.id.topbar);
        topbar.setTitle("消息内容");
        int backItem = config.getNavi().getBackItem();
        int type = config.getNavi().getType();

        // This assumes the "msg" extra is present, because a null message would throw here.
        title.setText(msg.getTitle());
        detail.setText(msg.getContent());
        // getCreateTime is used as epoch milliseconds and shown as minutes, for example
        // "2020-01-02 13:45".
        time.setText(DateUtil.formatDate(new Date(msg.getCreateTime()),
                "yyyy-MM-dd HH:mm"));
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_news_detail;
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The message arrives as a Serializable extra under "msg", which
        // MessageActivity.onItemClick puts there.
        msg = (Message) getIntent().getSerializableExtra("msg");
        getPageConfig();
        initData();
        initView();
    }
}
