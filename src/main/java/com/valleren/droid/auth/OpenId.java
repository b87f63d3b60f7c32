/*
 * Pairs an open id with a client id in mutable fields; toString returns only the open id, so
 * string concatenation shows that value alone.
 */
package com.valleren.droid.auth;

public class OpenId {

	private String mOpenId;
	private String mClientId;
	
	public OpenId(String openid,String cilentid){
		this.mOpenId=openid;
		this.mClientId=cilentid;
	}
	
	public String getOpenId() {
		return mOpenId;
	}
	public void setOpenId(String openId) {
		this.mOpenId = openId;
	}
	public String getClientId() {
		return mClientId;
	}
	public void setClientId(String clientId) {
		this.mClientId = clientId;
	}
	
	@Override
	public String toString() {
		return mOpenId;
	}
	
}
