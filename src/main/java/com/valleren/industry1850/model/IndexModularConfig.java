/*
 * Plain serializable bean holding integer and string settings for one index module, set only
 * through setters; int fields start at 0 and strings at null until set. No value is range-checked,
 * so zero or negative column counts pass through unchanged to whatever reads them.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

public class IndexModularConfig implements Serializable {

	private static final long serialVersionUID = 4457285180636703933L;
	/**
	 * An int rather than a boolean, so any value can be stored; this class gives no meaning to
	 * particular numbers.
	 */
	private int show;
	private int numColumns;
	private int rowColumns;
	private int textShow;
	private String textColor;
	private String margin;
	private int index;
	private String backgroundColor;

	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	public int getRowColumns() {
		return rowColumns;
	}

	public void setRowColumns(int rowColumns) {
		this.rowColumns = rowColumns;
	}

	public int getTextShow() {
		return textShow;
	}

	public void setTextShow(int textShow) {
		this.textShow = textShow;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getMargin() {
		return margin;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Lists every field in declaration order, printing "null" for strings never set.
	 */
	@Override
	public String toString() {
		return "IndexModularConfig [show=" + show + ", numColumns="
				+ numColumns + ", rowColumns=" + rowColumns + ", textShow="
				+ textShow + ", textColor=" + textColor + ", margin=" + margin
				+ ", index=" + index + ", backgroundColor=" + backgroundColor
				+ "]";
	}

}
