/*
 * Plain holder of latitude and longitude as strings, with no logic.
 */
package com.valleren.analysis;

/**
 * gps需要json字符串
 * 
 *
 */
public class SItude {
	public String latitude;
	public String longitude;
}
