/*
 * Fills a NewSyschangeIQ from the json child of a notification element, ignores every other
 * element, and stops at the closing notification tag.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NewSyschangeIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NewSyschangeIQ message = new NewSyschangeIQ();
		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				if ("json".equals(parser.getName())) {
					// nextText needs an element that holds only text, and it moves the parser to
					// that element's end tag.
					message.setJson(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return message;
	}

}
