/*
 * Lenient helpers: integer parsing that never throws, and random alphanumeric strings.
 */
package com.bratelor.common;

import java.util.Random;

public class CommonFunc
{
	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	// 文字转整数，不是数字则返回0
	public static int getIntValue(String strValue)
	{
		try
		{
			// Trims first, so " 42 " gives 42; null, "", "4.5" and values beyond int range give 0.
			return Integer.parseInt(strValue.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	// 指定长度的随机字母和数字
	public static String getRandomString(int nLength)
	{
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nLength; i++)
		{
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
