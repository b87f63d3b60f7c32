/*
 * Gathers fixed string keys as public static final fields, with a nested Modular class for a
 * second set; because they are compile-time constants, their values are copied into any class that
 * refers to them, so changing one means rebuilding those classes.
 */
package com.valleren.industry1850.config;

public class Extra {
	public static final String GOODS = "goods";
	public static final String SECONDHAND = "secondhand";
	public static final String RENT = "rend";
	public static final String RECRUIT = "recruit";
	public static final String RECRUIT_INDUSTRY = "recruit_industry";
	

	/**
	 * The LIST_ group's values drop the prefix, so LIST_SORT holds just sort.
	 */
	public static final String LIST_SORT = "sort";
	public static final String LIST_SALARY = "salary";
	public static final String LIST_PAYMENT = "payment";
	public static final String LIST_EDUCATION = "education";

	public static final String ZONE = "zone";
	public static final String DESCRIPTION = "description";
	public static final String PRICE = "price";
	public static final String TITLE = "title";
	public static final String TYPE = "type";

	public static final String GOODS_CATE = "goodsCategory";
	
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	

	public static final String COMPANY = "company";	
	
	
	public static final String ARG1 = "arg1";
	

	

	public static final class Modular {

		public static final String NAME = "modularName";
		public static final String URL = "linkUrl";
		public static final String ID = "typeID";
		/**
		 * Shares its value with the outer TYPE, so either field yields the same key, type.
		 */
		public static final String TYPE = "type";
		public static final String CHILD_TYPE = "childType";
		public static final String SHOW_TYPE = "showType";

	}
}
