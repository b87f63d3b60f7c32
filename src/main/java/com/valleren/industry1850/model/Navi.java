/*
 * Mutable holder for a page's top bar values, filled through its setters as PageConfigParser reads
 * the navi section. Any value missing from the layout stays 0, and show is stored here without
 * being checked.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * Top bar settings of a page layout (asset layout/*.xml): type is the bar style and backItem the
 * back button style, both handed to TopBarUtil.
 */
public class Navi implements Serializable {

	private static final long serialVersionUID = -2969853212447407513L;
	private int type;
	private int show;
	private int backItem;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public int getBackItem() {
		return backItem;
	}

	public void setBackItem(int backItem) {
		this.backItem = backItem;
	}

	@Override
	public String toString() {
		return "Navi [type=" + type + ", show=" + show + ", backItem="
				+ backItem + "]";
	}
}
