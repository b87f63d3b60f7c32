/*
 * Plain data holder for a user: an id, logo, an OauthType int, real name, gender and password,
 * filled by the full constructor or setters. Its static codes 1 to 4 name the platforms
 * AccessTokenKeeper selects on.
 */
package com.valleren.droid.auth;

public class AuthUser {

	private String Oauthid;
	private String logo;
	private int OauthType;
	private String realName;
	private int gender;
	private String password;
	
	public String getOauthid() {
		return Oauthid;
	}
	public void setOauthid(String oauthid) {
		Oauthid = oauthid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public int getOauthType() {
		return OauthType;
	}
	public void setOauthType(int oauthType) {
		OauthType = oauthType;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public AuthUser() {
		super();
	}
	public AuthUser(String oauthid, String logo, int oauthType,
			String realName, int gender, String password) {
		super();
		Oauthid = oauthid;
		this.logo = logo;
		OauthType = oauthType;
		this.realName = realName;
		this.gender = gender;
		this.password = password;
	}
	@Override
	public String toString() {
		// Concatenates all six fields; for example gender 1 and type 2 print as gender=1 and
		// OauthType=2.
		return "AuthUser [Oauthid=" + Oauthid + ", logo=" + logo
				+ ", OauthType=" + OauthType + ", realName=" + realName
				+ ", gender=" + gender + ", password=" + password + "]";
	}
	

	// 授权平台类型
	public static final int Sinaweibo=1;
	/**
	 * The codes must stay distinct, since AccessTokenKeeper tests them with == in an if-else chain
	 * and acts on the first match.
	 */
	public static final int Qq=2;
	public static final int QQweibo=3;
	public static final int Renren=4;
	

}
