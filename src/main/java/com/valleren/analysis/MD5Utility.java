/*
 * Hashes a string's bytes with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 * Returns an empty string if MD5 is unavailable.
 */
package com.valleren.analysis;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utility {
	public static String md5Appkey(String appkey){
		MessageDigest md5;
		String md5_str = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII keys hash according to that
			// charset.
			md5.update(appkey.getBytes());
			byte[] md5_byte = md5.digest();
			StringBuffer stringBuffer = new StringBuffer(); 
			for (int i = 0; i < md5_byte.length; i++) {
				int b = 0xFF & md5_byte[i];// 与运算
				// A byte below 0x10 gives only one hex digit (0x0a gives "a"), so a leading 0
				// keeps every byte at two characters.
				if (b < 0x10)
					stringBuffer.append('0');
				stringBuffer.append(Integer.toHexString(b));
			} 
			md5_str = stringBuffer.toString();
		} catch (NoSuchAlgorithmException e) {
			if(AnaConstants.DebugMode){
				Log.i("MD5Utility", "getMD5 error");
				e.printStackTrace();
			}
		}
		return md5_str;
	}
}
