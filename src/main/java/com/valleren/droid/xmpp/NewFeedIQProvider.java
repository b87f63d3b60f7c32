/*
 * Builds a NewFeedIQ from a notification element by copying the text of its accountId and
 * userSpaceId children, and stops at the closing notification tag.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NewFeedIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NewFeedIQ message = new NewFeedIQ();

		boolean done = false;

		while (!done) {
			// Each matching element must hold only text, because nextText fails on child elements.
			// A repeated element overwrites the earlier value.
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if ("accountId".equals(parser.getName())) {
					message.setAccountId(parser.nextText());
				}
				if ("userSpaceId".equals(parser.getName())) {
					message.setUserSpaceId(parser.nextText());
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
