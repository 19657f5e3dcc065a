package com.lanvevik.mrn.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding over UTF-8 text with Base64 output. The mall sends order numbers as
 * PayVo.desOrderNo encrypted this way; the TSP side decrypts them with the same KEY.
 */
public final class DESEncryption {

	/**
	 * The one key shared with the TSP server (8 bytes are used).
	 */
	public static final String KEY = "mrnTsp15";

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private DESEncryption() {}

	public static String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey());
		return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
	}

	public static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		return new String(cipher.doFinal(Base64.decode(text)), "UTF-8");
	}

	private static SecretKey getKey() throws Exception {
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8")));
	}
}
