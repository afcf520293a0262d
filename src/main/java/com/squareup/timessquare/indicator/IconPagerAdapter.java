package com.squareup.timessquare.indicator;

/**
 * Lets an indicator show one icon for each page of the adapter.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
