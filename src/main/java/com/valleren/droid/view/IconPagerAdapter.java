package com.valleren.droid.view;

/**
 * Lets an adapter supply one icon resource per page.
 */
public interface IconPagerAdapter {

	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Get the number of pages in the adapter.
	 */
	int getCount();
}
