/*
 * Callbacks for a view that refreshes, loads more, updates and gets destroyed.
 */
package com.valleren.droid.view;

public interface RefreshHelper {
	public void onRefreshint();

	public void onRefresh();

	public void onSeeMore();

	public void onDestroy();

	public void onSeeMoreComplete();

	public void onRefreshComplete();

	public void doUpdate();
}
