/*
 * Shows a bar of radio-button segments above a ViewPager of fragments, with a cursor image that
 * slides under the checked segment. In the other mode a PagerTabStrip is shown instead. create
 * builds one button per title/fragment pair and the adapter, then places the cursor. Checking a
 * segment recolours the buttons and moves the cursor through onPageSelected, then either hands the
 * event to the CheckedChangeListener or turns the pager. Turning the pager checks the matching
 * segment, so both controls stay in step. The context must be a FragmentActivity.
 */
package com.valleren.droid.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valleren.industry1850.R;

import java.util.List;

public class HonSlideView extends LinearLayout implements
		RadioGroup.OnCheckedChangeListener {
	public static final int CUSTOM = 0;
	public static final int ORIGNAL = 1;
	
	/**
	 * init always runs with CUSTOM; setMode changes the visibility afterwards.
	 */
	private int mode = CUSTOM;
	private SlideAdapter adapter;
	private List<Fragment> list;
	private String[] arr;
	private FragmentActivity mContext;
	private ViewPager pager;
	private PagerTabStrip strip;
	private RadioGroup segment_text;
	private ImageView bg_cursor;
	private LinearLayout icusor;
	private LinearLayout middle;
	private CheckedChangeListener changeListener;
	private int offset = 0;

	public HonSlideView(Context context) {
		super(context);
		init(context);
	}

	public HonSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = (FragmentActivity) context;
		LayoutInflater.from(context).inflate(R.layout.hon_slide_view, this);
		middle = (LinearLayout) findViewById(R.id.middle);
		segment_text = (RadioGroup) findViewById(R.id.segment_text);
		segment_text.setOnCheckedChangeListener(this);
		icusor = (LinearLayout) findViewById(R.id.icusor);
		bg_cursor = (ImageView) findViewById(R.id.bg_cursor);
		bg_cursor.setImageResource(R.drawable.org_nav);
		pager = (ViewPager) findViewById(R.id.pager);
		strip = (PagerTabStrip) findViewById(R.id.strip);
		// Keeps the segment bar in step with swipes. Checking the button runs onCheckedChanged,
		// whose setPage lands on the page already shown. Checking a button that is already checked
		// fires nothing further.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) segment_text.getChildAt(arg0)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		if(mode==CUSTOM) {
			middle.setVisibility(View.VISIBLE);
			icusor.setVisibility(View.VISIBLE);
			strip.setVisibility(View.GONE);
		}else {
			middle.setVisibility(View.GONE);
			icusor.setVisibility(View.GONE);
			strip.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * In CUSTOM mode this selects by checking the segment, which drives the cursor and pager
	 * through onCheckedChanged. Otherwise it turns the pager directly, and that branch needs
	 * create to have built the adapter. Indexes past the end are ignored.
	 */
	public void setSelect(int i) {
		if(mode==CUSTOM) {
			if (i < segment_text.getChildCount()) {
				((RadioButton) segment_text.getChildAt(i)).setChecked(true);
			}
		}else {
			if (i < adapter.getCount()) {
				pager.setCurrentItem(i);
			}
		}
	}

	/**
	 * Uses as many entries as the shorter of the two inputs. Example: 4 titles and 3 fragments
	 * give 3 segments and 3 pages.
	 */
	public void create(String[] array, List<Fragment> flist) {
		this.arr = array;
		this.list = flist;
		int len = array.length > flist.size() ? flist.size() : array.length;
		for (int i = 0; i < len; i++) {
			RadioButton seg = createButton(i, array[i]);
			// The first segment starts checked and highlighted because it is the page the pager
			// opens on.
			if (i == 0) {
				seg.setChecked(true);
				seg.setTextColor(getResources().getColor(R.color.space_text_color));
			}
			segment_text.addView(seg);
		}
		adapter = new SlideAdapter(mContext.getSupportFragmentManager(), array,
				flist);
		pager.setAdapter(adapter);
		initAnimate();
	}

	/**
	 * Only renames buttons that create built, so create must run first; extra titles are ignored.
	 */
	public void update(String[] array) {
		int len = array.length > list.size() ? list.size() : array.length;
		for (int i = 0; i < len; i++) {
			((RadioButton) segment_text.getChildAt(i)).setText(array[i]);
		}
	}

	/**
	 * Renames only when index is below the number of built segments; otherwise nothing changes.
	 */
	public void update(int index, String text) {
		int len = arr.length > list.size() ? list.size() : arr.length;
		for (int i = 0; i < len; i++) {
			if (i == index)
				((RadioButton) segment_text.getChildAt(i)).setText(text);
		}
	}

	/**
	 * Width 0 with weight 1 shares the group's width evenly among the segments, and a null button
	 * drawable hides the radio circle. The id equals the index, and onCheckedChanged matches
	 * checked ids back to positions by scanning the children.
	 */
	public RadioButton createButton(int i, String str) {
		RadioButton seg = new RadioButton(mContext);
		seg.setLayoutParams(new RadioGroup.LayoutParams(0,
				RadioGroup.LayoutParams.WRAP_CONTENT, 1F));
		seg.setId(i);
		seg.setText(str);
		seg.setTextSize(16);
		seg.setSingleLine(true);
		seg.setBackgroundResource(R.drawable.btn_secondary);
		seg.setButtonDrawable(null);
		seg.setTextColor(getResources().getColor(R.color.black));
		seg.setMinimumHeight(33);
		seg.setGravity(Gravity.CENTER);
		return seg;
	}

	/**
	 * Sets the cursor's start x (begin), its far-right x (right) and the step between segments
	 * (one), then moves it to the start position.
	 */
	private void initAnimate() {
		// 最先是当前view的left和right之间的滚动
		// 然后是item之间的顺序滚动
		int bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.org_nav).getWidth();// 获取图片宽度

		int screenW = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		Log.v("slide", "screenW = " + screenW);
		Log.v("slide", "bmpW = " + bmpW);
		// Example: a 720 px screen, 4 titles and a 60 px image give (180 - 60) / 2 = 60, so begin
		// is 60, right is 600 and one is 180.
		int offset = (screenW / arr.length - bmpW) / 2;
		Log.v("slide", "offset" + offset);
		begin = offset;
		right = screenW - bmpW - offset;
		one = offset * 2 + bmpW;
		Log.v("slide", "\t\tone" + one);
		onPageSelected(0);
	}

	public ViewPager getViewPager() {
		return pager;
	}

	// subView和每个对应的动画
	int currIndex = 0;// 当前编号
	int right = 0;
	int left = 0;
	int one = 0;
	int begin = 0;

	/**
	 * Segment positions are counted from 1 here (onCheckedChanged passes i + 1) and 0 means the
	 * start position. Segment k sits at (k - 1) * one + begin. Example: with one 180 and begin 60,
	 * going from segment 3 to 1 slides from 420 to 60. When i equals currIndex no animation is
	 * built and only currIndex is stored.
	 */
	public void onPageSelected(int i) {
		Log.v("slide", "onPageSelected i = " + i + ",currIndex = " + currIndex);
		Animation animation = null;
		if (i == 0) {// 最左边
			Log.v("slide", "onPageSelected left = " + left);
			Log.v("slide", "onPageSelected begin = " + begin);
			animation = new TranslateAnimation(left, begin, 0, 0);
		} else if (i < currIndex) { // 模拟效果 向右滑动，当前的 left和right向右移动
			int left = (currIndex - 1) * one + begin;
			int right = (i - 1) * one + begin;
			Log.v("slide", "onPageSelected RightToLeft left = " + left);
			Log.v("slide", "onPageSelected RightToLeft right = " + right);
			animation = new TranslateAnimation(left, right, 0, 0);
		} else if (i > currIndex) { // 模拟效果 向左滑动，当前的 left和right向左移动
			int left;
			// When coming from the start position or the first segment, the slide begins at offset
			// + begin rather than at a computed segment position.
			if (currIndex - 1 <= 0) {
				 left = offset +begin;
			} else {
				 left = (currIndex - 1) * one + begin;
			}
			int right = (i - 1) * one + begin;
			Log.v("slide", "onPageSelected LeftToRight left = " + left);
			Log.v("slide", "onPageSelected LeftToRight right = " + right);
			animation = new TranslateAnimation(left, right, 0, 0);
		}
		currIndex = i;
		if (null != animation) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			bg_cursor.startAnimation(animation);
		}
	}

	public void setPage(int i) {
		pager.setCurrentItem(i);
	}

	/**
	 * Gives every segment its colour and only the checked one the highlight. When a
	 * CheckedChangeListener is set it receives the event and the pager is left alone; otherwise
	 * the pager turns to the matching page.
	 */
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			for (int i = 0; i < segment_text.getChildCount(); i++) {
				RadioButton rb = (RadioButton) segment_text.getChildAt(i);
				if (rb.getId() == checkedId) {
					Log.v("slide", "onCheckedChanged i  = " + i + "1");
					rb.setTextColor(getResources().getColor(R.color.space_text_color));
					onPageSelected(i + 1);
					if(changeListener!=null) {
						changeListener.onCheckedChanged(arg0, checkedId);
					}else {
						setPage(i);
					}
				} else {
					rb.setTextColor(getResources().getColor(R.color.black));
				}
			}
	}

	/**
	 * Serves the fragments as pages and the titles for the tab strip; the count is the smaller of
	 * the two lists.
	 */
	class SlideAdapter extends FragmentPagerAdapter {
		private List<Fragment> fList;
		private String[] titleArr;

		public SlideAdapter(FragmentManager fm) {
			super(fm);
		}

		public SlideAdapter(FragmentManager fm, String[] array,
				List<Fragment> flist) {
			super(fm);
			this.fList = flist;
			// Titles come from the view's arr field, which create sets before building the
			// adapter.
			this.titleArr = arr;
		}

		@Override
		public Fragment getItem(int position) {
			return fList.get(position);
		}

		@Override
		public int getCount() {
			return titleArr.length > fList.size() ? fList.size()
					: titleArr.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleArr[position];
		}

	}
	public interface CheckedChangeListener{
		public void onCheckedChanged(RadioGroup arg0, int checkedId);
	}

	public CheckedChangeListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(CheckedChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Only switches which header is visible and how setSelect behaves; segments and adapter are
	 * not rebuilt.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if(mode==CUSTOM) {
			middle.setVisibility(View.VISIBLE);
			icusor.setVisibility(View.VISIBLE);
			strip.setVisibility(View.GONE);
		}else {
			middle.setVisibility(View.GONE);
			icusor.setVisibility(View.GONE);
			strip.setVisibility(View.VISIBLE);
		}
	}
	
}
