/*
 * Holds what HttpConnector needs for one request: the URL as a String, the method, the body bytes
 * and a table of header fields. setUrl normalises every URL, including the one given to the
 * constructor. After a 200 reply, HttpConnector writes the response content type back into this
 * object.
 */
package com.bratelor.network;

import com.bratelor.browser.Tools;

import java.util.Hashtable;

//HttpRequest
//用于传入HttpConnector以实现HTTP通讯的请求参数封装类。
//URL地址在这个类中表现为String格式实例，HTTP正文为byte数组
//HTTP头部字段则以KEY与VALUE格式成员收集并存储在哈希表中
public class HttpRequest
{
	private String fragment;
	private String url;
	private String method;
    private boolean isBrowserMainReq = false;//指定本次请求是否GUI中指定跳转的URL，比如页面链接点击，表单提交等
    
    public void setBrowserMainReq(boolean bln)
    {
        this.isBrowserMainReq = bln;
    }
    
    public boolean isBrowserMainReq()
    {
        return isBrowserMainReq;
    }
	private byte[] postData;
	private Hashtable headers;
	private String responseContentType;

	/**
	 * The method is upper-cased here but not in setMethod, and HttpConnector compares it with
	 * "POST" exactly.
	 */
	public HttpRequest(String strUrl, String strMethod, byte[] byData, Hashtable hs)
	{
		setUrl(strUrl);
		method = strMethod.toUpperCase();
		postData = byData;
		headers = hs;
	}

	/**
	 * 添加HTTP头部字段，该字段与现有的相同，则进行覆盖
	 * */
	public void addHeader(String key, String value)
	{
		// The table is created on first use. Any earlier value for the key is replaced.
		if (headers == null)
			headers = new Hashtable();
		headers.remove(key);
		headers.put(key, value);
	}

	/**
	 * Returns the table itself, so a redirect request built from it shares the same headers.
	 */
	public Hashtable getHeaders()
	{
		return headers;
	}

	public void setHeaders(Hashtable h)
	{
		headers = h;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public byte[] getPostData()
	{
		return postData;
	}

	public void setPostData(byte[] postData)
	{
		this.postData = postData;
	}

	public String getUrl()
	{
		return url;
	}
	
	public void setFragment(String fragment) {
		this.fragment = fragment;
	}
	
	public String getFragment() {
		return fragment;
	}

	public void setUrl(String strUrl)
	{
		strUrl = Tools.RepString(strUrl, "&amp;", "&");
		strUrl = Tools.RepString(strUrl, " ", "%20");

		if (strUrl.startsWith("http://") || strUrl.startsWith("https://") || strUrl.startsWith("res:///"))
		{
			url = strUrl;
		}
		else
		{
			url = "http://" + strUrl;
		}
	}
	
	public void setResponseContentType(String strContentType)
	{
		this.responseContentType = strContentType;
	}
	
	public String getResponseContentType()
	{
		return responseContentType;
	}
}
