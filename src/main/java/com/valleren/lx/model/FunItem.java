package com.valleren.lx.model;

/**
 * One entry of a popup menu (droid.view.PopupMenu) or of a choice list: a text, an optional
 * icon and unread count, and the action run when it is picked.
 */
public class FunItem {
	/**
	 * Action of an entry.
	 */
	public interface ClickLisener {
		void onclick();
	}

	public ClickLisener listener;
	private String name;
	private String text;
	private int icon;
	private int newCount;
	private boolean checked;
	private String flag;
	private int type;

	/**
	 * A menu entry showing text.
	 */
	public FunItem(String text, ClickLisener listener) {
		this.text = text;
		this.listener = listener;
	}

	/**
	 * A menu entry showing text with its unread count (shown when above 0) and its icon.
	 */
	public FunItem(String text, int newCount, ClickLisener listener, int icon) {
		this(text, listener);
		this.newCount = newCount;
		this.icon = icon;
	}

	/**
	 * A choice with a title (name), a line under it (text) and whether it starts checked.
	 */
	public FunItem(String name, String text, ClickLisener listener,
			boolean checked) {
		this.name = name;
		this.text = text;
		this.listener = listener;
		this.checked = checked;
	}

	public String getName() {
		return name;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
