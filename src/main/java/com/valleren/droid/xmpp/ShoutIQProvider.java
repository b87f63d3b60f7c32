/*
 * Parses a notification element into a NewShoutIQ, keeps only the text of its json child, and
 * stops at the closing notification tag.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ShoutIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NewShoutIQ shout = new NewShoutIQ();
		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if ("json".equals(parser.getName())) {
					shout.setJson(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// End tags of child elements are ignored. Only the notification end tag ends the
				// loop.
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return shout;
	}
}
