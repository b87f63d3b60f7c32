/*
 * Parses a notification element into an SMSIQ by copying the text of ten children: id, accountId,
 * content, tName, fName, isRead, date, fid, tid and rMobile. Parsing stops at the closing
 * notification tag.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class SMSIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		SMSIQ smsiq = new SMSIQ();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				// Each if tests the current name on its own. After nextText the parser sits on
				// that element's end tag, so at most one test matches per start tag.
				if ("id".equals(parser.getName())) {
					smsiq.setId(parser.nextText());
				}
				if ("accountId".equals(parser.getName())) {
					smsiq.setAccountId(parser.nextText());
				}

				if ("content".equals(parser.getName())) {
					smsiq.setContent(parser.nextText());
				}
				if ("tName".equals(parser.getName())) {
					smsiq.settName(parser.nextText());
				}
				if ("fName".equals(parser.getName())) {
					smsiq.setfName(parser.nextText());
				}

				// isRead and date are stored as raw text without conversion, so any reader must
				// parse them itself.
				if ("isRead".equals(parser.getName())) {
					smsiq.setIsRead(parser.nextText());
				}

				if ("date".equals(parser.getName())) {
					smsiq.setDate(parser.nextText());
				}
				if ("fid".equals(parser.getName())) {
					smsiq.setFid(parser.nextText());
				}

				if ("tid".equals(parser.getName())) {
					smsiq.setTid(parser.nextText());
				}

				if ("rMobile".equals(parser.getName())) {
					smsiq.setrMobile(parser.nextText());
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return smsiq;
	}

}
