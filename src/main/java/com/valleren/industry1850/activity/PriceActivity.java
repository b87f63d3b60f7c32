/*
 * Price sort picker that returns RESULT_OK with an int extra "price" and finishes: 1 for
 * ascending, -1 for descending, and 0 for the default option.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

/**
 * 价格筛选页面
 * 
 *
 */
public class PriceActivity extends BaseActivity implements View.OnClickListener {

	private TextView price_defult; //默认
	private TextView price_down;  //价格降序
	private TextView price_up;  //价格升序
	/**
	 * Stays 0 unless an up or down option is tapped; any option tap finishes the page at once, so
	 * the top-bar buttons always send back 0.
	 */
	private int priceTag; //价格标签
	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_price_activity;
	}

	private MyTopBar topBar;
	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		price_defult = (TextView) findViewById(R.id.price_defult);
		price_down = (TextView) findViewById(R.id.price_down);
		price_up = (TextView) findViewById(R.id.price_up);

	}

	@Override
	protected void initPageViewListener() {
		price_defult.setOnClickListener(this);
		price_down.setOnClickListener(this);
		price_up.setOnClickListener(this);
		
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {
			
			@Override
			public void onRightClick(View v) {
				resultBack();
			}
			
			@Override
			public void onLeftClick(View v) {
				resultBack();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {

	}

	/**
	 * Every click ends in resultBack; the default option falls to the default branch and returns
	 * priceTag unchanged, which is 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.price_up:
			priceTag = 1;
			break;
		case R.id.price_down:
			priceTag = -1;
			break;
		default:
			break;
		}
		resultBack();
	}
	
	private void resultBack(){
		Intent intent = new Intent();
		intent.putExtra("price", priceTag);
		setResult(RESULT_OK, intent);
		finish();
	}

}
