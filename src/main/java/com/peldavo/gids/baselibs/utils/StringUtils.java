/*
 * Small string helpers that build random alphanumeric strings, turn null into an empty string and
 * pass text on to TextCodec.encode.
 */
package com.peldavo.gids.baselibs.utils;

import java.util.Random;

public class StringUtils {
	public static String randomString(int length){
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";   
		// Each of the 62 characters is equally likely, and a zero or negative length returns an
		// empty string.
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		} 
		return sb.toString();
	}  
	
	public static String nullToEmpty(String str){
		return str == null ? "" : str; 
	}


	/** Wraps a text for transport, as {@link TextCodec#encode} does. */
	public static String encode(String text){
		return TextCodec.encode(text);
	}
}
