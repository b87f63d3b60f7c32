/*
 * Mutable container that joins the three section holders of one page. PageConfigParser creates it
 * empty and attaches each section when that section's start tag is met, so callers must null-check
 * getNavi, getAd and getBlock before use.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * Layout of one screen read by PageConfigParser from an asset layout/&lt;Name&gt;Layout.xml: top bar,
 * advert banner and list settings. Fields stay null when the file has no matching section.
 */
public class PageConfig implements Serializable {

	private static final long serialVersionUID = -1930458232720311845L;
	private Navi navi;
	private AD ad;
	private Block block;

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

	public Block getBlock() {
		return block;
	}

	public void setBlock(Block block) {
		this.block = block;
	}

	@Override
	public String toString() {
		return "PageConfig [navi=" + navi + ", ad=" + ad + ", block=" + block
				+ "]";
	}
}
