/*
 * Java's URLDecoder with UTF-8 fixed; a malformed escape throws IllegalArgumentException.
 */
package com.bratelor.common;

import java.io.UnsupportedEncodingException;

public class URLDecoder
{
	// URLEncoder.encode的逆过程：UTF-8，'+'为空格
	public static String decode(String strValue) throws UnsupportedEncodingException
	{
		return java.net.URLDecoder.decode(strValue, "UTF-8");
	}
}
