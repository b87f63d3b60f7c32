/*
 * Reads a notification element into a NewNotificationIQ by copying the accountId and json child
 * texts until the closing notification tag ends the loop.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NewNotificationIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NewNotificationIQ notification = new NewNotificationIQ();
		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// When an element appears twice the later text wins, since each match simply calls
				// the setter again.
				if ("accountId".equals(parser.getName())) {
					notification.setAccountId(parser.nextText());
				}
				if ("json".equals(parser.getName())) {
					notification.setJson(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return notification;
	}
}
