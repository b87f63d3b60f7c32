/*
 * Checked exception that carries an optional integer status code along with the usual message and
 * cause. The code stays -1 unless a constructor taking statusCode, or setStatusCode, supplies one.
 */
package com.valleren.analysis;

public class LXHTTPException extends Exception
{
	private static final long serialVersionUID = 475022994858770424L;
	/**
	 * -1 means no code was given. NetworkUitlity.doPost appends this value to an empty string, so
	 * an exception with no code becomes the text "-1".
	 */
	private int statusCode = -1;

	/**
	 * 构造函数
	 */
	public LXHTTPException() {
		super();
	}

	public LXHTTPException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	/**
	 * 构造函数
	 * 
	 * @param detailMessage
	 */
	public LXHTTPException(String detailMessage) {
		super(detailMessage);
	}

	public LXHTTPException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}

	/**
	 * 构造函数
	 * 
	 * @param throwable
	 */
	public LXHTTPException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * 构造函数
	 * 
	 * @param detailMessage
	 * @param throwable
	 */
	public LXHTTPException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * 构造函数
	 * 
	 * @param ex
	 */
	public LXHTTPException(Exception ex) {
		super(ex);
	}

	public LXHTTPException(String detailMessage, Exception ex) {
		super(detailMessage, ex);
	}

	public LXHTTPException(String detailMessage, Exception ex, int statusCode) {
		super(detailMessage, ex);
		this.statusCode = statusCode;
	}

	/**
	 * 获取异常码
	 * 
	 * @return
	 */
	public int getStatusCode() {
		// Returns whatever the constructor or setStatusCode last stored, with no range check.
		return statusCode;
	}

	/**
	 * 设置异常码
	 * 
	 * @param statusCode
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
