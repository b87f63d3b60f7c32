/*
 * Holds three integer list settings of one page layout, filled only through setters because
 * nothing here reads JSON; toString prints all three.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * List settings of a page layout (asset layout/*.xml): showType is the list style, secmenuType
 * and secmenuShow the style and visibility (1 shown) of the second-level menu strip.
 */
public class Block implements Serializable {

	/**
	 * Java serialization compares this value when it reads back a stored instance, so changing it
	 * makes Blocks serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 3904716231658845014L;
	private int showType;
	private int secmenuType;
	private int secmenuShow;

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getSecmenuType() {
		return secmenuType;
	}

	public void setSecmenuType(int secmenuType) {
		this.secmenuType = secmenuType;
	}

	public int getSecmenuShow() {
		return secmenuShow;
	}

	public void setSecmenuShow(int secmenuShow) {
		this.secmenuShow = secmenuShow;
	}

	@Override
	public String toString() {
		return "Block [showType=" + showType + ", secmenuType=" + secmenuType
				+ ", secmenuShow=" + secmenuShow + "]";
	}
}
