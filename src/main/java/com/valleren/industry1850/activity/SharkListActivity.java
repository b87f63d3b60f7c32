/*
 * Opened after a shake, this screen fetches a list of goods from the server, shows them, and opens
 * a detail screen when a row is tapped. BaseActivity calls process, which runs initData and then
 * initView. initView ends by calling getData. The request callback parses the response and posts
 * one of three codes to handler. handler then refills the list, shows an empty state, or shows a
 * retry view. myData is the list given to the adapter, and only the handler changes its contents.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.SellInfoAdapter;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharkListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    /**
     * These are the message codes sent from the request callback to handler. They must stay
     * distinct because handleMessage switches on them.
     */
    private static final int handler_get_data_success = 1001;
    private static final int handler_no_data = 1002;
    private static final int handler_net_err = 1003;

    private boolean isDestroy;
    private String appID;
    private ListView listView;
    private LoadView view_loading;
    private SellInfoAdapter adapter;
    private ArrayList<Goods> myData;
    private IndexData indexData;
    private MyTopBar topbar;
    private String modularName;// 接收传进来的模块名
    private PageConfig config;
    private boolean isNav;
  
    @Override
    protected int initPageLayoutID()
    {
        return R.layout.ind_shakelist;
    }

    @Override
    protected void initPageView()
    {
        
    }

    @Override
    protected void initPageViewListener()
    {

    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        initData();
        initView();
    }

    private void initData()
    {
        // This is null when the activity starts without the extra. initView then uses the default
        // title.
        modularName = getIntent().getStringExtra("modularName");
        myData = new ArrayList<Goods>();
        appID = application.getAppID();
        // initView reads the navi section of this parsed config.
        config = new PageConfigParser(context, "layout/DemandLayout.xml").parser();
        
    }

    private void initView()
    {
        topbar = (MyTopBar) findViewById(R.id.topbar);
        if (StrUtil.isEmpty(modularName))
        {
            modularName = "摇一摇";
        }
        config.getNavi().getBackItem();
        config.getNavi().getType();
        topbar.setTitle(modularName);
        
        view_loading = (LoadView) findViewById(R.id.loadView);
        listView = (ListView) findViewById(R.id.listview);
        // myData is passed here and later refilled in place by the handler before each
        // notifyDataSetChanged call.
        adapter = new SellInfoAdapter(context, myData, 20);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getData();
    }

    /** 获取摇一摇的数据 */
    private void getData()
    {
        this.api.yaoyao(new RequestListener() {

            @Override
            public void onIOException(IOException e)
            {
                // An I/O failure only shows a toast with the exception message. Unlike onError, it
                // posts nothing to handler.
                T.shortT(context, "未知错误:" + e.getMessage());
            }

            @Override
            public void onError(TixaException e)
            {
                L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
                handler.sendEmptyMessage(handler_net_err);
            }

            @Override
            public void onComplete(String result)
            {
                ArrayList<Goods> tempData = new ArrayList<Goods>();
                try
                {
                    // Results that StrUtil.isHttpException flags are handled the same as a network
                    // error.
                    if (StrUtil.isHttpException(result))
                    {
                        handler.sendEmptyMessage(handler_net_err);
                    }
                    else
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        // yaoList holds either an array or the literal string "none". Only "none"
                        // leads to the no-data view. A missing key gives "" and falls through to
                        // the array branch.
                        String nodate = jsonObject.has("yaoList") ? jsonObject.optString("yaoList") : "";
                        if (nodate.equals("none"))
                        {
                            handler.sendEmptyMessage(handler_no_data);
                        }
                        else
                        {
                            // If yaoList is absent, optJSONArray returns null. array.length() then
                            // throws, and the catch below reports a network error.
                            JSONArray array = jsonObject.optJSONArray("yaoList");
                            for (int i = 0; i < array.length(); ++i)
                            {
                                JSONObject item = array.optJSONObject(i);
                                tempData.add(new Goods(item));
                            }
                            Message message = new Message();
                            // Rows are collected in tempData and handed over through obj, so
                            // myData changes only inside handleMessage.
                            message.obj = tempData;
                            message.what = handler_get_data_success;
                            handler.sendMessage(message);
                        }
                    }
                }
                catch (Exception e)
                {
                    L.e(e.toString());
                    handler.sendEmptyMessage(handler_net_err);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case handler_get_data_success:
                    // An empty array also lands here. For example, {"yaoList":[]} gives an empty
                    // list rather than the no-data view.
                    view_loading.close();
                    myData.clear();
                    myData.addAll((ArrayList<Goods>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;

                case handler_net_err:
                    // Tapping the retry view puts it back into the loading state and runs the
                    // whole request again.
                    view_loading.noNetWork(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            view_loading.loading();
                            getData();
                        }
                    });
                    break;

                case handler_no_data:
                    view_loading.showNodataView();
                    break;
            }
        };
    };

    @Override
    public void onDestroy()
    {
        isDestroy = true;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Header rows are subtracted so the tapped position maps to an index in myData. With no
        // headers, the two are equal.
        int index = position - listView.getHeaderViewsCount();
        Intent intent = new Intent(context, SellInfoFragment.class);
        // The Goods object travels as an Intent extra, so its type must match one of putExtra's
        // Serializable or Parcelable overloads.
        intent.putExtra("good", myData.get(index));
        intent.putExtra("isMyself", false);
        startActivity(intent);
    }
}
