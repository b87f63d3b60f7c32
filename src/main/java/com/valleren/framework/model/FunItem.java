/*
 * A plain holder that the popup menu reads. Text and listener come from the constructor, and icon
 * and newCount are only read here.
 */
package com.valleren.framework.model;

/**
 * 功能:弹出菜单（PopupMenu）的一项：文字、可选图标、新消息数和点击回调。
 */
public class FunItem {

	/** 点击回调 */
	public interface ClickLisener {
		/**
		 * @param index
		 *            the position of the item in the menu
		 */
		void onclick(int index);
	}

	private String text;
	/** 图标资源，0 表示没有图标 */
	private int icon;
	/** 新消息数，大于 0 时显示在文字后 */
	private int newCount;
	/**
	 * Stored as given; the constructor does not check it for null.
	 */
	public ClickLisener listener;

	public FunItem(String text, ClickLisener listener) {
		this.text = text;
		this.listener = listener;
	}

	public String getText() {
		return text;
	}

	public int getIcon() {
		return icon;
	}

	public int getNewCount() {
		return newCount;
	}
}
