/*
 * A plain bean for banner layout settings with no parsing of its own; values are set one by one
 * through the setters. Being Serializable, it can be put into an Intent or a Bundle.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * Advert banner settings of a page layout (asset layout/*.xml): type is the banner style, show 1
 * means the banner is shown. width, height, index and margin place the banner on the home page.
 */
public class AD implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable as long as the fields still match.
	 */
	private static final long serialVersionUID = 6215573086150412881L;
	private int type;
	private int show;
	private double width;
	private double height;
	private int index;
	private String margin;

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

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMargin() {
		return margin;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	@Override
	public String toString() {
		// margin is left out of this text.
		return "AD [type=" + type + ", show=" + show + ", width=" + width
				+ ", height=" + height + ", index=" + index + "]";
	}
}
