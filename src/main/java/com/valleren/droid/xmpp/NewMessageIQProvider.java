/*
 * Turns a notification element into a NewMessageIQ that holds the text of its accountId and json
 * children, and stops at the closing notification tag.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class NewMessageIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NewMessageIQ message = new NewMessageIQ();
		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			// Names are matched at any depth, so a nested accountId or json element also sets the
			// field.
			if (eventType == XmlPullParser.START_TAG) {

				if ("accountId".equals(parser.getName())) {
					message.setAccountId(parser.nextText());
				}
				if ("json".equals(parser.getName())) {
					message.setJson(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// End tags of child elements are passed over. Only the notification end tag stops
				// the loop, and the parser is left on it.
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return message;
	}
}
