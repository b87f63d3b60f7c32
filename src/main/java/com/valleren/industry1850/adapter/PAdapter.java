/*
 * Serves a fixed list of prebuilt banner views to a ViewPager and makes each one clickable. The
 * view list and the advert list are read at the same position, so they must stay index-aligned,
 * with at least as many adverts as views. A click on a banner whose link passes the http check
 * stacks a WebViewActivity fragment into R.id.fragment of the hosting activity, passing it the
 * link and a title.
 */
package com.valleren.industry1850.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valleren.framework.util.L;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.WebViewActivity;
import com.valleren.industry1850.model.Advert;

import java.util.List;

public class PAdapter extends PagerAdapter {

	public List<View> mListViews;
	private List<Advert> adList;
	public FragmentActivity mContext;

	public PAdapter(Context context, List<View> mListViews,
			List<Advert> adInfos) {
		// The cast throws ClassCastException unless the context is a FragmentActivity, which the
		// click handler needs for its support fragment manager.
		mContext = (FragmentActivity) context;
		this.mListViews = mListViews;
		this.adList = adInfos;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView(mListViews.get(position));
		View view = mListViews.get(position);
		// A new listener is attached each time the page is instantiated, replacing any earlier
		// one, and it captures the position used to look up the advert.
		view.setOnClickListener(new BannerClickListener(position));

		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// An identity check is enough because instantiateItem returns the page view itself as its
		// key object.
		return view == (object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {

		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	class BannerClickListener implements View.OnClickListener {
		private int position;

		public BannerClickListener(int p) {
			this.position = p;
		}

		@Override
		public void onClick(View v) {
			String linkUrl = adList.get(position).getLink();
			String modularName = adList.get(position).getName();

			L.d("banner", "pager=" + position + " linkUrl=" + linkUrl
					+ " Name=" + modularName);
			if (StrUtil.isHasHttp(linkUrl)) {
				Fragment f = new WebViewActivity();
				Bundle b = new Bundle();
				b.putString("linkUrl", linkUrl);
				if (!StrUtil.isEmpty(modularName)) {
					b.putString("modularName", modularName);
				} else {
					// A missing or empty advert name falls back to a fixed default title.
					b.putString("modularName", "广告");
				}

				f.setArguments(b);
				FragmentTransaction ft = mContext.getSupportFragmentManager()
						.beginTransaction();
				// The back stack entry lets Back remove the web fragment again.
				ft.addToBackStack(null);
				ft.add(R.id.fragment, f);
				ft.commit();

			} else {
				L.d("banner", "banner link is invalid: " + linkUrl);
			}
		}

	}

}
