/*
 * Shows a text passed in the intent under a title bar. init reads the "description" extra and the
 * optional "modularName" extra before any view exists, and process then puts them into the title
 * and the text view found by initPageView.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

public class DescriptionActivity extends BaseActivity {
    private TextView contentView;
    private String description;
    private MyTopBar topbar;
    private String modularName = "产品描述";

    @Override
    protected void init() {
        super.init();
        description = getIntent().getStringExtra("description");
        // A missing or empty modularName keeps the default title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("modularName"))) {
            modularName = getIntent().getStringExtra("modularName");
        }
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_goods_description_activity;
    }

    @Override
    protected void initPageView() {
        contentView = (TextView) findViewById(R.id.content);
        topbar = (MyTopBar) findViewById(R.id.topbar);
    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        topbar.setTitle(modularName);
        contentView.setText(description);
    }
}
