/*
 * Shows one company's profile (name, description, address, contact, phone, website, email) and
 * links each field to a follow-up action. process runs initData, which reads the intent extras and
 * the page config, and then initView, which finds the views and chooses the data source. A
 * negative userMemberID uses the EnterMember passed in the intent; otherwise upData fetches the
 * company and parses it into myData. Both paths post message codes to handler, which fills the
 * views on 1001 and shows an empty, retry or error state on the other codes. The click listeners
 * read myData and the fields that handler sets, so before a 1001 message they show errors or do
 * nothing.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.EnterMember;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.DetailUtils;
import com.valleren.industry1850.widget.InfoView;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class CompanyDetailActivity extends BaseActivity {

	private String userMemberID;
	/**
	 * handleMessage drops every message while this is true.
	 */
	private boolean isDestroy;
	private InfoView companyNameView;
	private View companyDesLayout;
	private TextView companyDesView;
	private InfoView companyAddressView;
	private InfoView contactsView;
	private InfoView mobileView;
	private InfoView websiteView;
	private InfoView emailView;
	/**
	 * The company passed in the intent, used only when userMemberID is negative.
	 */
	private EnterMember member;
	/**
	 * The company being shown; it is written either by initView or by the request callback before
	 * a 1001 is posted.
	 */
	private EnterMember myData;
	/**
	 * Filled from myData on 1001; the goods button reads it.
	 */
	private ArrayList<Goods> goodsList;

	private DetailUtils detailUtils;
	private boolean isNav;

	private Button goodsButton;
	private String appID;
	private LoadView view_loading;
	private String modularName;
	private float scale;
	private MyTopBar topbar;
	private PageConfig config;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isDestroy) {
				switch (msg.what) {
				case 1001:
					view_loading.close();
					try {
						// If myData is null, the call throws, the catch leaves an empty goods
						// list, and the next check gives a blank EnterMember so the views can
						// still be filled.
						goodsList = myData.getGoodsList();
					} catch (Exception e) {
						L.e(e.toString() + "");
						goodsList = new ArrayList<Goods>();
					}
					if (myData == null)
						myData = new EnterMember();
					companyNameView.setContent(myData.getName());
					companyDesView.setText(myData.getDes());
					companyAddressView.setContent(myData.getAddress());
					contactsView.setContent(myData.getLinkMan());
					mobileView.setContent(myData.getMobile());
					websiteView.setContent(myData.getOfficialWeb());
					emailView.setContent(myData.getEmail());

					// detailUtils exists only after a 1001, so a tap on the phone field before
					// then does nothing.
					detailUtils = new DetailUtils(CompanyDetailActivity.this);
					detailUtils.setMobile(myData.getMobile(), null);
					break;
				case 1003:
					// The retry calls upData, which shows the spinner again and repeats the
					// request.
					view_loading.noNetWork(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							upData();
						}
					});
					break;
				// 无数据视图
				case 1002:
					view_loading.showNodataView();
					break;
				case 1008:
					T.showError(context, "网址出错！");
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void initPageView() {

	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// initData must run before initView, because initView reads modularName, member,
		// userMemberID and config.
		initBanner();
		initData();
		initView();
	}

	private void initBanner() {
	}

	private void initData() {
		scale = getResources().getDisplayMetrics().density;
		userMemberID = getIntent().getStringExtra("userMemberID");
		modularName = getIntent().getStringExtra("modularName");
		isNav = getIntent().getBooleanExtra("isNav", false);
		member = (EnterMember) getIntent().getSerializableExtra("company");
		appID = application.getAppID();
		// The navigation settings of the page are parsed from this layout file; initView reads
		// config.
		PageConfigParser pm = new PageConfigParser(context,
				"layout/CompanyLayout.xml");
		config = pm.parser();
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_companydetail_xin;
	}

	private void initView() {
		// 企业名称
		companyNameView = (InfoView) findViewById(R.id.company_name);

		// 企业简介
		companyDesLayout = findViewById(R.id.company_des_layout);
		companyDesView = (TextView) findViewById(R.id.company_des);

		// 企业地址
		companyAddressView = (InfoView) findViewById(R.id.company_address);

		// 联系人
		contactsView = (InfoView) findViewById(R.id.contacts);

		// 联系方式
		mobileView = (InfoView) findViewById(R.id.mobile);

		// 企业网址
		websiteView = (InfoView) findViewById(R.id.website);

		// 企业邮箱
		emailView = (InfoView) findViewById(R.id.email);

		// 企业产品
		goodsButton = (Button) findViewById(R.id.company_goods_button);

		topbar = (MyTopBar) findViewById(R.id.topbar);
		view_loading = (LoadView) findViewById(R.id.loadView);
		
		if (StrUtil.isEmpty(modularName)) {
			modularName = "企业详情";
		}
		config.getNavi().getBackItem();
		config.getNavi().getType();
		topbar.setTitle(modularName);

		// a negative member id means the company data was passed in directly
		int temp = 0;
		try {
			temp = Integer.parseInt(userMemberID);
		} catch (Exception e) {

		}
		if (temp < 0) {
			myData = member;
			handler.sendEmptyMessage(1001);
		} else {
			upData();
		}

		companyDesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full description opens only when one exists.
				if (myData != null && !TextUtils.isEmpty(myData.getDes())) {
					Intent intent = new Intent(context,
							DescriptionActivity.class);
					intent.putExtra("description", myData.getDes());
					startActivity(intent);
				} else {
					T.showError(context, "没有企业详细介绍");
				}
			}
		});

		companyAddressView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A coordinate of exactly 0 counts as missing, so the map opens only when both
				// latitude and longitude are non-zero.
				if (myData != null && myData.getLati() != 0 && myData.getLongi() != 0) {
					Intent intent = new Intent();
					intent.setClass(context, CompanyMapActivity.class);
					intent.putExtra("modularName", "企业地图");
					intent.putExtra("latitude", myData.getLati());
					intent.putExtra("longitude", myData.getLongi());
					intent.putExtra("name", myData.getName());
					startActivity(intent);
				} else {
					T.showError(context, "没有企业位置信息");
				}
			}
		});

		mobileView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailUtils != null)
					detailUtils.call();
			}
		});

		websiteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text already shown in the website field is used as the URI; if starting the
				// view intent throws, message 1008 shows an error.
				if (!websiteView.isContentEmpty()) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(websiteView.getContent());
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						handler.sendEmptyMessage(1008);
						e.printStackTrace();
					}
				} else {
					T.showError(context, "无官网地址");
				}
			}
		});

		goodsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The goods list is passed as a serializable extra, and only when it has at least
				// one item.
				if (goodsList != null && goodsList.size() > 0) {
					Intent i = new Intent(context,
							EnterMemberProductListFragment.class);
					i.putExtra("goodsList", goodsList);
					startActivity(i);
				} else {
					T.showError(context, "没有企业产品");
				}

			}
		});
	}

	private void upData() {
		// The spinner shows before the request, and every outcome posts a code that ends or
		// replaces it.
		view_loading.loading();
		api.getCompanyDetail(userMemberID, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				L.e("未知错误:" + e.getMessage());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onError(TixaException e) {
				L.e("未知错误:" + e.getMessage() + " " + e.getStatusCode());
				handler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				try {
					// Trimming comes before the HTTP error check and the JSON parse.
					response = response.trim();
					if (StrUtil.isHttpException(response)) {
						handler.sendEmptyMessage(1003);
					} else {
						JSONObject jsonObject = new JSONObject(response);
						// The string "none" in memberEnter means no such company, shown as the
						// empty view (1002).
						if (jsonObject.optString("memberEnter").equals("none")) {
							handler.sendEmptyMessage(1002);
						} else {
							jsonObject = jsonObject
									.optJSONObject("memberEnter");
							myData = new EnterMember(jsonObject);
							handler.sendEmptyMessage(1001);
						}
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

}
