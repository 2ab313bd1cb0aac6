/*
 * Link helpers: literal replacement of every match, and resolving a redirect Location against the
 * previous URL.
 */
package com.bratelor.browser;

public class Tools
{
	// 替换所有出现的from
	public static String RepString(String strSrc, String strFrom, String strTo)
	{
		return strSrc.replace(strFrom, strTo);
	}

	// 重定向地址相对于上一个地址变成绝对地址
	public static String encodeUrl(String strPrevUrl, String strLocation)
	{
		if (strLocation.matches("[A-Za-z][A-Za-z0-9+.-]*://.*"))
		{
			return strLocation;
		}
		int nQuery = strPrevUrl.indexOf('?');
		String strPrev = (nQuery < 0) ? strPrevUrl : strPrevUrl.substring(0, nQuery);
		int nHostEnd = strPrev.indexOf('/', strPrev.indexOf("://") + 3);
		if (nHostEnd < 0)
		{
			strPrev += "/";
			nHostEnd = strPrev.length() - 1;
		}
		if (strLocation.startsWith("/"))
		{
			return strPrev.substring(0, nHostEnd) + strLocation;
		}
		return strPrev.substring(0, strPrev.lastIndexOf('/') + 1) + strLocation;
	}
}
