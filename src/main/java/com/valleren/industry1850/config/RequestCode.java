/*
 * Groups integer request codes: 1000 for publishing, 1001 to 1007 for choosing from lists, and
 * 2000 to 2002 for getting an image.
 */
package com.valleren.industry1850.config;

/**
 * 请求码
 */
public class RequestCode {
	/**
	 * 发布
	 */
	public static final int RELEASE = 1000;

	/**
	 * 地区列表
	 */
	public static final int LIST_FILTER_ZONE = 1001;

	/**
	 * 筛选类别列表
	 */
	public static final int LIST_FILTER_CATEGORY = 1002;

	/**
	 * 筛选薪资列表
	 */
	public static final int LIST_FILTER_SALARY = 1003;

	/**
	 * 排序列表
	 */
	public static final int LIST_SORT = 1004;

	/**
	 * 学历列表
	 */
	public static final int LIST_EDUCATION = 1005;

	/**
	 * 付款方式列表
	 */
	public static final int LIST_PAYMENT = 1006;
	/**
	 * 单价列表
	 */
	public static final int LIST_PRICE = 1007;

	/**
	 * The image codes sit in their own 2000 range, so none of them equals a list code.
	 */
	public static final int GETIMAGE_BYSDCARD = 2000;
	public static final int GETIMAGE_BYCAMERA = 2001;
	public static final int GETIMAGE_BYCROP = 2002;
}
