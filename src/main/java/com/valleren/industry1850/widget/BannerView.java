package com.valleren.industry1850.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.StrUtil;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.activity.WebActivity;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏：可左右滑动的广告图片，每隔几秒自动翻到下一张，下方的圆点标出当前页。点击一张广告打开它的网页链接。
 */
public class BannerView extends FrameLayout {

	private static final long ADVANCE_DELAY = 4000;

	private Context context;
	private List<Advert> adList;
	private ViewPager pager;
	private LinearLayout dots;
	private boolean shown = false;
	private Handler handler = new Handler();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Runnable advance = new Runnable() {
		@Override
		public void run() {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % adList.size());
			handler.postDelayed(this, ADVANCE_DELAY);
		}
	};

	/**
	 * A banner as wide as its parent, of the default banner height. pageStyle is the ad style of
	 * the page config; the banner has one style.
	 */
	public BannerView(Context context, List<Advert> adList, int pageStyle) {
		this(context, adList, pageStyle, LayoutParams.MATCH_PARENT, context
				.getResources().getDimensionPixelSize(R.dimen.banner_view_default_height));
	}

	/**
	 * A banner of the given size in px.
	 */
	public BannerView(Context context, List<Advert> adList, int pageStyle,
			int width, int height) {
		super(context);
		this.context = context;
		this.adList = adList;
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotsLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsLp.bottomMargin = CommonUtil.dip2px(context, 6);
		addView(dots, dotsLp);
	}

	/**
	 * Builds the pages from the adverts and starts turning them.
	 */
	public void show() {
		List<View> pages = new ArrayList<View>();
		int dotSize = CommonUtil.dip2px(context, 6);
		for (int i = 0; i < adList.size(); i++) {
			final Advert ad = adList.get(i);
			ImageView iv = new ImageView(context);
			iv.setScaleType(ScaleType.CENTER_CROP);
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(ad.getImgPath()), iv,
					IndustryApplication.getInstance().getOptions());
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openAdvert(ad);
				}
			});
			pages.add(iv);

			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			dots.addView(dot, lp);
		}
		pager.setAdapter(new BannerAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		selectDot(0);
		shown = true;
		startAdvance();
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	/**
	 * Opens the advert's link in a web page; an advert without an http link does nothing.
	 */
	private void openAdvert(Advert ad) {
		String linkUrl = ad.getLink();
		if (StrUtil.isHasHttp(linkUrl)) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("linkUrl", linkUrl);
			intent.putExtra("modularName", TextUtils.isEmpty(ad.getName()) ? "广告" : ad
					.getName());
			context.startActivity(intent);
		}
	}

	private void startAdvance() {
		handler.removeCallbacks(advance);
		if (adList.size() > 1) {
			handler.postDelayed(advance, ADVANCE_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (shown) {
			startAdvance();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(advance);
		super.onDetachedFromWindow();
	}

	private static class BannerAdapter extends PagerAdapter {
		private List<View> pages;

		BannerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
