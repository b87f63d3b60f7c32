/*
 * Mutable bean for one home page window, filled through its setters. It only stores values: the
 * meaning of type, show and textShow is applied by whoever reads it. The cells of the window
 * travel with it in wins.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One window block of the home page (asset layout/BiteHomeLayout.xml). type: 1 irregular images,
 * 2 table grid, 3 news list, 4 news list with pictures, 5 brand grid, 6 goods grid. show 1 draws
 * the window; textShow 0 hides the title, 1 shows it, 2 shows it on a background. wins hold the
 * size and place of the cells.
 */
public class Window implements Serializable {

	private static final long serialVersionUID = 8093378140218874513L;
	private int type;
	private int show;
	/**
	 * index is stored as given; nothing here sorts windows by it or checks it against other
	 * windows.
	 */
	private int index;
	/**
	 * margin and the two colors stay raw strings. Converting them, for example a color text into a
	 * color int, is not done here.
	 */
	private String margin;
	private int textShow;
	private String textColor;
	private String backgroundColor;
	/**
	 * textSize is a plain int with no unit attached in this class.
	 */
	private int textSize;
	private int text_gravity;
	private String text;
	/**
	 * wins stays null until setWins is called. getWins returns this same list, so changes a caller
	 * makes to it show up in the window.
	 */
	private ArrayList<Win> wins;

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

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getText_gravity() {
		return text_gravity;
	}

	public void setText_gravity(int text_gravity) {
		this.text_gravity = text_gravity;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<Win> getWins() {
		return wins;
	}

	public void setWins(ArrayList<Win> wins) {
		this.wins = wins;
	}

	@Override
	public String toString() {
		return "Window [type=" + type + ", show=" + show + ", index=" + index
				+ ", textShow=" + textShow + ", wins=" + wins + "]";
	}
}
