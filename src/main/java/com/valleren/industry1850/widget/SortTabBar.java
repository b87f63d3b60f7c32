/*
 * Builds a horizontal bar of up to four text tabs from a comma-separated tabs attribute, with thin
 * dividers between tabs and an optional price tab that toggles between up and down. Each tab
 * view's id is its index, and clicks flow through onClick into setCurrentItem. For a plain tab,
 * setCurrentItem forwards the id to the TabBar.OnTabClickListener. For the price tab, it flips
 * isPriceTabUp and reports TabBar.TAB_PRICE_DOWN or TAB_PRICE_UP instead. Unlike TabBar, no
 * current tab is tracked, so clicking the same tab again reports it again. mTabList holds tab
 * views only, not dividers, so setText and getTabView count tabs in the order they were added.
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
import com.valleren.industry1850.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class SortTabBar extends LinearLayout implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "SortTabBar";

    private Context context;
    /**
     * Tab views in the order they were added, without dividers; position i is the i-th tab.
     */
    private List<View> mTabList;
    private TabBar.OnTabClickListener mListener;
    private ImageView priceTabIcon;
    /**
     * Holds the direction last reported. It starts true, so the first price click reports
     * TAB_PRICE_DOWN, the second TAB_PRICE_UP, and so on.
     */
    private boolean isPriceTabUp = true;
    /**
     * Caps attribute tabs; e.g. "a,b,c,d,e" gives four tabs and drops "e".
     */
    private static final int TAB_LIMIT = 4;

    public SortTabBar(Context context) {
        this(context, null);
    }

    public SortTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before parseAttrs, because addTab uses the stored context and mTabList.
        init(context);
        parseAttrs(attrs);
    }

    private void init(Context context) {
        this.context = context;
        mTabList = new ArrayList<View>();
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

        }
        ta.recycle();
    }

    /**
     * 添加tab
     */
    public void addTab(String text, int index) {
        // Index 0 marks the leftmost tab, so dividers only go between tabs; tabs added in code
        // must pass 0 for the first one.
        if (index != 0) {
            addDivider();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.sort_tabbar_tab, this, false);
        // The id doubles as the index reported on click. An index equal to TabBar.TAB_PRICE_UP (4)
        // would be handled as the price tab, which TAB_LIMIT keeps attribute tabs below.
        v.setId(index);
        v.setOnClickListener(this);
        ((TextView) v.findViewById(R.id.tab_text)).setText(text);

        addView(v);
        mTabList.add(v);
    }

    /**
     * 添加价格的tab
     */
    public void addPriceTab() {
        // The divider is added unconditionally, so the price tab is meant to follow at least one
        // text tab.
        addDivider();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.tabbar_price, this, false);
        // changeTabPriceState reads priceTabIcon, which is assigned only here.
        priceTabIcon = (ImageView) v.findViewById(R.id.priceTabImage);
        v.setId(TabBar.TAB_PRICE_UP);
        v.setOnClickListener(this);
        addView(v);
        mTabList.add(v);
    }

    private void addDivider() {
        View v = new View(context);
        v.setBackgroundColor(context.getResources().getColor(R.color.divider));

        // Each divider is 1dp wide and spans the bar's height minus 8dp top and bottom margins.
        int margin = PixelUtil.dp2px(8);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                PixelUtil.dp2px(1), LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, margin, 0, margin);

        v.setLayoutParams(lp);
        addView(v);
    }

    @Override
    public void onClick(View view) {
        int index = view.getId();

        setCurrentItem(index);
    }

    public void setCurrentItem(int index) {
        if (index == TabBar.TAB_PRICE_UP) {
            changeTabPriceState();
        } else {
            onTabBarClick(index);
        }
    }

    /**
     * 改变tab状态
     */
    private void changeTabPriceState() {
        if (isPriceTabUp) {
            isPriceTabUp = false;
            onTabBarClick(TabBar.TAB_PRICE_DOWN);
        } else {
            isPriceTabUp = true;
            onTabBarClick(TabBar.TAB_PRICE_UP);
        }
        // The icon's enabled state carries the direction (enabled means up), while selected is set
        // on every price click and never cleared here.
        priceTabIcon.setEnabled(isPriceTabUp);
        priceTabIcon.setSelected(true);
    }

    public void setOnTabClickListener(TabBar.OnTabClickListener listener) {
        mListener = listener;
    }

    private void onTabBarClick(int index) {
        if (mListener != null) {
            mListener.onTabClick(index);
        }
    }

    /**
     * Out-of-range indexes are ignored; the index counts tabs, not dividers.
     */
    public void setText(String text, int index) {
        if (index >= 0 && index < mTabList.size()) {
            ((TextView) mTabList.get(index).findViewById(R.id.tab_text))
            .setText(text);
        }
    }

    public View getTabView(int index) {
        if (index >= 0 && index < mTabList.size()) {
            return mTabList.get(index);
        } else {
            return null;
        }
    }
}
