/*
 * Shows one exhibition's details. It reads the exhibition object passed in the launching Intent
 * under the key "exhibition", parses a page config from layout/TradeLayout.xml, then fills every
 * text view in the layout from the exhibition's fields. process fixes the order of these steps,
 * because filling the views needs both the exhibition and the config already loaded. Six image
 * views are bound to this activity's click handler.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.framework.util.DateUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Exhibition;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.widget.MyTopBar;

import java.util.Date;

public class TradeDetailAct extends BaseActivity implements View.OnClickListener {
    private MyTopBar     topbar;
    /**
     * Bound once in initView and written only there; each view shows one exhibition field.
     */
    private TextView     title, createtime, opentime, closetime, cata, address, company, desc, website, cycle, type,
            area, bmNum, personNum;
    private ImageView    sqPlus, sqPlus_c, sqPlus_d, sqMins_d, sqMins_c, sqMins;
    private PageConfig   config;
    private Exhibition   exhibition;


    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_trade_detail;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // initData and getPageConfig must run before initView, which dereferences both exhibition
        // and config; reversing the order would throw a NullPointerException there.
        initData();
        getPageConfig();
        initView();
    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getPageConfig() {
        PageConfigParser parser = new PageConfigParser(context, "layout/TradeLayout.xml");
        config = parser.parser();
    }

    private void initData() {
        // Null when the launching Intent carries no such extra, in which case initView fails on
        // its first exhibition getter.
        exhibition = (Exhibition) getIntent().getSerializableExtra("exhibition");
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title);
        createtime = (TextView) findViewById(R.id.createtime);
        opentime = (TextView) findViewById(R.id.opentime);
        closetime = (TextView) findViewById(R.id.closetime);
        cata = (TextView) findViewById(R.id.cata);
        address = (TextView) findViewById(R.id.address);
        company = (TextView) findViewById(R.id.company);
        desc = (TextView) findViewById(R.id.desc);
        website = (TextView) findViewById(R.id.website);
        cycle = (TextView) findViewById(R.id.cycle);
        type = (TextView) findViewById(R.id.trade_type);
        area = (TextView) findViewById(R.id.area);
        bmNum = (TextView) findViewById(R.id.bmNum);
        personNum = (TextView) findViewById(R.id.personNum);
        // These six image views are only given click listeners; none of their content is set here.
        sqPlus = (ImageView) findViewById(R.id.sqPlus);
        sqMins = (ImageView) findViewById(R.id.sqMins);
        sqPlus_c = (ImageView) findViewById(R.id.sqPlus_c);
        sqMins_c = (ImageView) findViewById(R.id.sqMins_c);
        sqPlus_d = (ImageView) findViewById(R.id.sqPlus_d);
        sqMins_d = (ImageView) findViewById(R.id.sqMins_d);

        sqPlus.setOnClickListener(this);
        sqMins.setOnClickListener(this);
        sqPlus_c.setOnClickListener(this);
        sqPlus_d.setOnClickListener(this);
        sqMins_c.setOnClickListener(this);
        sqMins_d.setOnClickListener(this);

        topbar = (MyTopBar) findViewById(R.id.topbar);

        topbar.setTitle("展会详情");
        config.getNavi().getBackItem();
        config.getNavi().getType();
        // Name, venue, host unit, detail and cycle are trimmed before display, while category and
        // website are shown as given.
        title.setText(exhibition.getExName().trim());
        cata.setText(exhibition.getExCataName());
        address.setText(exhibition.getExStadium().trim());
        company.setText(exhibition.getHostUnit().trim());
        desc.setText(exhibition.getDetail().trim());
        website.setText(exhibition.getWebsite());
        cycle.setText(exhibition.getExTime().trim());
        // Concatenating with an empty string makes a String whatever the getter returns, so a null
        // value shows as the text null instead of failing.
        type.setText("" + exhibition.getExType());
        area.setText("" + exhibition.getExSpace());
        bmNum.setText("" + exhibition.getPreExCount());
        personNum.setText("" + exhibition.getPreAudiCount());
        // Each timestamp goes through Date's millisecond constructor and is shown at day precision
        // only, so the time of day is dropped.
        createtime.setText(DateUtil.formatDate(new Date(exhibition.getCreateTime()), "yyyy-MM-dd"));
        opentime.setText(DateUtil.formatDate(new Date(exhibition.getOpenTime()), "yyyy-MM-dd"));
        closetime.setText(DateUtil.formatDate(new Date(exhibition.getCloseTime()), "yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
