/*
 * Static option tables for selection dialogs. Each category has a String[] for list display and a
 * SparseArray that maps integer codes to the same labels, and every call builds a new object. For
 * sex, pay, edu, type and time, an array position equals its code. For year and available it does
 * not, so a chosen position must be turned into a code through the SparseArray's keys.
 */
package com.valleren.industry1850.util;

import android.util.SparseArray;

public class DialogDataUtil {

	//性别
	public static SparseArray<String> getSexData(){
		SparseArray<String> sex=new SparseArray<String>();
		sex.put(0,"男");
		sex.put(1,"女");
		return sex;
	}
	public static String[] getSexValues(){
		return new String[]{"男","女"};
	}

	//支付方式
	public static SparseArray<String> getPayData(){
		SparseArray<String> payTypes=new SparseArray<String>();
		payTypes.put(0,"线下支付");
		payTypes.put(1,"支付宝");
		return payTypes;
	}
	public static String[] getPayValues(){
		return new String[]{"线下支付","支付宝"};
	}


	//年限
	public static String[] getYearValues(){
		return new String[]{"一年以上","两年以上","三年以上","五年以上","八年以上","十年以上","在读学生","应届毕业生"};
	}

	/**
	 * Keys are sparse, and key 0 ("不限") is missing from getYearValues. For example, array position
	 * 3 ("五年以上") corresponds to key 5, not 3.
	 */
	public static SparseArray<String> getYearData(){
		SparseArray<String> year=new SparseArray<String>();
		year.put(0,"不限");
		year.put(1,"一年以上");
		year.put(2,"两年以上");
		year.put(3,"三年以上");
		year.put(5,"五年以上");
		year.put(8,"八年以上");
		year.put(10,"十年以上");
		year.put(100,"在读学生");
		year.put(101,"应届毕业生");
		return year;
	}
	//学历要求
	public static String[] getEduValues(){
		return new String[]{"初中","高中","中技","中专","大专","本科","MBA","硕士","博士","其他"};
	}
	public static SparseArray<String> getEduData(){
		SparseArray<String> edu=new SparseArray<String>();
		edu.put(0,"初中");
		edu.put(1, "高中");
		edu.put(2, "中技");
		edu.put(3, "中专");
		edu.put(4, "大专");
		edu.put(5, "本科");
		edu.put(6, "MBA");
		edu.put(7, "硕士");
		edu.put(8, "博士");
		edu.put(9, "其他");
		return edu;
	}

	//职位类型
	public static String[] getTypeValues(){
		return new String[]{"不限","全职","兼职","实习"};
	}
	public static SparseArray<String> getTypeData(){
		SparseArray<String> type=new SparseArray<String>();
		type.put(0,"不限");
		type.put(1, "全职");
		type.put(2, "兼职");
		type.put(3, "实习");
		return type;
	}

	//上班时间
	public static String[] getTimeValues(){
		return new String[]{"待定","即时","一周以内","一月以内","一至三个月","三个月以后"};
	}
	public static SparseArray<String> getTimeData(){
		SparseArray<String> time=new SparseArray<String>();
		time.put(0,"待定");
		time.put(1,"即时");
		time.put(2,"一周以内");
		time.put(3,"一月以内");
		time.put(4,"一至三个月");
		time.put(5,"三个月以后");
		return time;
	}

	//可用时间
	public static String[] getAvailableValues(){
		return new String[]{"10天","20天","30天","60天","90天"};
	}
	/**
	 * Keys skip values: array position 2 ("30天") is key 3, and position 4 ("90天") is key 9.
	 */
	public static SparseArray<String> getAvailableData(){
		SparseArray<String> time=new SparseArray<String>();
		time.put(1,"10天");
		time.put(2,"20天");
		time.put(3,"30天");
		time.put(6,"60天");
		time.put(9,"90天");
		return time;
	}
}
