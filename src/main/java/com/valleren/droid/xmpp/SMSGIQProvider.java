/*
 * Builds an SMSGIQ from a notification element by copying the text of its accountId and
 * userSpaceId children until the closing notification tag.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class SMSGIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		SMSGIQ smsgiq = new SMSGIQ();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if ("accountId".equals(parser.getName())) {
					smsgiq.setAccountId(parser.nextText());
				}
				// A missing child leaves its setter uncalled, and a repeated child overwrites the
				// earlier text.
				if ("userSpaceId".equals(parser.getName())) {
					smsgiq.setUserSpaceId(parser.nextText());
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return smsgiq;
	}

}
