/*
 * Shows a pageable list of buy requests ("demand" items) inside a fragment, caching the first page
 * on disk and refreshing it from HttpApi. onCreateView runs initData, which reads the arguments,
 * the shared application data and the parsed page config. It then runs initView, which builds the
 * top bar, the banner and the list, adds the region/category tab bar when no category was passed
 * in, and loads from the network only if the cache was empty. Network callbacks never touch views;
 * they post message codes to handler, which replaces or extends myData, the adapter and the cache.
 * Region and category choices come back through a broadcast that carries request and result codes
 * to getResult, which resets the filter and reloads.
 */
package com.valleren.industry1850.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.BuySellInfoAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.config.RequestCode;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.BuyInfo;
import com.valleren.industry1850.model.GoodsCata;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.model.ZoneInfo;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.BannerView;
import com.valleren.industry1850.widget.GoodsCataMenu;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.SortTabBar;
import com.valleren.industry1850.widget.TabBar;
import com.valleren.industry1850.widget.TopBar;
import com.valleren.industry1850.widget.ZoneMenu;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemandActivity extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Cache file name; the full path is CACHE_DIR + appID + "/" + typeID + "/" + this name, e.g.
     * appID "12" and typeID "3" give CACHE_DIR + "12/3/demand_list.tx".
     */
    private static final String DEMAND_LIST = "demand_list.tx";
    private Activity context;

    private XListView listView;

    private ArrayList<BuyInfo> myData;

    private BuySellInfoAdapter adapter;

    private HttpApi api;

    /**
     * Set in onDestroy and checked by handler, so network replies that arrive after the fragment
     * is gone are dropped instead of touching released views.
     */
    private boolean isDestroy = false;

    private LoadView view_loading;

    /**
     * Id of the last loaded item, sent as the paging cursor by getHistory; it stays 0 while the
     * list is empty.
     */
    private int lastID = 0;

    private int firstID = 0;

    /**
     * Page size for every request; it is also the threshold for pull-to-load. A page shorter than
     * this means there is nothing more to fetch.
     */
    private int rowNum = 20;

    private String typeID;

    private String titleName;

    private TextView regionText;

    private RelativeLayout sortLayout;

    private TextView categoryText;

    private TopBar topbar;

    private BannerView banner;

    private IndexData indexData;

    // 广告位数据源
    private ArrayList<Advert> adList;

    private ImageView emptyimgview;

    private int pageStyle;

    private int pageStatus;

    private int listStyle;

    private View view;

    private String appID;

    private boolean isNav = false;

    private IndustryApplication application;

    private ZoneMenu zoneMenu;

    private GoodsCataMenu cataMenu;

    /**
     * Region filter sent with every request; "0" until a region is picked via the tab bar.
     */
    private String zoneCode = "0";

    /**
     * Category filter; initView turns an empty argument into "0", and the broadcast receiver or a
     * category pick overwrite it.
     */
    private String cataCode;

    private LinearLayout mid_linear;

    // 弹出窗口公共背景
    private View menu_bg;

    // 二级分类 数据源
    private ArrayList<GoodsCata> cata;

    private LXProgressDialog pd;

    private SortTabBar tabBar;

    private CataReceiver receiver;

    private String modularName;

    private PageConfig config;

    @Override
    public void onDestroy() {
        isDestroy = true;
        unregisterIntentReceivers();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initData must run before initView because initView reads config, application and the
        // argument values it fills in.
        view = inflater.inflate(R.layout.ind_listview_xlist, null);
        initData();
        initView();
        return view;
    }

    private void initData() {
        context = getActivity();
        // The receiver is registered on the host activity, so it lives until onDestroy unregisters
        // it.
        registerIntentReceivers();
        // Requires the fragment to be created with an arguments Bundle; getArguments() being null
        // would throw here.
        modularName = getArguments().getString("modularName");
        typeID = getArguments().getString("typeID");
        isNav = getArguments().getBoolean("isNav");
        cataCode = getArguments().getString("cataCode");
        application = IndustryApplication.getInstance();
        appID = application.getAppID();
        api = new HttpApi(appID);
        // Assumes the application already holds the main index data; its sub-ad list feeds the
        // banner.
        indexData = application.getMainData();
        adList = indexData.getSubAdList();
        // The ad block of the page config decides banner style (pageStyle) and visibility
        // (pageStatus == 1 shows it); listStyle is read from the block section.
        PageConfigParser pageConfigParser = new PageConfigParser(context,
                "layout/DemandLayout.xml");
        config = pageConfigParser.parser();
        pageStyle = config.getAd().getType();
        pageStatus = config.getAd().getShow();
        listStyle = config.getBlock().getShowType();
    }

    private TopBarUtil util;

    public void onResume() {
        StatisticsUtil.onFragmentResume(context, modularName);
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticsUtil.onFragmentPause(context, modularName);
        super.onPause();
    }

    private void initView() {
        topbar = (TopBar) view.findViewById(R.id.topbar);
        view_loading = (LoadView) view.findViewById(R.id.loadView);
        // Without a module name the title falls back to the default "求购".
        if (StrUtil.isEmpty(modularName)) {
            titleName = "求购";
        } else {
            titleName = modularName;
        }
        int backItem = config.getNavi().getBackItem();
        int naviType = config.getNavi().getType();
        util = new TopBarUtil(isNav, backItem, topbar, modularName, getFragmentManager(),
                context, application.getTemplateId(), false, naviType);
        util.showConfig();
        // the category pages (handler case 1007) open from the top bar's 分类
        util.showButton3("分类", new View.OnClickListener() {
            public void onClick(View v) {
                pd = new LXProgressDialog(context, "正在加载…");
                pd.show();
                ProductSecondCataActivity.requestCatas(api, handler);
            }
        });
        // When the fragment sits alone in an activity, the first top-bar button finishes that
        // activity instead of its default action.
        if (getArguments().getBoolean("isActivity", false)) {
            // 标记是否 在一个activity 中
            topbar.getButton1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }

        initListView();
        // A category passed in by the caller fixes the list to it, and the region/category tab bar
        // stays hidden; only the unfiltered list gets "0" and the tabs.
        if (StrUtil.isEmpty(cataCode)) {
            cataCode = "0";
            initTabBar();
        }

        // initListView has just loaded the cache, so a non-empty cached list skips the first
        // request and the user refreshes by pulling.
        if (myData == null || myData.size() == 0) {
            upData();
        }
    }

    private void initListView() {
        listView = (XListView) view.findViewById(R.id.list);
        // The banner must be added as a header before setAdapter, since older ListView versions
        // reject headers added after an adapter is set.
        initBanner();
        myData = getFromLocal(DEMAND_LIST);
        // No cache file leaves the loading view up until the first reply; a cached list closes it
        // at once.
        if (myData == null) {
            myData = new ArrayList<BuyInfo>();
        } else {
            view_loading.close();
            // A cached list shorter than rowNum, e.g. 7 items, means the last fetch was already
            // the final page, so load-more is turned off.
            if (myData.size() < rowNum) {
                listView.setPullLoadEnable(false);
            }
        }

        adapter = new BuySellInfoAdapter(context, myData, rowNum);
        // The same per-app, per-type cache path is handed to the list view as well as used by
        // getFromLocal and saveToLocal.
        listView.setAdapter(adapter, Constants.CACHE_DIR + appID + "/" + typeID + "/"
                + DEMAND_LIST);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // 设置listview没有分隔线
        listView.setDivider(null);
    }

    private void initBanner() {
        // Needs a non-null adList; the banner is shown only when the config enables it and there
        // is at least one ad.
        if (pageStatus == 1 && adList.size() > 0) {
            banner = new BannerView(context, adList, pageStyle);
            banner.show();
            listView.addHeaderView(banner);
        }
    }

    @Override
    public void onRefresh() {
        upData();
    }

    @Override
    public void onLoadMore() {
        getHistory();
    }

    /**
     * 初始化tabbar
     */
    private void initTabBar() {
        tabBar = (SortTabBar) view.findViewById(R.id.tabbar);
        tabBar.setVisibility(View.VISIBLE);
        tabBar.addTab("地区", 0);
        tabBar.addTab("分类", 1);

        // Both tabs start the pickers through the host activity, so the fragment never gets
        // onActivityResult; the picks come back through the typeSelectAction broadcast instead.
        tabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                switch (position) {
                    case 0:
                        context.startActivityForResult(new Intent(context, AddressActivity.class),
                                RequestCode.LIST_FILTER_ZONE);
                        break;
                    case 1:
                        // 点击分类
                        context.startActivityForResult(new Intent(context,
                                GoodsCategoryActivity.class), RequestCode.LIST_FILTER_CATEGORY);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private ArrayList<BuyInfo> getFromLocal(String fileName) {
        // The unchecked cast trusts that the file was written by saveToLocal; FileUtil.getFile's
        // result is returned as is, and null means no cache.
        return (ArrayList<BuyInfo>) FileUtil.getFile(Constants.CACHE_DIR + appID + "/" + typeID
                + "/" + fileName);
    }

    private void saveToLocal(ArrayList<BuyInfo> list, String fileName) {
        // Failures to write the cache are only printed, so a failed save never interrupts showing
        // fresh data.
        try {
            FileUtil.saveFile(Constants.CACHE_DIR + appID + "/" + typeID + "/", fileName, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The cast is unchecked, so it never throws: for 1002 and 1003 obj is null, and for
            // 1007 and 1008 the same object is read again below under its real type.
            ArrayList<BuyInfo> mList = (ArrayList<BuyInfo>) msg.obj;
            if (!isDestroy) {
                switch (msg.what) {
                    case 1001: // 请求网络

                        // An empty reply keeps the previous list and cache; only a non-empty first
                        // page replaces both.
                        if (mList != null && mList.size() > 0) {
                            myData = mList;
                            saveToLocal(myData, DEMAND_LIST);
                        }
                        // A full page, e.g. 20 of 20, enables load-more; 7 items disable it.
                        if (myData.size() < rowNum) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                        // The visible count is capped at rowNum, so a reply of 35 rows would still
                        // show 20.
                        adapter.setCount(
                                myData.size() > rowNum ? rowNum
                                        : myData.size());
                        adapter.setData(myData);
                        adapter.notifyDataSetChanged();

                        view_loading.close();
                        listView.stopRefresh();
                        listView.setRefreshTime();

                        break;
                    // Sent when the server reports "none" or "[]": the list is cleared and the
                    // empty view shown. The cache is left untouched, so it still holds the older
                    // page.
                    case 1002: // 刷新无数据时调用

                        listView.stopRefresh();
                        listView.setRefreshTime();
                        myData = new ArrayList<BuyInfo>();
                        adapter.setData(myData);
                        adapter.notifyDataSetChanged();
                        view_loading.showNodataView();
                        break;
                    // Any failure from either request. The full-screen retry view appears only
                    // when nothing is displayed, otherwise a toast keeps the current rows visible.
                    case 1003:
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        listView.setRefreshTime();
                        if (myData == null || myData.size() == 0) {
                            view_loading.noNetWork(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    view_loading.loading();
                                    upData();
                                }
                            });
                        } else {
                            T.shortT(context, getResources().getString(R.string.nonetwork));
                        }
                        break;
                    case 1004: // 上拉加载

                        // Appends the next page to the shown list; an empty page, e.g. from
                        // "none", ends paging and shows a toast. Appended pages are not written to
                        // the cache.
                        if (mList != null && mList.size() > 0) {
                            if (myData == null) {
                                myData = new ArrayList<BuyInfo>();
                            }
                            myData.addAll(mList);
                            adapter.setCount(myData.size());
                            adapter.notifyDataSetChanged();
                            // A short page, e.g. 5 items with rowNum 20, is taken as the last one.
                            if (mList.size() < rowNum) {
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                            T.shortT(context, "没有更多信息");
                        }

                        view_loading.close();
                        listView.stopLoadMore();
                        break;
                    case 1007:// 分类数据返回
                        // Closes the progress dialog that the top bar's category button opened.
                        if (pd != null) {
                            pd.dismiss();
                        }
                        cata = (ArrayList<GoodsCata>) msg.obj;
                        if (cata != null && cata.size() > 0) {
                            // The first category's child flag decides the screen: with children
                            // the two-level page opens, otherwise the flat category page, both
                            // getting the whole list.
                            if (cata.get(0).getIsExistChild() == 1) {
                                Intent i = new Intent();
                                i.setClass(context, ProductSecondCataActivity.class);
                                i.putExtra("modularName", "分类");
                                i.putExtra("cataData", cata);
                                startActivity(i);
                            } else {
                                Intent i = new Intent();
                                i.setClass(context, ProductCataActivity.class);
                                i.putExtra("modularName", "分类");
                                i.putExtra("cata", cata);
                                startActivity(i);
                            }
                        } else {
                            T.shortT(context, "暂无分类");
                        }
                        break;
                    case 1008:
                        if (pd != null) {
                            pd.dismiss();
                        }
                        T.shortT(context, getResources().getString(R.string.nonetwork));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 刷新
     */
    private void upData() {
        L.e("---------------cataCode " + cataCode);
        // A refresh always requests the first page: it passes -1 and cursor 0, whereas getHistory
        // passes 1 and lastID, with the current category and region filters.
        api.getAllBuys(rowNum, -1, 0, cataCode, zoneCode, new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                L.e("未知错误:" + e.getMessage());
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String result) {
                // The callback only builds a list and posts a message; the handler applies the
                // result on its own thread, so no view is touched here.
                ArrayList<BuyInfo> goodsBuys = new ArrayList<BuyInfo>();
                try {
                    if (StrUtil.isHttpException(result)) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        JSONObject obj = new JSONObject(result);
                        // A missing key yields "", which is not one of the empty markers;
                        // optJSONArray then returns null and length() throws, so the catch reports
                        // it as 1003.
                        String buyInfo = obj.has("goodsBuyInfoList") ? obj
                                .optString("goodsBuyInfoList") : "";
                        if (buyInfo.equals("none") || buyInfo.equals("[]")) {
                            handler.sendEmptyMessage(1002);
                        } else {
                            JSONArray buyInfoArray = obj.optJSONArray("goodsBuyInfoList");
                            for (int i = 0; i < buyInfoArray.length(); i++) {
                                JSONObject buyInfoObj = buyInfoArray.optJSONObject(i);
                                BuyInfo info = new BuyInfo(buyInfoObj);
                                goodsBuys.add(info);
                            }
                            Message message = new Message();
                            message.obj = goodsBuys;
                            message.what = 1001;
                            handler.sendMessage(message);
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
     * 加载更多
     */
    private void getHistory() {
        // Takes the cursor from the last row; with an empty list, lastID keeps its previous value,
        // 0 at first.
        if (myData != null && myData.size() > 0) {
            lastID = (int) myData.get(myData.size() - 1).getId();
            firstID = (int) myData.get(0).getId();
        }
        api.getAllBuys(rowNum, 1, lastID, cataCode, zoneCode, new RequestListener() {

            @Override
            public void onIOException(IOException e) {
                L.e("未知错误:" + e.getMessage());
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onError(TixaException e) {
                L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
                handler.sendEmptyMessage(1003);
            }

            @Override
            public void onComplete(String result) {
                ArrayList<BuyInfo> goodsBuys = new ArrayList<BuyInfo>();
                try {
                    if (StrUtil.isHttpException(result)) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        JSONObject obj = new JSONObject(result);
                        String buyInfo = obj.has("goodsBuyInfoList") ? obj
                                .optString("goodsBuyInfoList") : "";
                        // "none" is posted as an empty 1004 page, which the handler reads as the
                        // end of the list; "[]" parses to an empty array and has the same result.
                        if (buyInfo.equals("none")) {
                            Message message = new Message();
                            message.obj = goodsBuys;
                            message.what = 1004;
                            handler.sendMessage(message);
                        } else {
                            JSONArray buyInfoArray = obj.optJSONArray("goodsBuyInfoList");
                            for (int i = 0; i < buyInfoArray.length(); i++) {
                                JSONObject buyInfoObj = buyInfoArray.optJSONObject(i);
                                BuyInfo info = new BuyInfo(buyInfoObj);
                                goodsBuys.add(info);
                            }
                            Message message = new Message();
                            message.obj = goodsBuys;
                            message.what = 1004;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    L.e(e.toString());
                    handler.sendEmptyMessage(1003);
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the list's header rows (the banner and any headers the list view adds),
        // so they are subtracted; e.g. with two headers, position 2 is myData index 0.
        int p = position - listView.getHeaderViewsCount();
        if (p < 0) { // a header row, such as the banner
            return;
        }
        Intent intent = new Intent(context, BuyInfoDetail.class);
        intent.putExtra("buyInfo", myData.get(p));
        intent.putExtra("isMyself", false);
        startActivity(intent);
    }

    // 广播接收
    private void registerIntentReceivers() {
        // Avoids a second registration on the same activity when this runs again.
        if (receiver != null) {
            unregisterIntentReceivers();
        }
        receiver = new CataReceiver();
        IntentFilter filter;

        filter = new IntentFilter();
        filter.addAction("com.valleren.action.showCataProAction");
        filter.addAction("com.valleren.action.typeSelectAction");
        context.registerReceiver(receiver, filter);
    }

    // 取消广播
    private void unregisterIntentReceivers() {
        // Exceptions are swallowed, so unregistering a receiver that was never registered, or was
        // already removed, does not crash onDestroy.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    private void getResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or results without data leave the filters and the list unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case RequestCode.LIST_FILTER_ZONE:
                    // 返回地区
                    ZoneInfo zone = (ZoneInfo) data.getSerializableExtra("zone");
                    if (zone != null) {
                        // Choosing a region shows the loading view, shows the region name on tab 0
                        // and reloads from the first page with the new zoneCode.
                        view_loading.loading();
                        zoneCode = zone.getZoneCode();
                        tabBar.setText(zone.getZoneName(), 0);
                        upData();
                    }
                    break;
                case RequestCode.LIST_FILTER_CATEGORY:
                    // 返回分类
                    GoodsCata cata = (GoodsCata) data.getSerializableExtra("goodsCategory");
                    if (cata != null) {
                        view_loading.loading();
                        // The category code replaces the filter, and tab 1 shows the chosen name.
                        cataCode = cata.getCataCode();
                        tabBar.setText(cata.getChooseName(), 1);
                        upData();
                    }
                    break;
            }
        }
    }

    class CataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A category chosen elsewhere in the app retitles the top bar with the name cut by
            // StrUtil.subString to 8, and reloads the list. The loading view appears only when
            // there is nothing shown yet.
            if (action.equals("com.valleren.action.showCataProAction")) {
                String cataName = intent.getStringExtra("cateName");
                cataCode = intent.getStringExtra("cateCode");
                topbar.setTitle(StrUtil.subString(cataName, 8));
                if (myData == null || myData.size() == 0) {
                    view_loading.loading();
                }
                upData();
            } else if (action.equals("com.valleren.action.typeSelectAction")) {
                // Pickers started for a result report back through this broadcast, carrying
                // requestCode and resultCode as extras; both default to -1, which matches no case
                // in getResult.
                int requestCode = intent.getIntExtra("requestCode", -1);
                int resultCode = intent.getIntExtra("resultCode", -1);
                getResult(requestCode, resultCode, intent);
            }
        }
    };
}
