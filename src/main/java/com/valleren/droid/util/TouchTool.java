/*
 * Maps a drag distance to a position as start plus half the delta, truncated to int. For example,
 * startY 200 and dy 90 give 245.
 */
package com.valleren.droid.util;

/**
 * Turns a finger's drag into the stretched header's new bottom (PathListView): the header
 * follows the finger at half its speed from where the drag began.
 */
public class TouchTool {
	private int startX;
	private int startY;

	public TouchTool(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
	}

	public int getScrollX(float dx) {
		return (int) (startX + dx / 2);
	}

	public int getScrollY(float dy) {
		return (int) (startY + dy / 2);
	}
}
