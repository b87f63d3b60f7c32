/*
 * Carries a request failure to RequestListener.onError. It can hold a message, a cause and an
 * optional HTTP status code.
 */
package com.valleren.lXAPI;

public class LXHTTPException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;
	/**
	 * Stays -1 unless a constructor or setStatusCode supplies a value, so -1 means no status was
	 * given.
	 */
	private int statusCode = -1;

	public LXHTTPException() {
		super();
	}

	public LXHTTPException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	/**
	 * This overload and the Throwable one below both delegate to the Exception superclass. The
	 * status code stays -1 in both.
	 */
	public LXHTTPException(Exception e) {
		super(e);
	}

	public LXHTTPException(String message) {
		super(message);
	}

	public LXHTTPException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public LXHTTPException(String msg, Exception cause) {
		super(msg, cause);
	}

	public LXHTTPException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public LXHTTPException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public LXHTTPException(Throwable cause) {
		super(cause);
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode
	 *            the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
