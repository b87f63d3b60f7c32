/*
 * Holds layout values as a serializable bean with getters and setters only: width, height,
 * gravity, index, margins, vertical spacing, and row and column counts.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

public class Win implements Serializable {
	private static final long serialVersionUID = -3589424841691660509L;
	private double width;
	private double height;
	private String gravity;
	private int index;
	private String margin;
	/**
	 * Because the field name starts with a capital, setVerticalSpacing can assign it without this.
	 */
	private int VerticalSpacing;
	
	private int rowColumns;
	
	private String win_margin;
	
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
	public String getGravity() {
		return gravity;
	}
	public void setGravity(String gravity) {
		this.gravity = gravity;
	}
	public String getMargin() {
		return win_margin;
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
	
	public int getNumColumns() {
		return numColumns;
	}
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}
	/**
	 * Declared after its accessors; Java allows that, so moving the declaration changes nothing.
	 */
	private int numColumns;//一行几个
	
	
	public int getRowColumns() {
		return rowColumns;
	}
	public void setRowColumns(int rowColumns) {
		this.rowColumns = rowColumns;
	}
	
	public int getVerticalSpacing() {
		return VerticalSpacing;
	}
	public void setVerticalSpacing(int verticalSpacing) {
		VerticalSpacing = verticalSpacing;
	}
	
	public String getWin_margin() {
		return win_margin;
	}
	
	public void setWin_margin(String win_margin) {
		this.win_margin = win_margin;
	}
	@Override
	public String toString() {
		// Only width, height, gravity and index are printed; the margins, spacing and column
		// counts are left out.
		return "Win [width=" + width + ", height=" + height + ", gravity="
				+ gravity + ", index=" + index + "]";
	}
	
	
}
