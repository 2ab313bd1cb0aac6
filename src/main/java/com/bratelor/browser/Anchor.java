package com.bratelor.browser;

import java.util.Hashtable;

/**
 * A link or form to send: its address, its method and its post fields.
 */
public class Anchor
{
	private String m_strHref = "";
	private String m_strMethod = "GET";
	private Hashtable<String, String> m_params = new Hashtable<String, String>();

	// 页面中的地址以"&amp;"分隔参数
	public void setHref(String strHref)
	{
		m_strHref = Tools.RepString(strHref, "&amp;", "&");
	}

	public String getHref()
	{
		return m_strHref;
	}

	public void setMethod(String strMethod)
	{
		m_strMethod = strMethod;
	}

	public void addPostfield(String strName, String strValue)
	{
		m_params.put(strName, strValue);
	}

	public Hashtable<String, String> getParamsTable()
	{
		return m_params;
	}
}
