/*
 * Base for the app's support fragments, spreading setup across the fragment lifecycle: onCreate
 * fills the shared fields, onCreateView inflates the layout and calls the view and listener hooks,
 * and onActivityCreated finally calls process. Messages posted to the handler arrive at
 * handleMessage, which subclasses override. The beginActivity overloads open other activities,
 * using the host activity as the default context.
 */
package com.valleren.industry1850.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.api.HttpApi;

/**
 * @Description: 所有Fragment的基类，封装了一些几乎所有Fragment都需要用的方法
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback {
    protected Handler handler; // 处理消息的handler
    /**
     * Holds the host activity captured in onCreate, so it is null before that callback.
     */
    protected Activity context; // 上下文
    protected IndustryApplication application;
    protected HttpApi api;
    protected ImageLoader mImageLoader; // 第三方加载图片的类

    // 在调用的Activity 的 onCreate方法执行完成后再调用
    protected abstract void process(Bundle savedInstanceState);

    /**
     * @Description: 初始化页面组件
     * @param rootView 根View
     */
    protected abstract void initPageView(ViewGroup rootView);

    /**
     * @Description: 初始化页面事件监听
     */
    protected abstract void initPageViewListener();

    /**
     * @Description: 初始化页面布局
     * @return 页面布局资源ID
     */
    protected abstract int initPageLayoutID();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * @Description: 初始化各成员变量
     */
    protected void init(){
        context = getActivity();
        application = IndustryApplication.getInstance();
        handler = new Handler(this);
        // The fragment uses the shared HttpApi instance rather than constructing one with the app
        // id as BaseActivity does.
        api = HttpApi.getInstance();
        mImageLoader=ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; the cast requires the layout's root to be a ViewGroup.
        ViewGroup mRootView = (ViewGroup) inflater.inflate(initPageLayoutID(), container, false);
        initPageView(mRootView);
        initPageViewListener();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Running here means the views from onCreateView exist and the host activity has finished
        // its onCreate.
        process(savedInstanceState);
    }

    /**
     * @Description: 开始一个Activity
     * @param clazz 要开始的Activity的Class对象
     */
    protected void beginActivity(Class<? extends Activity> clazz){
        beginActivity(null, null, clazz);
    }

    /**
     * @Description: 开始一个Activity，使用Intent跳转，可以携带数据
     * @param intent Intent对象，包含要开始的Activity类，和携带的数据
     * @param clazz 要开始的Activity的Class对象
     */
    protected void beginActivity(Intent intent, Class<? extends Activity> clazz){
        beginActivity(null, intent, clazz);
    }

    /**
     * @Description: 开始一个Activity，使用Intent跳转，可以携带数据
     * @param context Activity的上下文
     * @param intent Intent对象
     * @param clazz 要开始的Activity的Class对象
     */
    protected void beginActivity(Context context, Intent intent, Class<? extends Activity> clazz){
        if(intent == null){
            intent = new Intent();
        }
        // A null context falls back to the host activity stored by init, so these overloads need
        // onCreate to have run first.
        intent.setClass(context == null ? this.context : context, clazz);
        startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
    
    protected void finish(){
    	// Closes the whole host activity, not just this fragment; getActivity() returns the host
    	// only while the fragment is attached.
    	getActivity().finish();
    }
}
