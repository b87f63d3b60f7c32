/*
 * Wraps its content in a vertical layout of header, body and, when inflated from XML, footer, and
 * turns vertical drags into pull-to-refresh at the top and pull-to-load-more at the bottom. Down
 * events record the start point, move events resize the header or footer through their setPadding
 * calls, and up events fire OnPullListener.refresh() or loadMore() or hide both again. While
 * pullState is REFRESHING or LOADING no pull is handled, so the host must call one of the reset
 * methods to return to DONE. After getView() is called, each finger lift also reports top, bottom
 * or middle to OnScrollListener.
 */
package com.valleren.framework.widget.waterfall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class WaterFallPullScrollView extends ScrollView {

    /**
     * These two values share the pullState field with the five constants below, so all seven must
     * stay distinct.
     */
    public static final int PULL_UP_STATE = 0;
    public static final int PULL_DOWN_STATE = 1;
    private static final int RATIO = 2;
    private static final String TAG = "RefreshAndMoreView";

    /**
     * Starts at DONE; otherwise set from what the header and footer calls return, or forced to
     * DONE by the reset paths.
     */
    private int pullState;
    /**
     * 当前状态
     **/
    public static final int RELEASE_TO_REFRESH = 3; // 释放刷新
    public static final int REFRESHING = 5; // 刷新中
    public static final int RELEASE_TO_LOADING = 4; // 释放加载
    public static final int LOADING = 6; // 加载中
    public static final int DONE = 7; // 完成
    private OnPullListener onPullListener;
    private Context mContext;
    private Handler handler;
    private OnScrollListener onScrollListener;
    /**
     * Finger y and scroll offset taken on the down event; a downward drag opens the header only if
     * scrollY was 0 then, meaning the content was already at its top.
     */
    private int startY;
    private int scrollY = -1;
    /**
     * The ScrollView's only child; holds the header, bodyLayout and footer in that order.
     */
    private LinearLayout innerLayout;
    private LinearLayout bodyLayout;
    private HeaderView headerView;
    private int headContentHeight;
    private FooterView footerView;
    private int footContentHeight;
    /**
     * Set only by getView(); while it is null the lift handler posts nothing.
     */
    private View view;

    public WaterFallPullScrollView(Context context) {
        super(context);
        init(context);
    }

    public WaterFallPullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaterFallPullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The header is added before bodyLayout so it sits above the content; addheaderView also
     * attaches innerLayout to this ScrollView.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        innerLayout = new LinearLayout(mContext);
        int w = LayoutParams.MATCH_PARENT;
        int h = LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        innerLayout.setLayoutParams(params);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        addheaderView();
        bodyLayout = new LinearLayout(mContext);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.addView(bodyLayout);
        this.pullState = DONE;
        initScroll();
    }

    /**
     * 初始化滑动事件
     */
    private void initScroll() {
        setOnTouchListener(onTouchListener);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1:
                    // Bottom is checked first, with 20 px of slack: content 1000 tall, view 500
                    // tall and scrollY 485 gives 980 <= 985, so onBottom fires; otherwise scrollY
                    // 0 means onTop, and anything else onScroll.
                    if (view.getMeasuredHeight() - 20 <= getScrollY() + getHeight()) {
                        if (onScrollListener != null) {
                            onScrollListener.onBottom();
                        }
                    } else if (getScrollY() == 0) {
                        if (onScrollListener != null) {
                            onScrollListener.onTop();
                        }
                    } else {
                        if (onScrollListener != null) {
                            onScrollListener.onScroll();
                        }
                    }
                    break;
                }
            }
        };
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /**
     * getChildAt(0) is innerLayout, added in init; this also rebuilds the handler and touch
     * listener, and must be called for onTop, onBottom and onScroll to be delivered.
     */
    public void getView() {
        view = getChildAt(0);
        if (view != null) {
            initScroll();
        }
    }

    // 触屏监听
    OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (view != null && onScrollListener != null) {
                    // Message 1 is handled 200 ms after the lift, so the position is read then and
                    // not at the lift itself.
                    handler.sendMessageDelayed(handler.obtainMessage(1), 200);
                }
                break;
            }
            // Returning false lets the ScrollView still get the event, so scrolling and flinging
            // work as usual.
            return false;
        }
    };

    // 添加头部布局
    private void addheaderView() {
        headerView = new HeaderView(mContext);
        // Measured before layout so its natural height is known; it is then hidden by a top
        // padding of minus that height, e.g. 120 px tall gives -120.
        measureView(headerView);
        headContentHeight = headerView.getMeasuredHeight();
        headerView.setPaddingTop(-1 * headContentHeight);
        headerView.invalidate();
        innerLayout.addView(headerView);
        addView(innerLayout);
    }

    // 底部更多布局
    private void addfooterView() {
        // Only onFinishInflate creates the footer, so a view built in code has none, and the
        // footer paths check for null.
        footerView = new FooterView(mContext);
        measureView(footerView);
        footContentHeight = footerView.getMeasuredHeight();
        footerView.setPaddingButtom();
        footerView.invalidate();
        innerLayout.addView(footerView);
    }

    // 添加主体布局
    public void addBodyView(View v) {
        // Content goes into bodyLayout, between header and footer, not into the ScrollView itself.
        bodyLayout.addView(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addfooterView();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Called on every offset change, flings included, unlike the delayed top, bottom and
            // scroll callbacks.
            onScrollListener.onAutoScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Recorded here as well as in onTouchEvent, because this hook sees the down event even
            // when a child handles it and onTouchEvent does not.
            scrollY = getScrollY();
            Log.i(TAG, "在down时候记录当前位置的scrollY[onInterceptTouchEvent]" + scrollY);
            startY = (int) ev.getY();
            Log.i(TAG, "在down时候记录当前位置的startY[onInterceptTouchEvent]" + startY);
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No pull is handled during a refresh or load, but super still scrolls the content.
        if (isLoadable()) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                resetPullStateForActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                int tmpY = (int) ev.getY();
                // Positive means the finger moved down since the down event; any upward move goes
                // to the footer logic, which checks for the bottom itself.
                int moveY = tmpY - startY;
                if (moveY > 0 && scrollY == 0) {
                    changeheaderViewHeight(moveY);
                } else if (moveY < 0) {
                    changefooterViewHeight(moveY);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                scrollY = getScrollY();
                startY = (int) ev.getY();
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void changeheaderViewHeight(int moveY) {
        // A drag from DONE first asks the header to start its pull; only PULL_DOWN_STATE and
        // RELEASE_TO_REFRESH then resize it.
        if (pullState == DONE) {
            pullState = headerView.setStartRefresh();
        }
        if (pullState == PULL_DOWN_STATE || pullState == RELEASE_TO_REFRESH) {
            // Half the drag is revealed: with a 100 px header, an 80 px drag gives top padding -60
            // and a 200 px drag gives 0, fully shown.
            pullState = headerView.setPadding(headContentHeight,
                    -1 * headContentHeight + moveY / 2);
        }
    }

    private void changefooterViewHeight(int moveY) {
        if (footerView != null && footerView.getVisibility() != GONE) {
            // Loading starts only at the end of the content, when the child height is no more than
            // scrollY plus the visible height.
            if (getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight() && pullState == DONE) {
                pullState = footerView.setStartLoad();
            }
            if (pullState == PULL_UP_STATE || pullState == RELEASE_TO_LOADING) {
                // Footer padding is half the upward drag: moveY -60 gives 30.
                pullState = footerView.setPadding(footContentHeight, Math.abs(-moveY) / 2);
            }
        }
    }

    private void resetPullStateForActionUp() {
        if (pullState == REFRESHING || pullState == LOADING)
            return;
        if (pullState == RELEASE_TO_REFRESH) {
            // The header stays fully shown at padding 0 while refreshing; the listener is called
            // directly, so setOnPullListener must come first.
            pullState = headerView.setRefreshing();
            headerView.setPaddingTop(0);
            onPullListener.refresh();
        } else if (pullState == RELEASE_TO_LOADING) {
            pullState = footerView.setLoading();
            footerView.setPaddingButtom();
            onPullListener.loadMore();
        } else {
            // Any other state, such as a pull too short to reach a release state, hides header and
            // footer and returns to DONE.
            headerView.setPaddingTop(-1 * headContentHeight);
            if (footerView != null) {
                footerView.setPaddingButtom();
            }
            pullState = DONE;
        }
    }

    private boolean isLoadable() {
        return pullState != REFRESHING && pullState != LOADING;
    }

    /**
     * Call after refresh() finishes; until pullState is DONE again, isLoadable() blocks every
     * pull.
     */
    public void setHeaderViewReset() {
        headerView.setRefreshComplete();
        headerView.setPaddingTop(-1 * headContentHeight);
        pullState = DONE;
    }

    /**
     * changefooterViewHeight skips a footer whose visibility is GONE.
     */
    public void setfooterViewGone() {
        footerView.setStartLoad(); // 开始更改底部刷新
        footerView.hide();
        pullState = DONE;
    }

    /**
     * The state setStartLoad returns is dropped; pullState is forced to DONE.
     */
    public void setfooterViewReset() {
        footerView.setStartLoad(); // 开始更改底部刷新
        pullState = DONE;
    }

    public interface OnScrollListener {

        public void onTop();

        public void onBottom();

        public void onScroll();

        public void onAutoScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Measures a view with no parent yet: width from its own layout params against a zero spec,
     * height exact when a positive height is set, otherwise unbounded, so the result is the
     * content's natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public interface OnPullListener {
        public void refresh();

        public void loadMore();
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    /**
     * 刷新完成
     */
    public void onHeaderRefreshComplete(CharSequence time) {
        // Sets the label first, then resets the header and state as the no-argument version does.
        setLastUpdated(time);
        onHeaderRefreshComplete();
    }

    /**
     * 刷新完成
     */
    public void onHeaderRefreshComplete() {
        setHeaderViewReset();
    }

    /**
     * 设置最后更新时间
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        headerView.setLastUpdated(lastUpdated);
    }
}
