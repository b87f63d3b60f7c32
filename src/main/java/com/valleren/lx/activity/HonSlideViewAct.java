/*
 * Hosts a HonSlideView tab strip in a FragmentActivity. Subclasses call initFragList after
 * onCreate to build the tabs. The other methods pass titles, mode and selection through to
 * slideView. slideView is set only in onCreate, so every method here needs it to have run first.
 */
package com.valleren.lx.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.valleren.droid.view.HonSlideView;
import com.valleren.industry1850.R;

import java.util.ArrayList;
import java.util.List;

public class HonSlideViewAct extends FragmentActivity {
	private Context context;

	private HonSlideView slideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that slideView can be found right after it.
		setContentView(R.layout.layout_hslide_topbar);
		super.onCreate(savedInstanceState);
		slideView = (HonSlideView) findViewById(R.id.honslide);
	}

	/**
	 * 初始化Fragment列表
	 * 
	 * @param titles
	 *            选项卡标题列表
	 * @param fragments
	 *            页面内容
	 */
	public void initFragList(String[] titles, Fragment... fragments) {
		// With no titles, a toast is shown and no tabs are built. Titles are checked before
		// fragments, and the two counts are not compared here.
		if (titles == null || titles.length <= 0) {
			Toast.makeText(HonSlideViewAct.this, "标题不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (fragments != null && fragments.length > 0) {
				// The varargs array is copied into a list so that the same create(titles, List)
				// call is used as in the List overload.
				List<Fragment> flist = new ArrayList<Fragment>();
				for (int i = 0; i < fragments.length; i++) {
					flist.add(fragments[i]);
				}
				slideView.create(titles, flist);
			} else {
				Toast.makeText(HonSlideViewAct.this, "Fragment个数不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 设置显示模式
	 * 
	 * @param mode
	 */
	public void setMode(int mode) {
		slideView.setMode(mode);
	}

	/**
	 * 动态更新标题
	 * 
	 * @param titles
	 */
	public void updateTitle(String[] titles) {
		slideView.update(titles);
	}

	/**
	 * 设置选中项
	 * 
	 * @param position
	 */
	public void setSelect(int position) {
		slideView.setSelect(position);
	}

	/**
	 * 动态更新指定位置标题
	 * 
	 * @param index
	 * @param title
	 */
	public void updateTitle(int index, String title) {
		slideView.update(index, title);
	}

	/**
	 * 初始化Fragment列表
	 * 
	 * @param titles
	 *            选项卡标题列表
	 * @param fragments
	 *            页面内容
	 */
	public void initFragList(String[] titles, List<Fragment> fragments) {
		if (titles == null || titles.length <= 0) {
			Toast.makeText(HonSlideViewAct.this, "标题不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (fragments != null && fragments.size() > 0) {
				// Unlike the varargs overload, this one passes the caller's list straight to
				// slideView.
				slideView.create(titles, fragments);
			} else {
				Toast.makeText(HonSlideViewAct.this, "Fragment个数不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Gives subclasses direct access to the tab view for anything the wrapper methods don't cover.
	 */
	public HonSlideView getSlideView() {
		return slideView;
	}

}
