/*
 * Puts the "modularName" extra into the top bar and the "data" extra into the text view in
 * process; the screen has no listeners and returns no result.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

/**
 * Shows a long text on its own screen. Extras: "modularName" (title), "data" (the text).
 */
public class FullScreenTextViewActivity extends BaseActivity {
	private MyTopBar topbar;
	private TextView text;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_full_text_screen;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		text = (TextView) findViewById(R.id.full_text_content);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		topbar.setTitle(getIntent().getStringExtra("modularName"));
		// A missing extra leaves the view empty, because setText treats null as empty text.
		text.setText(getIntent().getStringExtra("data"));
	}
}
