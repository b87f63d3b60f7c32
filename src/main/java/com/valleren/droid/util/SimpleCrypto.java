/*
 * Encrypts and decrypts strings with AES, using a 128-bit key derived from a seed string, and
 * carries the ciphertext as uppercase hex. getRawKey rebuilds the key from the seed on every call,
 * so decrypt must be given the same seed that encrypt used. The hex helpers convert between bytes
 * and text in both directions.
 */
package com.valleren.droid.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext)
			throws Exception {
		// The seed and the text are turned into bytes with the platform default charset.
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		return toHex(result);
	}

	public static String decrypt(String seed, String encrypted)
			throws Exception {
		byte[] rawKey = getRawKey(seed.getBytes());
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		return new String(result);
	}

	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		// The generator is seeded before it is first used, so the key it produces depends on the
		// seed bytes.
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	private static final String HEX = "0123456789ABCDEF";

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	/**
	 * Reads two hex digits per byte, and a trailing odd character is ignored. For example, "FF"
	 * parses to 255, and byteValue turns that into -1. Input that is not hex throws
	 * NumberFormatException.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// The mask after the shift drops the sign bits of a negative byte. For example, 0xAB is
		// -85, -85 >> 4 is -6, and -6 & 15 is 10, so the output is "AB".
		sb.append(HEX.charAt(b >> 4 & 15)).append(HEX.charAt(b & 15));
	}

	/**
	 * Encrypts a sample string and decrypts it again with the same seed, then prints both results.
	 */
	public static void main(String[] args) {
		try {
			String encryptingCode = encrypt("lianxi", "123456");
			System.out.println("encryptingCode=" + encryptingCode);
			String originalText = decrypt("lianxi", encryptingCode);
			System.out.println("originalText=" + originalText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
