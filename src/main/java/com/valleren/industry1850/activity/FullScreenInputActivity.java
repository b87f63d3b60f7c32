/*
 * Fills the editor from the intent in process, and on the right button hands the edited text back
 * through setResult; the caller reads it from "data".
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.widget.MyTopBar;

/**
 * Full-screen editor for a long text. Extras: "modularName" (title), "data" (text to start from).
 * The right button returns the text as "data" with RESULT_OK; the left button leaves without a
 * result.
 */
public class FullScreenInputActivity extends BaseActivity {
	private MyTopBar topbar;
	private EditText input;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_full_input_screen;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		input = (EditText) findViewById(R.id.full_input_text);
	}

	@Override
	protected void initPageViewListener() {
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View v) {
				Intent data = new Intent();
				data.putExtra("data", input.getText().toString());
				// Set before finish so the caller receives it. Leaving by the left button gives
				// the default RESULT_CANCELED with no data.
				setResult(RESULT_OK, data);
				finish();
			}

			@Override
			public void onLeftClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		topbar.setTitle(getIntent().getStringExtra("modularName"));
		topbar.setRightText(getString(R.string.full_input_done));
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			input.setText(data);
			// Puts the cursor at the end of the given text; with no "data" the editor starts
			// empty.
			input.setSelection(data.length());
		}
	}
}
