/*
 * A group avatar that shows one to four member images from a list of URLs, using the layout's
 * three areas: a single-logo frame, a top row and a bottom row. setImage picks which areas are
 * visible based on the list size and loads each URL into a fixed ImageView through
 * LXUtil.setImage. A single AsyncImageLoader, created in init, is shared by every load this view
 * makes. A null list changes nothing.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valleren.droid.util.AsyncImageLoader;
import com.valleren.droid.util.LXUtil;
import com.valleren.industry1850.R;

import java.util.ArrayList;

public class MultiLogoView extends LinearLayout {

    private LayoutInflater inflater;
    private FrameLayout logoFrame;
    private FrameLayout logoFrame1;
    private ImageView headLogo;
    private ImageView headLogo1;
    private ImageView headLogo2;
    private ImageView headLogo3;
    private ImageView singleHeadLogo;
    private FrameLayout singleLogo;
    private LinearLayout top;
    private LinearLayout bottom;
    private Context mContext;
    private AsyncImageLoader loader;

    public MultiLogoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MultiLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Runs from both constructors, so every child reference and the loader are ready before
     * setImage can be called.
     */
    private void init() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_group, this);

        singleLogo = (FrameLayout) findViewById(R.id.singleLogo);
        top = (LinearLayout) findViewById(R.id.TopLiner);
        bottom = (LinearLayout) findViewById(R.id.BottomLiner);
        logoFrame = (FrameLayout) findViewById(R.id.logoFrame);
        logoFrame1 = (FrameLayout) findViewById(R.id.logoFrame1);
        singleHeadLogo = (ImageView) findViewById(R.id.singleHeadLogo);
        headLogo = (ImageView) findViewById(R.id.headLogo);
        headLogo1 = (ImageView) findViewById(R.id.headLogo1);
        headLogo2 = (ImageView) findViewById(R.id.headLogo2);
        headLogo3 = (ImageView) findViewById(R.id.headLogo3);

        loader = new AsyncImageLoader();
    }

    /**
     * Layouts by size: 0 or 1 uses the single logo with the group placeholder; 2 fills headLogo2
     * and headLogo3 in the bottom row only; 3 adds headLogo in the top row with logoFrame1 hidden;
     * 4 or more fills all four slots. Multi-image slots fall back to default_boy. With 6 URLs,
     * only indexes 0 to 3 are shown and the rest are ignored.
     */
    public void setImage(ArrayList<String> list) {
        if (list != null) {
            // An empty URL is passed so LXUtil falls back to the default group logo. The top and
            // bottom rows are hidden.
            if (list.size() == 0) {
                singleLogo.setVisibility(View.VISIBLE);
                top.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                LXUtil.setImage(singleHeadLogo, "", loader, R.drawable.default_group_logo);
            } else if (list.size() == 1) {
                singleLogo.setVisibility(View.VISIBLE);
                top.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                LXUtil.setImage(singleHeadLogo, list.get(0), loader, R.drawable.default_group_logo);
            } else if (list.size() == 2) {
                // The top row is hidden as a whole, so logoFrame and logoFrame1 are not changed
                // here.
                singleLogo.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
                LXUtil.setImage(headLogo2, list.get(0), loader, R.drawable.default_boy);
                LXUtil.setImage(headLogo3, list.get(1), loader, R.drawable.default_boy);
            } else if (list.size() == 3) {
                singleLogo.setVisibility(View.GONE);
                bottom.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
                logoFrame.setVisibility(View.VISIBLE);
                logoFrame1.setVisibility(View.GONE);

                LXUtil.setImage(headLogo, list.get(0), loader, R.drawable.default_boy);
                LXUtil.setImage(headLogo2, list.get(1), loader, R.drawable.default_boy);
                LXUtil.setImage(headLogo3, list.get(2), loader, R.drawable.default_boy);
            } else {
                singleLogo.setVisibility(View.GONE);

                bottom.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
                logoFrame.setVisibility(View.VISIBLE);
                logoFrame1.setVisibility(View.VISIBLE);

                LXUtil.setImage(headLogo, list.get(0), loader, R.drawable.default_boy);
                LXUtil.setImage(headLogo1, list.get(1), loader, R.drawable.default_boy);
                LXUtil.setImage(headLogo2, list.get(2), loader, R.drawable.default_boy);
                LXUtil.setImage(headLogo3, list.get(3), loader, R.drawable.default_boy);
            }
        }
    }
}
