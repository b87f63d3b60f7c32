/*
 * Provides a horizontal tab bar built from a comma-separated tabs attribute, with up to four text
 * tabs whose ids are 0 to 3, plus an optional price tab whose id is TAB_PRICE_UP. Clicks go
 * through setCurrentItem, which tracks the current tab in mCurItemId, marks only the matching
 * child selected, and reports the new id to the OnTabClickListener. Clicking the current tab again
 * reports nothing unless it is the price tab, which then alternates between reporting
 * TAB_PRICE_DOWN and TAB_PRICE_UP. SortTabBar reuses these constants and the listener interface.
 */
package com.valleren.industry1850.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.industry1850.R;

public class TabBar extends LinearLayout implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "TabBar";

    public static final int TAB_ONE = 0;
    public static final int TAB_TWO = 1;
    public static final int TAB_THREE = 2;
    public static final int TAB_FOUR = 3;
    /**
     * Id of the price tab view, and the value reported when it is selected or toggled back to up.
     */
    public static final int TAB_PRICE_UP = 4;
    /**
     * Never a view id; only reported to listeners as the price tab's second state.
     */
    public static final int TAB_PRICE_DOWN = 5;

    private Context context;
    /**
     * Id of the selected tab. It starts at 0, and the first text tab is only marked selected when
     * the tabs attribute is non-empty.
     */
    private int mCurItemId;

    private ImageView priceTabIcon;
    private boolean isPriceTabUp = true;
    private OnTabClickListener mListener;
    private static final int TAB_LIMIT = 4;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        parseAttrs(attrs);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.tab_background);
    }

    private void parseAttrs(AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
        String text = ta.getString(R.styleable.TabBar_tabs);

        if (!TextUtils.isEmpty(text)) {
            String[] items = text.split(",");

            int length = Math.min(TAB_LIMIT, items.length);
            for (int i = 0; i < length; i++) {
                addTab(items[i], i);
            }

            mCurItemId = 0;
            // Child 0 is the first text tab, because text tabs are added before the price tab.
            getChildAt(0).setSelected(true);
        }

        boolean isHasPriceTab = ta.getBoolean(R.styleable.TabBar_hasPriceTab, false);
        if (isHasPriceTab) {
            addPriceTab();
        }

        ta.recycle();
    }

    private void addTab(String text, int index) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tabbar_text, this, false);
        tv.setId(index);
        tv.setText(text);
        tv.setOnClickListener(this);

        addView(tv);
    }

    private void addPriceTab() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.tabbar_price, this, false);
        priceTabIcon = (ImageView) v.findViewById(R.id.priceTabImage);
        v.setId(TAB_PRICE_UP);
        v.setOnClickListener(this);
        addView(v);
    }

    @Override
    public void onClick(View v) {
        setCurrentItem(v.getId());
    }

    /**
     * Example from tab 0: click price reports 4, click price again reports 5, again reports 4,
     * then click tab 1 resets the price tab to up and reports 1.
     */
    public void setCurrentItem(int position) {
        // Same id: a text tab ignores the repeat click, and the price tab flips direction.
        if (mCurItemId == position) {

            if (mCurItemId == TAB_PRICE_UP) {
                changeTabPriceState();
            }

        } else {

            // Leaving the price tab resets it to up, so returning reports TAB_PRICE_UP and the
            // next repeat click reports TAB_PRICE_DOWN.
            if (mCurItemId == TAB_PRICE_UP) {
                isPriceTabUp = true;
                priceTabIcon.setEnabled(isPriceTabUp);
            }

            mCurItemId = position;
            onTabBarClick(position);

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // There are no dividers, so every child is a tab, and only the one whose id equals
                // position stays selected.
                child.setSelected((child.getId() == position));
            }
        }
    }

    private void changeTabPriceState() {
        if (isPriceTabUp) {
            isPriceTabUp = false;
            onTabBarClick(TAB_PRICE_DOWN);
        } else {
            isPriceTabUp = true;
            onTabBarClick(TAB_PRICE_UP);
        }
        priceTabIcon.setEnabled(isPriceTabUp);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    private void onTabBarClick(int currentItemId) {
        if (mListener != null) {
            mListener.onTabClick(currentItemId);
        }
    }

    public interface OnTabClickListener {
        public void onTabClick(int currentItemId);
    }

}
