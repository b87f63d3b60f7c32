/*
 * Paged list screen: subclasses set listView, loadView, data and adapter, then post each load
 * result to mHandler with the load type as msg.what and an ArrayList of rows as msg.obj.
 * handleMessage hides the loading view and dispatches to first, refresh, loadMore or networkError.
 * Those update data and switch load-more on or off by comparing the number of rows with rowNum.
 * getLastID supplies the id to page from.
 */
package com.valleren.industry1850.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.valleren.framework.util.T;
import com.valleren.framework.widget.XListView;
import com.valleren.industry1850.R;
import com.valleren.industry1850.config.MessageCode;
import com.valleren.industry1850.widget.LoadView;

import java.util.ArrayList;
import java.util.List;

/*
 * 用于适用了XListView的Activity的基类
 */
public abstract class BaseListActivity<E> extends BaseActivity {
	/**
	 * Page size; a reply with fewer rows than this is treated as the last page.
	 */
	protected final int rowNum = 20;
	protected XListView listView;
	protected LoadView loadView;
	
	protected List<E> data;

	protected BaseAdapter adapter;

	@Override
	protected void process(Bundle savedInstanceState) {
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs for every message, including unknown codes, before dispatch.
		loadView.close();
		// -1: 刷新, 0: 首次加载, 1: 加载更多, 9001: 网络错误
		switch (msg.what) {
			case MessageCode.TYPE_REFRESH:
				refresh(msg);
				break;
			case MessageCode.TYPE_FIRST:
				first(msg);
				break;
			case MessageCode.TYPE_MORE:
				loadMore(msg);
				break;
			case MessageCode.NETWORK_ERROR:
				networkError(msg);
				break;
		}
		return true;
	}

	protected void first(Message msg) {
		ArrayList<E> temp = (ArrayList<E>) msg.obj;
		if (temp != null && temp.size() > 0) {
			data.clear();
			data.addAll(temp);
			adapter.notifyDataSetChanged();
			listView.setRefreshTime();
			// With rowNum 20, a first page of 20 rows enables load-more, while 12 rows disables
			// it.
			if (temp.size() >= rowNum) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
		} else {
			// 暂无数据
			loadView.showNodataView();
		}
	}

	protected void refresh(Message msg) {
		listView.stopRefresh();
		listView.setRefreshTime();
		ArrayList<E> temp = (ArrayList<E>) msg.obj;
		if (temp != null && temp.size() > 0) {
			// Rows go to the front, so 15 existing rows plus 10 refreshed ones give 25, which
			// enables load-more.
			data.addAll(0, temp);
			adapter.notifyDataSetChanged();
			if (data.size() >= rowNum) {
				listView.setPullLoadEnable(true);
			}
		}
	}

	protected void loadMore(Message msg) {
		listView.stopLoadMore();
		ArrayList<E> temp = (ArrayList<E>) msg.obj;
		if (temp != null && temp.size() > 0) {
			data.addAll(temp);
			adapter.notifyDataSetChanged();
			// A reply of 7 rows ends paging, a full 20 keeps it on, and an empty reply also turns
			// it off.
			if (temp.size() < rowNum) {
				listView.setPullLoadEnable(false);
			}
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	protected void networkError(Message msg) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// An empty list gets a retry screen whose click calls reloadData; otherwise the shown rows
		// stay and only a toast appears.
		if (msg.what == MessageCode.TYPE_REFRESH || data == null || data.size() <= 0) {
			loadView.noNetWork(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadView.loading();
					reloadData();
				}
			});
		} else {
			// 数据加载失败
			T.shortT(context, R.string.no_network);
		}
	}

	// 根据不同的加载方式，获取前一页或者后一页的最后一条数据的id，一边更新ListView
	protected long getLastID(int loadType) {
		long firstID = 0;
		long lastID = 0;
		// A null or empty list leaves both ids 0; refresh pages from the first row's id, load-more
		// from the last row's, and any other type returns 0.
		if (data != null && data.size() > 0) {
			firstID = getId(data.get(0));
			lastID = getId(data.get(data.size() - 1));
		}
		switch (loadType) {
			case MessageCode.TYPE_REFRESH:
				return firstID;
			case MessageCode.TYPE_MORE:
				return lastID;
		}
		return 0;
	}

	protected abstract long getId(E e);
	// 重新加载数据，该方法一般由重新连接按钮调用
	protected abstract void reloadData();
}
