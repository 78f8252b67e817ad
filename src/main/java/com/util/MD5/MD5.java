/*
 * Hashes a string twice with MD5, adding a fixed prefix or suffix before each pass, and returns
 * the second digest as 32 uppercase hex digits.
 */
package com.util.MD5;

import java.security.MessageDigest;

/**
 * MD5加密
 *
 */
public class MD5 {

	/**
	 * 该方法主要是将传入的参数用MD5加密
	 * @param strings 传入的参数
	 * @return String result 加密后的字符串
	 */
	public static String Md5(String strings) {   
		StringBuffer sb = new StringBuffer(32);   
		StringBuffer sb1 = new StringBuffer(32);   
		try {
			strings = strings +"caneteronce"; //先第一次加密
			MessageDigest md = MessageDigest.getInstance("MD5");   
			byte[] array = md.digest(strings.getBytes("utf-8"));
	        for (int i = 0; i < array.length; i++) {   
	                // OR-ing in 0x100 forces three hex digits so substring(1,3) keeps a leading
	                // zero, e.g. byte 0x0A gives "10A", then "0A".
	                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).toUpperCase().substring(1,3));   
	        }   
	        // The second hash runs over the first digest's hex text with a prefix, not over the
	        // raw digest bytes.
	        strings = "canetertwice" + sb.toString(); //在进行第二次加密 

	        md = MessageDigest.getInstance("MD5");
			array = md.digest(strings.getBytes("utf-8"));
	        for (int i = 0; i < array.length; i++) {   
	                sb1.append(Integer.toHexString((array[i] & 0xFF) | 0x100).toUpperCase().substring(1,3));   
	        }   

		} catch (Exception e) {
			// Returns null when MD5 or UTF-8 is unavailable; a null input does not land here,
			// because concatenation turns it into the text "null".
			return null;
		}   
		return sb1.toString();
	}
}
