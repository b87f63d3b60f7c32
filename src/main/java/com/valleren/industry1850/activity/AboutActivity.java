/*
 * Reads the page number "type" and the title "str" from the intent, then shows the matching entry
 * of the about_pages string array. Only the about page gets the app version put in front of its
 * text.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valleren.droid.util.AndroidUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

/**
 * One settings page of MoreActivity: "type" 1 about the app (with its version), 2 help, 3 about
 * us; "str" is the title.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_about;
	}

	@Override
	protected void initPageView() {
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		int type = getIntent().getIntExtra("type", 1);
		((MyTopBar) findViewById(R.id.topbar)).setTitle(getIntent().getStringExtra("str"));
		String[] pages = getResources().getStringArray(R.array.about_pages);
		// The array is ordered by type, so type must run from 1 to the array length; type 2 reads
		// pages[1].
		String text = pages[type - 1];
		if (type == 1) {
			text = getString(R.string.more_version, AndroidUtil.getVersion(this)) + "\n\n" + text;
		}
		((TextView) findViewById(R.id.content)).setText(text);
	}
}
