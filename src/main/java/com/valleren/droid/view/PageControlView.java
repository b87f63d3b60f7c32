/*
 * A row of page dots that follows a ScrollLayout: binding reads the page count and current index,
 * and a screen-change callback redraws the row whenever the page changes.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.industry1850.R;

public class PageControlView extends LinearLayout {
    private Context context;
    /**
     * Used only until bindScrollViewGroup replaces it with the real child count.
     */
    private int count = 2;

    public PageControlView(Context context) {
        super(context);
        init(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Call this after the ScrollLayout has its pages, because the count is read only once, here.
     */
    public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
        this.count = scrollViewGroup.getChildCount();
        generatePageControl(scrollViewGroup.getCurrentScreenIndex());
        scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            public void onScreenChange(int currentIndex) {
                generatePageControl(currentIndex);
            }
        });
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Rebuilds every dot on each change. With 3 pages and index 1 the row is plain, focused,
     * plain. A negative index leaves the row empty.
     */
    private void generatePageControl(int currentIndex) {
        this.removeAllViews();
        if (currentIndex >= 0) {
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                if (i == currentIndex) {
                    imageView.setImageResource(R.drawable.page_indicator_focused);
                } else {
                    imageView.setImageResource(R.drawable.page_indicator);
                }
                this.addView(imageView);
            }
        }
    }
}
