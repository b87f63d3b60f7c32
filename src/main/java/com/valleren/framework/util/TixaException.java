/*
 * Checked exception that can carry an integer status code besides its message and cause.
 * Constructors without a code leave it at -1 until setStatusCode changes it.
 */
package com.valleren.framework.util;

/**
 * API通用异常类，可携带状态码。
 * 
 */
public class TixaException extends Exception {
	private int statusCode = -1;
	private static final long serialVersionUID = -8689266658212033997L;

	public TixaException() {
		super();
	}
	public TixaException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public TixaException(Exception cause) {
		super(cause);
	}
	public TixaException(String msg) {
		super(msg);
	}
	
	public TixaException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public TixaException(String msg, Exception cause) {
		super(msg, cause);
		
	}
	
	public TixaException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	/**
	 * Throwable overloads accept causes such as Errors; an Exception argument selects the more
	 * specific Exception overload instead.
	 */
	public TixaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TixaException(Throwable throwable) {
		super(throwable);
	}
	
	public int getStatusCode() {
		return this.statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
}
