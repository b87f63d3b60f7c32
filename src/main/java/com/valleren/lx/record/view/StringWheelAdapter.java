/*
 * Serves a fixed string array to a wheel; any index outside the array gives an empty string, and
 * the maximum length is always 4.
 */
package com.valleren.lx.record.view;

public class StringWheelAdapter implements WheelAdapter {

	private String[] timeDescribes;

	public StringWheelAdapter(String[] timeDescribes) {
		super();
		this.timeDescribes = timeDescribes;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index <= timeDescribes.length - 1) {
			return timeDescribes[index];
		}
		return "";
	}

	@Override
	public int getItemsCount() {
		return timeDescribes.length;
	}

	@Override
	public int getMaximumLength() {
		return 4;
	}

}
