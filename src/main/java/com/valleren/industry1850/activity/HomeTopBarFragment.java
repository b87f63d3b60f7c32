/*
 * Fills the home page's top bar and wires its two buttons. The views are looked up once, and the
 * click listeners and the process step then use them. The menu button toggles the side menu of the
 * host SlidingFragmentActivity. In any other host the button is hidden, so its cast is never
 * reached there.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.droid.view.SlidingFragmentActivity;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseFragment;
import com.valleren.industry1850.util.FragmentUtil;

/**
 * Top bar of the home page: the menu button opens and closes the side menu (shown only when the
 * home page sits in a screen with one), the title, and the search button that opens the search
 * screen.
 */
public class HomeTopBarFragment extends BaseFragment {
	private ImageView menu;
	private ImageView search;
	private TextView title;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_home_topbar_screen;
	}

	@Override
	protected void initPageView(ViewGroup rootView) {
		// These fields are read by the listeners and by process, so they must be found before
		// either runs.
		menu = (ImageView) rootView.findViewById(R.id.home_topbar_menu);
		search = (ImageView) rootView.findViewById(R.id.home_topbar_search);
		title = (TextView) rootView.findViewById(R.id.home_topbar_title);
	}

	@Override
	protected void initPageViewListener() {
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SlidingFragmentActivity) context).getSlidingMenu().toggle();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click builds a fresh bundle that carries the "isActivity" flag through
				// FragmentUtil to the search screen.
				Bundle bundle = new Bundle();
				bundle.putBoolean("isActivity", true);
				FragmentUtil.startFragment(context, new SearchActivity(), bundle);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		title.setText(R.string.app_name);
		// GONE also frees the button's space in the bar, and it keeps the cast in the menu
		// listener unreachable outside a sliding host.
		menu.setVisibility(context instanceof SlidingFragmentActivity ? View.VISIBLE : View.GONE);
	}
}
