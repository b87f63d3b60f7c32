/*
 * Holds strings that are set one by one through setters. The class has no getters or toString, so
 * whoever receives the object gets no accessor for these fields.
 */
package com.valleren.industry1850.model;

import java.io.Serializable;

/**
 * The on-screen texts of a job post just modified, sent with the createrecruitAction broadcast.
 */
public class RecruitInfo implements Serializable {

	private static final long serialVersionUID = -4217868812325342876L;
	private String industry;
	private String zoon;
	/**
	 * needNum is kept as the typed text, not parsed to a number, unlike the int needNumber of
	 * RecruitingInfo.
	 */
	private String needNum;
	private String position;
	private String salary;
	private String jobRequire;
	private String linkMan;
	private String phone;
	private String email;

	public RecruitInfo() {
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setZoon(String zoon) {
		this.zoon = zoon;
	}

	public void setNeedNum(String needNum) {
		this.needNum = needNum;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public void setJobRequire(String jobRequire) {
		this.jobRequire = jobRequire;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
