/*
 * Shows one store's details from an EnterMember passed as a serializable "enterMember" extra, and
 * turns its rows into actions. process fills the text views and copies the phone number,
 * description and coordinates into fields that the click listeners read later. Tapping a row dials
 * the number, opens a map screen, opens a description screen or opens the web address in a viewer.
 * If the extra is missing, the fields keep their defaults: empty strings and -1 coordinates.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.lx.activity.LocationActivity;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.EnterMember;
import com.valleren.industry1850.widget.MyTopBar;

public class StoreDetailActivity extends BaseActivity {
	private MyTopBar topBar;
	private TextView tv_address, tv_person, tv_name, tv_time, tv_web;
	private EnterMember enterMember;
	private LinearLayout ll_phone, ll_address, ll_info, ll_web;
	private String des = "";
	private String tel = "";
	/**
	 * -1 marks "no coordinate"; the address click checks for it before opening the map.
	 */
	private double latitude = -1;
	private double longitude = -1;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_storedetail;
	}

	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		ll_phone = (LinearLayout) findViewById(R.id.ll_storedetail_phone);
		ll_address = (LinearLayout) findViewById(R.id.ll_storedetail_address);
		ll_info = (LinearLayout) findViewById(R.id.ll_storedetail_info);
		ll_web = (LinearLayout) findViewById(R.id.ll_storedetail_web);
		tv_address = (TextView) findViewById(R.id.tv_storedetail_address);
		tv_person = (TextView) findViewById(R.id.tv_storedetail_person);
		tv_name = (TextView) findViewById(R.id.tv_storedetail_name);
		tv_time = (TextView) findViewById(R.id.tv_storedetail_time);
		tv_web = (TextView) findViewById(R.id.tv_storedetail_web);

	}

	@Override
	protected void initPageViewListener() {
		ll_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android requires the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);// android.intent.action.CALL
				intent.setData(Uri.parse("tel:" + tel));
				startActivity(intent);
			}
		});
		ll_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, LocationActivity.class);
				intent.putExtra("modularName", "商家定位");
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// The map screen opens only when neither coordinate still equals -1, so a store
				// without a location ignores the tap.
				if (latitude != -1 && longitude != -1)
					startActivity(intent);
			}
		});
		ll_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DescriptionActivity.class);
				intent.putExtra("modularName", "店铺简介");
				intent.putExtra("description", des);
				startActivity(intent);
			}
		});
		ll_web.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(StrUtil.formatUrlHasHttp(
						tv_web.getText().toString().trim(), "http://")));
				startActivity(intent);
			}
		});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		enterMember = (EnterMember) getIntent().getSerializableExtra(
				"enterMember");
		if (enterMember != null) {
			tv_address.setText(enterMember.getAddress());
			tv_person.setText(enterMember.getLinkMan());
			tv_name.setText(enterMember.getName());
			try {
				// Treats the creation date as a compact digit string and joins characters 0–4, 4–6
				// and 6–8 with dots, so "12345678" shows as "1234.56.78".
				tv_time.setText(enterMember.getCreateDate().substring(0, 4)
						+ "."
						+ enterMember.getCreateDate().substring(4, 6)
						+ "."
						+ enterMember.getCreateDate().substring(6, 8));
			} catch (Exception e) {
				e.printStackTrace();
				// A null or shorter-than-eight-character value throws inside the substring calls,
				// and the screen shows this fallback label instead.
				tv_time.setText("未记录");
			}
			tv_web.setText(enterMember.getOfficialWeb());
			des = enterMember.getDes();
			tel = enterMember.getTelphone();
			// The coordinates are stored only after the text views are filled, and are read later
			// by the address click listener.
			latitude = enterMember.getLati();
			longitude = enterMember.getLongi();
		}
		topBar.setTitle("店铺详情");
	}
}
