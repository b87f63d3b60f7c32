/*
 * Plain holder of mobile cell identifiers as public int fields, with no logic.
 */
package com.valleren.analysis;

/**
 * cell需要json字符串
 * 
 *
 */
public class SCell {
	public int MCC;
	public int MNC;
	public int MCCMNC;
	public int LAC;
	public int CID;
}
