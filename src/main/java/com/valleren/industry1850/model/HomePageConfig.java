/*
 * Groups the home page's nested settings objects, a list of windows and a few layout strings into
 * one serializable bean filled through setters. It has no JSON constructor, so every field stays
 * null until set. Serializing it succeeds only if the Navi, AD, Window and IndexModularConfig
 * objects it holds are serializable too.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageConfig implements Serializable{
	private static final long serialVersionUID = -6374935609368743166L;
	private Navi navi;
	private AD ad;
	/**
	 * Returned and stored by reference, so changes a caller makes to the list from getWindows show
	 * up in this object.
	 */
	private ArrayList<Window> windows;
	private IndexModularConfig config;
	private String backgroundColor;
	private String sNewLyout;
	private String newModularLyout;
	
	public Navi getNavi() {
		return navi;
	}
	public void setNavi(Navi navi) {
		this.navi = navi;
	}
	public AD getAd() {
		return ad;
	}
	public void setAd(AD ad) {
		this.ad = ad;
	}
	public ArrayList<Window> getWindows() {
		return windows;
	}
	public void setWindows(ArrayList<Window> windows) {
		this.windows = windows;
	}
	public IndexModularConfig getConfig() {
		return config;
	}
	public void setConfig(IndexModularConfig config) {
		this.config = config;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public String getsNewLyout() {
		return sNewLyout;
	}
	public void setsNewLyout(String sNewLyout) {
		this.sNewLyout = sNewLyout;
	}
	public String getNewModularLyout() {
		return newModularLyout;
	}
	public void setNewModularLyout(String newModularLyout) {
		this.newModularLyout = newModularLyout;
	}
	/**
	 * Concatenation calls each nested object's toString, and fields never set print as "null".
	 */
	@Override
	public String toString() {
		return "HomePageConfig [backgroundColor=" + backgroundColor
				+ ", sNewLyout=" + sNewLyout + ", newModularLyout="
				+ newModularLyout + ", navi=" + navi + ", ad=" + ad
				+ ", windows=" + windows + ", config=" + config + "]";
	}
	
	
}
