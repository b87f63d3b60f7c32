/*
 * Caches child lookups in a sparse array kept as the parent view's tag, so a found child comes
 * from the cache instead of a new search; the tag must be unset or already hold that array.
 */
package com.valleren.industry1850.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 
 * Bind view by id.
 * 
 */
public class ViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
