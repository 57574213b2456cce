/*
 * Produces request-header values: an MD5 signature derived from a fixed secret, a timestamp and a
 * nonce, and a six-character random nonce.
 */
package com.quarolio.driverpartner.util;

import java.security.SecureRandom;
import java.util.Arrays;

public class HeaderSignEncryptUtils {
	/**
	 * 0.规则
	 * 约定一个固定值（字符串），记作secret
	 * nonce最好是一堆无规律的字符串
	 * 这样，每次请求只需要传timestamp和nonce即可，再加上secret，就可以计算出sign值
	 * 1.将secret、timestamp与nonce拼接成一个字符串，并按字符排序
	 * 2.对排序后的字符串进行md5加密
	 */
	
	private final static String base = "YOUR_SIGN_SECRET";
	/**
	 * 
	 * @param timestamp 时间戳
	 * @param nonce 随机码
	 */
	public static String getSignature(String timestamp, String nonce) {
	    // Sorting the concatenated characters means only the multiset of characters matters. For
	    // example, the timestamp/nonce pairs "12","ab" and "21","ba" sign identically.
	    char[] charArray = (base+timestamp + nonce ).toCharArray();
	    Arrays.sort(charArray);
	    StringBuilder me = new StringBuilder();
	    for (char c: charArray) me.append(c);
	    return MD5Util.getMd5(me.toString());
	}
	
	//返回长度为6的随机字符串
	public static String getRandomString6() {
	    // This local base shadows the secret field and holds a 62-character alphanumeric alphabet.
	    String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";     
	    SecureRandom random = new SecureRandom();     
	    StringBuffer sb = new StringBuffer();     
	    for (int i = 0; i < 6; i++) {     
	        int number = random.nextInt(base.length());     
	        sb.append(base.charAt(number));     
	    }     
	    return sb.toString();  
	} 
}
