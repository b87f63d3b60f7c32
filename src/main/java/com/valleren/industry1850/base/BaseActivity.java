/*
 * Base for the app's activities: onCreate first fills the shared fields through init, then calls
 * the four abstract hooks in a fixed order, so subclasses only supply a layout, view lookup,
 * listeners and data loading. The Handler built in init routes messages to handleMessage, which
 * subclasses override. All the showLoadingDialog overloads funnel into the three-argument one.
 * That one keeps at most one ProgressDialog in mLoadingDialog, and onStop dismisses whatever
 * dialog is open.
 */
package com.valleren.industry1850.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.me.imid.swipebacklayout.lib.SwipeBackLayout;
import com.me.imid.swipebacklayout.lib.app.SwipeBackActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.api.HttpApi;

/**
 * @Description: 所有Activity的基类,封装了一些几乎所有Activity都需要用的方法
 */
public abstract class BaseActivity extends SwipeBackActivity implements Handler.Callback {
    /**
     * Built in init with this activity as its callback, so every message sent to it reaches
     * handleMessage on the thread that ran onCreate.
     */
    protected Handler mHandler; // 处理handler消息的类
    protected Context context; // context上下文
    protected IndustryApplication application;
    protected HttpApi api;
    protected ImageLoader mImageLoader;
    // 滑动返回辅助类
    protected SwipeBackLayout mSwipeBackLayout;
    /**
     * Null until a dialog is shown and again after each dismiss; showLoadingDialog replaces it and
     * dismissLoadingDialog clears it.
     */
    protected ProgressDialog mLoadingDialog = null; // 用户缺省进度条

    /**
     * @Description: 初始化页面的布局
     */
    protected abstract int initPageLayoutID();

    /**
     * @Description: 初始化页面的组件
     */
    protected abstract void initPageView();

    /**
     * @Description: 初始化页面的事件
     */
    protected abstract void initPageViewListener();

    /**
     * @Description: 初始化页面数据
     */
    protected abstract void process(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// init runs before the layout and hooks so that context, api and the other fields are
		// already set when initPageView and process use them.
		init();
		setContentView(initPageLayoutID());// 设置布局
		// Views are looked up before listeners are attached to them, and process runs last so it
		// can load data into views that already exist.
		initPageView();
		initPageViewListener();
		process(savedInstanceState);
	}

    /**
     * @Description: 初始化成员变量等信息
     */
    protected void init(){
        context = this;
        application = IndustryApplication.getInstance();
        mHandler = new Handler(this);
        api = new HttpApi(application.getAppID());
        mImageLoader = ImageLoader.getInstance();
        
        mSwipeBackLayout = getSwipeBackLayout();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closing the dialog here keeps it from staying up after the activity leaves the screen; a
		// later showLoadingDialog builds a fresh one.
		dismissLoadingDialog();
	}

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler the message was not consumed, so its own handleMessage
        // still runs; subclasses return true once they handle it.
        return false;
    }

    /**
     * @Description: 开始一个Activity
     * @param clazz 要开始的Activity的Class对象
     */
    protected void beginActivity(Class<? extends Activity> clazz) {
        beginActivity(null, null, clazz);
    }

    /**
     * @Description: 开始一个Activity，使用Intent跳转，可以携带数据
     * @param context Activity的上下文
     * @param intent Intent对象
     * @param clazz 要开始的Activity的Class对象
     */
    protected void beginActivity(Context context, Intent intent, Class<? extends Activity> clazz) {
        if (intent == null) {
            intent = new Intent();
        }
        // A null context falls back to this activity and a null intent to an empty one, so
        // beginActivity(clazz) simply opens clazz with no extras.
        intent.setClass(context == null ? this : context, clazz);
        startActivity(intent);
    }

    /**
     * @Description: 显示默认加载的消息
     */
    public void showLoadingDialog(){
        showLoadingDialog("加载中");
    }

    /**
     * @Description: 显示加载的消息
     */
    public void showLoadingDialog(int message){
        // message is a string resource id, resolved to text here before delegating.
        showLoadingDialog(getResources().getString(message));
    }

    /**
     * @Description: 显示加载的消息框
     */
    public void showLoadingDialog(String message){
        showLoadingDialog(message, false);
    }

    /**
     * @Description: 显示加载的消息框
     * @param canBack 是否允许通过back键退出消息框
     */
    public void showLoadingDialog(String message, boolean canBack){
        showLoadingDialog(message, null, canBack);
    }

    /**
     * @Description: 显示加载的消息框
     */
    public void showLoadingDialog(String message, String title) {
        showLoadingDialog(message, title, false);
    }

    /**
     * @Description: 显示加载的消息框
     * @param canBack 是否允许通过back键退出消息框
     */
    public void showLoadingDialog(String message, String title, boolean canBack){
        // If a dialog is already showing, the call does nothing, so its message and title stay as
        // they were; a new one is built only when none is visible.
        if(mLoadingDialog ==null || !mLoadingDialog.isShowing()){
            mLoadingDialog = new ProgressDialog(context);
            mLoadingDialog.setMessage(message);
            mLoadingDialog.setTitle(title);
            mLoadingDialog.setIndeterminate(true);
            // canBack is false in the shorter overloads, so by default the back key cannot close
            // the spinner.
            mLoadingDialog.setCancelable(canBack);
            mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog(){
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
            // Nulling the field lets the next show call build a new dialog and makes repeated
            // dismiss calls do nothing.
            mLoadingDialog = null;
        }
    }

    /**
     * @Description: 当ListView无数据的时候
     */
    public void onListViewDataEmpty(){}

    /**
     * @Description: 当ListView有数据的时候
     */
    public void onListViewDataNotEmpty(){}
}
