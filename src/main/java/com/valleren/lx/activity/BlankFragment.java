/*
 * Placeholder screen: it inflates a blank layout and shows a title in its TopBar. The title comes
 * from the "title" argument, or falls back to "开发中" when there are no arguments or the title is
 * empty.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valleren.droid.util.StrUtil;
import com.valleren.droid.view.TopBar;
import com.valleren.industry1850.R;

public class BlankFragment extends Fragment {
	private View view;
	private TopBar topbar;
	private Activity context;
	private String title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.layout_blank_activity, container, false);
		context = getActivity();

		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
		}

		// This check covers both a missing bundle and a missing or empty "title" entry.
		if (StrUtil.isEmpty(title)) {
			title = "开发中";
		}

		// initView relies on view being inflated and title being resolved, so it must run after
		// the steps above.
		initView();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		// The lookup uses the inflated view, because the fragment's own view is not attached until
		// onCreateView returns.
		topbar = (TopBar) view.findViewById(R.id.topbar);
		topbar.setTitle(title);
	}

}
