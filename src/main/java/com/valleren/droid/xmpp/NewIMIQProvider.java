/*
 * Builds a NewIMIQ from a notification element by taking the text of its accountId and json
 * children, and returns once the closing notification tag is read.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NewIMIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NewIMIQ imiq = new NewIMIQ();

		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				// nextText leaves the parser on this element's end tag, so the name test below
				// cannot match the same start tag. A missing child leaves its setter uncalled.
				if ("accountId".equals(parser.getName())) {
					imiq.setAccountId(parser.nextText());
				}
				if ("json".equals(parser.getName())) {
					imiq.setJson(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}

		return imiq;
	}

}
