/*
 * Passes each J2ME-style call straight to one HttpURLConnection. That connection opens lazily, so
 * the method and request properties must be set before openOutputStream, openInputStream or
 * getResponseCode is called.
 */
package app.wrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * J2ME's HttpConnection: the calls of one HTTP exchange.
 */
public class HttpConnection
{
	private HttpURLConnection m_conn;

	HttpConnection(HttpURLConnection conn)
	{
		m_conn = conn;
	}

	public void setRequestMethod(String strMethod) throws IOException
	{
		m_conn.setRequestMethod(strMethod);
	}

	public void setRequestProperty(String strKey, String strValue)
	{
		m_conn.setRequestProperty(strKey, strValue);
	}

	public OutputStream openOutputStream() throws IOException
	{
		return m_conn.getOutputStream();
	}

	public InputStream openInputStream() throws IOException
	{
		// HttpURLConnection throws here for an error status, so getResponseCode tells an error
		// reply apart from a failed connection.
		return m_conn.getInputStream();
	}

	public int getResponseCode() throws IOException
	{
		return m_conn.getResponseCode();
	}

	public String getHeaderField(String strName)
	{
		return m_conn.getHeaderField(strName);
	}

	// Content-Length，未知时为-1
	public long getLength()
	{
		return m_conn.getContentLengthLong();
	}

	public void close()
	{
		m_conn.disconnect();
	}
}
