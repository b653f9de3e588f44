/*
 * Encrypts text with AES and returns it as Base64 in one step.
 */
package com.lorvitra.zhly.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（二维码内容的格式）
 */
public class AesUtil {

	/**
	 * AES/ECB/PKCS5Padding 加密UTF-8内容，key为16字节，结果为不换行的Base64
	 */
	public static String encrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are used directly as the AES key, so they must number 16, 24 or
		// 32, or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
