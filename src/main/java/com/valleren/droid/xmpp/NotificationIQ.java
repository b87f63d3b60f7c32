/*
 * Provides the common XML writer for all pushed notification packets. getChildElementXML builds
 * the outer element from the namespace fixed at construction. Each subclass writes its own
 * children through appendChildren, using appendChild.
 */
package com.valleren.droid.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

import java.io.Serializable;

/**
 * A pushed &lt;notification xmlns="namespace"&gt; whose children subclasses append, each left out
 * while null; it travels in broadcast intents, hence Serializable.
 */
public abstract class NotificationIQ extends IQ implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String ELEMENT_NAME = "notification";
	private final String namespace;

	protected NotificationIQ(String namespace) {
		this.namespace = namespace;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(namespace)
				.append("\">");
		// Subclasses decide which children appear and in what order; the outer element is always
		// written.
		appendChildren(buf);
		buf.append("</").append(ELEMENT_NAME).append(">");
		return buf.toString();
	}

	protected abstract void appendChildren(StringBuilder buf);

	/**
	 * Appends &lt;name&gt;value&lt;/name&gt; with the value escaped, or nothing when value is null.
	 */
	protected static void appendChild(StringBuilder buf, String name, String value) {
		if (value != null) {
			// Escaping keeps characters such as less-than or ampersand in a value from breaking
			// the XML. For example, a value of a<b is written as a&lt;b.
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value))
					.append("</").append(name).append(">");
		}
	}
}
