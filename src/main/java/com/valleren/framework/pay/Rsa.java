/*
 * Loads a private key from its Base64 text and signs a string with SHA1withRSA. The signature
 * comes back as Base64 text.
 */
package com.valleren.framework.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 功能:支付宝订单的 RSA 签名（SHA1withRSA）。
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	private Rsa() {
	}

	/**
	 * 用 PKCS#8 私钥（Base64 文本）对 content 的 UTF-8 字节签名，返回 Base64 签名。A key that
	 * cannot be read or used gives an empty signature (and a log line), which the payment service
	 * rejects.
	 */
	public static String sign(String content, String privateKey) {
		try {
			// DEFAULT decoding accepts key text that contains line breaks.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey,
					Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no line breaks inside it.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			com.valleren.framework.util.L.e("Rsa", "sign failed: " + e);
			return "";
		}
	}
}
