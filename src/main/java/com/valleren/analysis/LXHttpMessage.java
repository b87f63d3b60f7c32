/*
 * Plain holder of a post result; flag is false and msg is null until they are set.
 */
package com.valleren.analysis;

/**
 * Result of an analytics post: flag tells whether the server took the data, msg is a JSON text
 * with "msg" and "code".
 */
public class LXHttpMessage {
	private boolean flag;
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
