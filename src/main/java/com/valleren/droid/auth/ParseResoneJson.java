/*
 * Turns a reply string into a JSONObject, mapping a bare "true" to an object and first stripping a
 * lowercase callback(...); wrapper.
 */
package com.valleren.droid.auth;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseResoneJson {

	public static JSONObject parseJson(String json) throws JSONException,
			NumberFormatException {

		if(json.equals("false")){
			System.out.println("parseJson error");
		}
		if (json.equals("true")) {
			json = "{value : true}";	
		}
		
		// 去掉 callback(...); 形式的外层包装，只保留括号内的内容
		if (json.endsWith(");")) {
			 // Example: cb({"a":1}); becomes {"a":1}; a body containing ')' does not match and
			 // stays wrapped.
			 String regName = "([a-z]*)\\(([^\\)]*)\\);" ; 
			  String callbackBody = "$2";  
			json=json.replaceAll(regName, callbackBody).trim(); 
		}
		
		return new JSONObject(json);
	}
	
}
