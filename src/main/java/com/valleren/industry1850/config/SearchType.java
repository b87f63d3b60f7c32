/*
 * Maps the numeric search types 1 to 5 to their display names through getTypeNameByID.
 */
package com.valleren.industry1850.config;

/**
 * 搜索类型
 */
public class SearchType {
	public static final int PRODUCT = 1;

	public static final int BUYINFO = 2;

	public static final int NEWS = 3;

	public static final int EXHIBITION = 4;

	public static final int STORE = 5;

	public static final String PNAME = "产品";

	public static final String BNAME = "求购";

	public static final String NNAME = "资讯";

	public static final String ENAME = "展会";

	public static final String SNAME = "店铺";

	/**
	 * Starts from the product name, so PRODUCT and any unknown id, such as 0 or 9, both return 产品.
	 */
	public static String getTypeNameByID(int id) {
		String name = PNAME;
		switch (id) {
		case BUYINFO:
			name = BNAME;
			break;
		case NEWS:
			name = NNAME;
			break;
		case EXHIBITION:
			name = ENAME;
			break;
		case STORE:
			name = SNAME;
			break;
		case PRODUCT:
		default:
			break;
		}
		return name;

	}
}
