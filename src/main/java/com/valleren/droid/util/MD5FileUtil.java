/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and writes the 16-byte digest as 32
 * lower-case hex characters.
 */
package com.valleren.droid.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5FileUtil {
	/**
	 * MD5 of the UTF-8 bytes of s, 32 lower-case hex characters.
	 */
	public static String getMD5String(String s) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest;
		try {
			digest = md5.digest(s.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			digest = md5.digest(s.getBytes());
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masks each byte to 0..255 and pads single digits, so byte 0x0A gives "0a", not "a".
			int v = b & 0xFF;
			if (v < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}
}
