/*
 * Fragment for a settings-style screen that inflates its layout, reads page settings from the
 * parsed MoreLayout.xml, configures the top bar and routes taps on six table rows through one
 * click handler. Three rows open AboutActivity with a title and a numeric type, one confirms and
 * then deletes cached files and image caches, one opens LeaveMessageAct and one starts an update
 * check. While the fragment exists, it keeps a broadcast receiver registered on the host activity
 * that reacts to a login-success action. Resume and pause are reported to StatisticsUtil under the
 * module name.
 */
package com.valleren.industry1850.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.FileUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.config.Constants;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.FragmentUtil;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.util.VersionUpdateManager;
import com.valleren.industry1850.widget.TableView;
import com.valleren.industry1850.widget.TopBar;

public class MoreActivity extends Fragment implements View.OnClickListener {

    private TableView about;

    private TableView clear;

    private TableView help;

    private TableView center;

    private TableView us;

    private TableView update;

    /**
     * Host activity captured in initData; it is used for the receiver, dialogs, toasts and
     * intents, so it must be set before any of them.
     */
    private FragmentActivity context;

    private String modularName;

    /**
     * Read from the "isNav" argument and passed to TopBarUtil.
     */
    private boolean isNav = false;

    private TopBarUtil util;

    /**
     * Parsed page settings; initTopbar reads its navigation back item and type.
     */
    private PageConfig config;

    private TopBar topbar;

    private IndustryApplication application;

    private View view;

    /**
     * Overwritten on each About, Help or Us tap with 1, 2 or 3 and sent as the "type" extra, so
     * AboutActivity can tell which page was requested.
     */
    private int type = 0;

    private String str = "";

    private LoginReceiver receiver;

    private TextView support;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView creates the view and top bar, initData sets context, config
        // and arguments, and the receiver, top bar and rows all depend on those.
        initView(inflater, container);
        initData();
        registerIntentReceivers();
        initTopbar();
        initTableView();
        return view;
    }

    private void initTableView() {
        about = (TableView) view.findViewById(R.id.tv_more_about);
        clear = (TableView) view.findViewById(R.id.tv_more_clear);
        help = (TableView) view.findViewById(R.id.tv_more_help);
        center = (TableView) view.findViewById(R.id.tv_more_center);
        us = (TableView) view.findViewById(R.id.tv_more_us);
        update = (TableView) view.findViewById(R.id.tv_more_update);

        about.setOnClickListener(this);
        clear.setOnClickListener(this);
        help.setOnClickListener(this);
        center.setOnClickListener(this);
        us.setOnClickListener(this);
        update.setOnClickListener(this);
    }

    private void initTopbar() {
        // This local type comes from the navigation config and is separate from the type field
        // that onClick uses.
        int backItem = config.getNavi().getBackItem();
        int type = config.getNavi().getType();
        util = new TopBarUtil(isNav, backItem, topbar, modularName, getFragmentManager(), context,
                application.getTemplateId(), false, type);
        util.showConfig();
        // When the "isActivity" argument is true, the first top-bar button closes the host
        // activity. getArguments() must not be null here or in initData.
        if (getArguments().getBoolean("isActivity", false)) {
            topbar.getButton1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }
    }

    private void initData() {
        context = getActivity();
        application = IndustryApplication.getInstance();
        PageConfigParser parser = new PageConfigParser(context, "layout/MoreLayout.xml");
        // The parsed result supplies the navigation values used in initTopbar.
        config = parser.parser();
        modularName = getArguments().getString("modularName");
        isNav = getArguments().getBoolean("isNav");
        // Falls back to a fixed title when the caller passes no module name or an empty one.
        if (StrUtil.isEmpty(modularName)) {
            modularName = "更多";
        }

    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.ind_more_layout, container, false);
        topbar = (TopBar) view.findViewById(R.id.topbar);
        support = (TextView) view.findViewById(R.id.versionid);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerIntentReceivers so the receiver does not stay registered on the
        // activity after the fragment is gone.
        unregisterIntentReceivers();
        super.onDestroy();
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

    private void registerIntentReceivers() {
        // If onCreateView runs again on the same instance, the previous receiver is removed before
        // a new one replaces it.
        if (receiver != null) {
            unregisterIntentReceivers();
        }
        receiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valleren.action.loginSuccessAction");
        context.registerReceiver(receiver, filter);
    }

    private void unregisterIntentReceivers() {
        try {
            // Android throws if the receiver was never registered; the catch only prints the trace
            // so that onDestroy continues.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delAllCache() {
        try {
            String dir_image = Constants.IMG_DIR;
            // The cache folder is specific to this app because its path ends with the appid string
            // resource.
            String dir_cache = Constants.CACHE_DIR + getResources().getString(R.string.appid);
            FileUtil.delFolder(dir_image);
            FileUtil.delFolder(dir_cache);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Clears ImageLoader's memory and disk caches as well as the folders, so images
            // already loaded are not served from its caches.
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
        } catch (Exception e) {
            e.printStackTrace();
            L.e("清理缓存错误");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_more_about:
            type = 1;
            str = "关于软件";
            Bundle bundle = new Bundle();
            bundle.putString("str", str);
            bundle.putInt("type", type);
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.tv_more_clear:
            new AlertDialog.Builder(context).setTitle("清空缓存").setMessage("确定要清空缓存吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The delete runs on the UI thread inside the dialog callback, and the
                            // toast follows it.
                            delAllCache();

                            Toast.makeText(context, "清空成功", Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();

            break;
        case R.id.tv_more_help:
            type = 2;
            str = "使用帮助";
            Bundle bundle1 = new Bundle();
            bundle1.putString("str", str);
            bundle1.putInt("type", type);
            Intent intent1 = new Intent(context, AboutActivity.class);
            intent1.putExtras(bundle1);
            startActivity(intent1);
            break;
        case R.id.tv_more_center:
            // The center row starts LeaveMessageAct with no extras.
            startActivity(new Intent(context, LeaveMessageAct.class));
            break;
        case R.id.tv_more_us:
            type = 3;
            str = "关于我们";
            Bundle bundle2 = new Bundle();
            bundle2.putString("str", str);
            bundle2.putInt("type", type);
            Intent intent2 = new Intent(context, AboutActivity.class);
            intent2.putExtras(bundle2);
            startActivity(intent2);
            break;
        case R.id.tv_more_update:
            // A new manager is created on each tap, and checkUpdate does the version check.
            VersionUpdateManager manager = new VersionUpdateManager(context);
            manager.checkUpdate();
            break;
        default:
            break;
        }

    }

    // Opens the user center once a login succeeds
    class LoginReceiver extends BroadcastReceiver {

        /**
         * Runs on the host activity's context. It opens UserActivity as a fragment through
         * FragmentUtil with a fixed module name, typeID "9" and isNav false.
         */
        @Override
        public void onReceive(Context context_, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, but the check still guards against other
            // intents. A null action would throw here.
            if (action.equals("com.valleren.action.loginSuccessAction")) {
                UserActivity fragment = new UserActivity();
                Bundle bundle_ = new Bundle();
                bundle_.putString("modularName", "个人中心");
                bundle_.putString("typeID", "9");
                bundle_.putBoolean("isNav", false);
                FragmentUtil.startFragment(context_, fragment, bundle_);
            }
        }
    }
}
