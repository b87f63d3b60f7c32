/*
 * Reads one module type's settings from JSON and answers which screen class to open for a given
 * showType. When no override exists, it falls back to the type's default class. The override map
 * is filled once in the constructor and afterwards only read by getClassName(long) and toString.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Configuration of one module type, from the "modularConfigList" of the index response:
 *
 * <pre>
 * {"type":3, "login":0,
 *  "className":"com.valleren.industry1850.activity.SupplyActivity",
 *  "showTypeClassNames":{"2":"com.valleren.industry1850.activity.OtherFragment"}}
 * </pre>
 *
 * login 1 means the module opens only for a logged-in member. className is the fully qualified
 * name of the support Fragment that shows the module; showTypeClassNames (optional) names another
 * class for a module's showType.
 */
public class ModularConfig implements Serializable {

	private static final long serialVersionUID = -7346271734853902213L;
	private int type;
	private int login;
	private String className;
	/**
	 * Initialized at declaration, so the map is empty and never null after either constructor, and
	 * lookups need no null check.
	 */
	private HashMap<Long, String> showTypeClassNames = new HashMap<Long, String>();

	public ModularConfig() {
	}

	public ModularConfig(JSONObject json) {
		this.type = json.optInt("type");
		this.login = json.optInt("login");
		this.className = json.optString("className");
		// A missing or non-object showTypeClassNames leaves the map empty, so every showType falls
		// back to className.
		JSONObject names = json.optJSONObject("showTypeClassNames");
		if (names != null) {
			Iterator<String> keys = names.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// JSON keys are strings, so each is parsed to a Long so that numeric lookups
				// match. A key that is not a decimal integer, such as "a", makes Long.parseLong
				// throw NumberFormatException out of the constructor.
				showTypeClassNames.put(Long.parseLong(key), names.optString(key));
			}
		}
	}

	public int getType() {
		return type;
	}

	public int getLogin() {
		return login;
	}

	/**
	 * The default screen class of this module type.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * The screen class for a module of the given showType: the one named for that showType, else
	 * the default className.
	 */
	public String getClassName(long showType) {
		// The long is boxed to Long for the lookup. With the example map, showType 2 gives the
		// OtherFragment class and showType 5 finds nothing and gives className.
		String name = showTypeClassNames.get(showType);
		return name != null ? name : className;
	}

	@Override
	public String toString() {
		return "ModularConfig [type=" + type + ", login=" + login
				+ ", className=" + className + ", showTypeClassNames="
				+ showTypeClassNames + "]";
	}
}
