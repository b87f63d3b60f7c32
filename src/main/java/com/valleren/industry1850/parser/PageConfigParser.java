/*
 * Streams one asset through an XmlPullParser. Whenever a navi, ad or block start tag appears, it
 * creates a holder and routes the value tags inside that section to it. The open section is
 * tracked by three local references, each set on its section's start tag and cleared on its end
 * tag. Any exception ends parsing with null; otherwise the filled PageConfig is returned.
 */
package com.valleren.industry1850.parser;

import android.content.Context;

import com.valleren.framework.util.L;
import com.valleren.industry1850.model.AD;
import com.valleren.industry1850.model.Block;
import com.valleren.industry1850.model.Navi;
import com.valleren.industry1850.model.PageConfig;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds a PageConfig from an asset such as layout/SupplyLayout.xml:
 *
 * <pre>
 * &lt;page&gt;
 *     &lt;navi&gt;&lt;type/&gt;&lt;show/&gt;&lt;backItem/&gt;&lt;/navi&gt;
 *     &lt;ad&gt;&lt;type/&gt;&lt;show/&gt;&lt;/ad&gt;
 *     &lt;block&gt;&lt;showType/&gt;&lt;secmenuType/&gt;&lt;secmenuShow/&gt;&lt;/block&gt;
 * &lt;/page&gt;
 * </pre>
 *
 * All values are integers.
 */
public class PageConfigParser {

	/**
	 * The context is used only to reach the asset manager. xml is the asset path relative to the
	 * assets folder.
	 */
	private Context mContext;
	private String xml;

	public PageConfigParser(Context mContext, String xml) {
		super();
		this.mContext = mContext;
		this.xml = xml;
	}

	/**
	 * Returns null when the asset cannot be read or holds a value that is not a number.
	 */
	public PageConfig parser() {
		InputStream is = null;
		// Created before parsing so that each section is attached as soon as its start tag is
		// seen. A section whose end tag never comes is therefore still attached.
		PageConfig config = new PageConfig();
		try {
			is = mContext.getAssets().open(xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "UTF-8");
			Navi navi = null;
			AD ad = null;
			Block block = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equalsIgnoreCase("navi")) {
						navi = new Navi();
						config.setNavi(navi);
					} else if (name.equalsIgnoreCase("ad")) {
						ad = new AD();
						config.setAd(ad);
					} else if (name.equalsIgnoreCase("block")) {
						block = new Block();
						config.setBlock(block);
					} else if (name.equalsIgnoreCase("type")) {
						// nextText reads the tag's text and moves to its END_TAG, so that end tag
						// never reaches the loop as a section end. type and show go to navi first
						// and otherwise to ad. A type inside block, where neither is open, is
						// parsed and then dropped.
						int type = Integer.parseInt(parser.nextText().trim());
						if (navi != null) {
							navi.setType(type);
						} else if (ad != null) {
							ad.setType(type);
						}
					} else if (name.equalsIgnoreCase("show")) {
						int show = Integer.parseInt(parser.nextText().trim());
						if (navi != null) {
							navi.setShow(show);
						} else if (ad != null) {
							ad.setShow(show);
						}
					} else if (name.equalsIgnoreCase("backItem") && navi != null) {
						navi.setBackItem(Integer.parseInt(parser.nextText().trim()));
					} else if (name.equalsIgnoreCase("showType") && block != null) {
						block.setShowType(Integer.parseInt(parser.nextText().trim()));
					} else if (name.equalsIgnoreCase("secmenuType") && block != null) {
						block.setSecmenuType(Integer.parseInt(parser.nextText().trim()));
					} else if (name.equalsIgnoreCase("secmenuShow") && block != null) {
						block.setSecmenuShow(Integer.parseInt(parser.nextText().trim()));
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Closing a section hands the shared tags (type, show) to the next one.
					String name = parser.getName();
					if (name.equalsIgnoreCase("navi")) {
						navi = null;
					} else if (name.equalsIgnoreCase("ad")) {
						ad = null;
					} else if (name.equalsIgnoreCase("block")) {
						block = null;
					}
				}
				// Text between tags arrives as TEXT events, which match neither branch and are
				// ignored.
				eventType = parser.next();
			}
		} catch (Exception e) {
			L.e(xml + "解析失败 e=" + e.toString());
			return null;
		} finally {
			// finally also runs after the return null above, so the stream is closed on every
			// path. A failed close is only printed and does not change the result.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return config;
	}
}
