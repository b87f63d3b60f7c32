/*
 * Adds preHttp and afterHttp hooks to the RequestListener callback interface.
 */
package com.valleren.lXAPI;

public interface LXAopRequestListener extends RequestListener {

	public void preHttp();

	public void afterHttp();

}
