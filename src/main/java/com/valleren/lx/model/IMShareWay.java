package com.valleren.lx.model;

import java.io.Serializable;

/**
 * One entry of an icon grid (the shout composer's and the IM bar's action panels): a name, an
 * icon resource and an id; in the IM bar getId holds one of BottomIMBar's ID_ constants.
 */
public class IMShareWay implements Serializable {
	private static final long serialVersionUID = 7803673013323198726L;
	private String name;
	private int icon;
	private long id;

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}
}
