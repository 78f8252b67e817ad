/*
 * Encrypts text for the server and decrypts its replies with DES in ECB mode with PKCS5 padding:
 * plain text is UTF-8 and cipher text is Base64. Each call builds a fresh Cipher from the fixed
 * key, so calls share no mutable state.
 */
package com.util.MD5;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密解密: 提交给服务器的数据先加密, 服务器返回的数据再解密 (UTF-8 text, Base64 cipher text)
 *
 */
public class DateSecret {

	private static final String KEY = "mchef916"; // 与服务器约定的密钥 (8 bytes)

	public static String encryptDES(String strings) throws Exception {
		byte[] array = cipher(Cipher.ENCRYPT_MODE).doFinal(strings.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 on one line with no trailing newline.
		return Base64.encodeToString(array, Base64.NO_WRAP);
	}

	public static String decryptDES(String strings) throws Exception {
		byte[] array = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(strings.trim(), Base64.DEFAULT));
		return new String(array, "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}
}
