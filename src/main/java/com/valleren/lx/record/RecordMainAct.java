/*
 * Hosts the to-do and completed note lists as two tabs of the HonSlideViewAct sliding view, under
 * a top bar whose back button finishes and whose add button opens CreateNewRecord with type 3. A
 * receiver switches tabs: a record-finished broadcast selects the completed tab, and a creation
 * broadcast selects the to-do tab. The slide view's height is taken on its first pre-draw and kept
 * in a static field for getHeight.
 */
package com.valleren.lx.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valleren.analysis.LXAnaServer;
import com.valleren.droid.view.HonSlideView;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.HonSlideViewAct;

public class RecordMainAct extends HonSlideViewAct {
    private HonSlideViewAct context;
    private TopBar topbar;
    private HonSlideView slideView;
    /**
     * Static so other classes can read it through getHeight; it stays 0 until the first pre-draw.
     */
    private static int honslideview_heigh;

    private RefreshListReceiver refreshList;

    /**
     * Ensures only the first pre-draw's height is recorded.
     */
    private boolean hasMeasured = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setMode(0);
        // Titles and fragments are matched by order, and setSelect uses the same indexes: 0 is
        // to-do, 1 is completed.
        initFragList(new String[]{"待办", "已完成"},
                new RecordListUnfinishFrag(), new RecordListFinishFrag());

        refreshList = new RefreshListReceiver();
        // One receiver is registered for two filters, and the single unregisterReceiver in
        // onDestroy removes both.
        context.registerReceiver(refreshList, new IntentFilter(
                "action_finish_record_success"));
        context.registerReceiver(refreshList, new IntentFilter(
                "action_creat_success"));

        slideView = this.getSlideView();
        slideView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (!hasMeasured) {
                            // 在OnCreate中获取视图的高度为0，需要在视图绘制结束后获取高度，此处在OnPreDraw（）方法中获取控件高度。
                            honslideview_heigh = slideView.getMeasuredHeight();
                            slideView.getMeasuredWidth();
                            Log.i("record", "honslideview_heigh " + honslideview_heigh);
                            hasMeasured = true;
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
        initTopbar();
    }

    @Override
    protected void onPause() {
        LXAnaServer.onPause(context);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LXAnaServer.onResume(context);
        super.onResume();
    }

    private void initTopbar() {
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.showConfig("全部记录", true, false, true, false);
        topbar.showButtonText("返回", "", "");
        topbar.showButtonImage(0, 0, R.drawable.record_add_icon, true);
        topbar.setmListener(new TopBar.TopBarListener() {
            @Override
            public void onButton3Click(View v) {
                Intent intent = new Intent(context, CreateNewRecord.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }

            @Override
            public void onButton2Click(View v) {
            }

            @Override
            public void onButton1Click(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (refreshList != null) {
            context.unregisterReceiver(refreshList);
        }
        super.onDestroy();
    }

    /*
     * 获取滑动视图测量后的高度
     */
    public static int getHeight() {
        // Returns 0 if the slide view has not been drawn yet.
        return honslideview_heigh;
    }

    class RefreshListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent != null
                    && intent.getAction()
                    .equals("action_finish_record_success")) {
                // A finished record switches to the completed tab.
                setSelect(1);
            }

            if (intent != null && intent.getAction().equals("action_creat_success")) {
                setSelect(0);
            }
        }
    }


}
