/*
 * Opens an HttpURLConnection for a URL, leaves redirects to the caller, enables output for write
 * modes and wraps the result in HttpConnection.
 */
package app.wrap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * J2ME's Connector for HTTP, over java.net.HttpURLConnection.
 */
public class Connector
{
	/**
	 * Milliseconds, applied to both connect and read when timeouts is true.
	 */
	private static final int TIMEOUT = 30000;

	public static HttpConnection open(String strUrl, int mode, boolean timeouts) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		// 重定向由调用者自己处理
		conn.setInstanceFollowRedirects(false);
		// mode为J2ME的READ(1)或READ_WRITE(3)
		conn.setDoOutput((mode & 2) != 0);
		if (timeouts)
		{
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
		}
		return new HttpConnection(conn);
	}
}
