/*
 * Parses a notification element into an SMGReplyIQ by copying the text of nine named children: id,
 * accountId, replyContent, replyCreateTime, smgId, smgContent, smgCreateTime, smgTitle and
 * replyId. Parsing stops at the closing notification tag.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class SMGReplyIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		SMGReplyIQ replyIQ = new SMGReplyIQ();

		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {

				// Each text is stored as the String that was read, with no trimming or conversion.
				// Time values keep the text form the server sent.
				if ("id".equals(parser.getName())) {
					replyIQ.setId(parser.nextText());
				}
				if ("accountId".equals(parser.getName())) {
					replyIQ.setAccountId(parser.nextText());
				}

				if ("replyContent".equals(parser.getName())) {
					replyIQ.setReplyContent(parser.nextText());
				}
				if ("replyCreateTime".equals(parser.getName())) {
					replyIQ.setReplyCreateTime(parser.nextText());
				}
				
				if ("smgId".equals(parser.getName())) {
					replyIQ.setSmgId(parser.nextText());
				}

				if ("smgContent".equals(parser.getName())) {
					replyIQ.setSmgContent(parser.nextText());
				}
				
				if ("smgCreateTime".equals(parser.getName())) {
					replyIQ.setSmgCreateTime(parser.nextText());
				}
				
				if ("smgTitle".equals(parser.getName())) {
					replyIQ.setSmgTitle(parser.nextText());
				}

				if ("replyId".equals(parser.getName())) {
					replyIQ.setReplyId(parser.nextText());
				}
				

			} else if (eventType == XmlPullParser.END_TAG) {
				// An unknown element's start tag is ignored and its text events are skipped. Only
				// the notification end tag ends the loop.
				if ("notification".equals(parser.getName())) {
					done = true;
				}
			}
		}
		return replyIQ;
	}
}
