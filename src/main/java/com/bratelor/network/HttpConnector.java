/*
 * Runs one HTTP request on its own thread and reports the result to RequestManager. RequestManager
 * gives it a RequestJob through setCurrentJob and calls startJob. run then resets the per-request
 * fields, calls sendHttpRequest, keeps the body in responseData, closes the streams and, unless
 * notifyStop was called, calls RequestManager.jobFinished. sendHttpRequest builds the connection
 * URL and headers, follows 301 and 302 redirects by calling itself, hands media types to the
 * platform and reads a 200 body into a byte array. The static isProxy and gateway flags are shared
 * by every connector and change how later connection URLs are built.
 */
package com.bratelor.network;

import app.ralrinex.HandJiePaiMidlet;
import app.wrap.Connector;
import app.wrap.HttpConnection;

import ece.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpConnector implements Runnable {

    /**
     * Shared by all connectors. When true, the request goes to the fixed address in
     * sendHttpRequest with only the path kept, and the real host:port is sent in an X-Online-Host
     * header.
     */
    static boolean isProxy = false;

    static final byte GATEWAY_UNKNOWN = 0;
    static final byte GATEWAY_NOKIA = 1;
    static final byte GATEWAY_HUAWEI = 2;
    static final byte GATEWAY_ZT3 = 3;

    /**
     * Shared by all connectors and overwritten from the viagateway header of any 200 response.
     * When it holds the value 2, later connection URLs are passed through removeHttp.
     */
    static byte gateway = GATEWAY_UNKNOWN;

    /**
     * The streams and connection of the request in progress. closeConnection closes and nulls
     * them, and a redirect closes them before the next hop fills these fields again.
     */
    private InputStream httpdis;
    private OutputStream httpdos;
    private HttpConnection httpconn;
    /**
     * Set by notifyStop and checked just before and just after the status is read. While it is
     * true, run does not report to RequestManager. Only reset clears it.
     */
    private boolean userBreak;
    /**
     * True when sendHttpRequest returned without throwing, even with a null result. False after an
     * exception or notifyStop.
     */
    private boolean connected;
    /**
     * False only while run is between its start and the end of its finally block.
     */
    private boolean runningOver = true;
    private RequestJob currentJob = null;
    private byte[] responseData = null;
    private int id = 0;
    /**
     * True only when a media response was handed to the platform instead of being read. run clears
     * it before each request.
     */
    private boolean connCloseNormal = false;
    private int jobType = RequestJob.UNKNOWN;

    private String m_strContentType = "";
    /**
     * Cleared only by the media hand-off path in sendHttpRequest. run sets it back to true before
     * each request.
     */
    private boolean m_isXmlPage = true;

    /**
     * The last status code seen. After redirects it holds the final hop's code, and 0 means no
     * status was read.
     */
    private int m_nStatusCode = 0;

    public HttpConnector(int id, int type) {
        httpdis = null;
        httpdos = null;
        httpconn = null;
        userBreak = false;
        this.id = id;
        jobType = type;
        Tools.log("jobType:" + jobType);
    }

    public int getId() {
        return id;
    }

    public String getContentType() {
        return m_strContentType;
    }

    public int getStatusCode() {
        return m_nStatusCode;
    }

    public boolean getIsXmlPage() {
        return m_isXmlPage;
    }

    public boolean isConnCloseNormal() {
        return connCloseNormal;
    }

    /**
     * Closes input, output and connection in that order. Each field is nulled only when its close
     * succeeds, and a failure in one close does not stop the others.
     */
    public void closeConnection() {
        if (httpdis != null) {
            try {
                httpdis.close();
                httpdis = null;
            } catch (Throwable e) {
            }
        }
        if (httpdos != null) {
            try {
                httpdos.close();
                httpdos = null;
            } catch (Throwable e) {
            }
        }
        if (httpconn != null) {
            try {
                httpconn.close();
                httpconn = null;
            } catch (Throwable e) {
            }
        }
    }

    private synchronized void setConnected(boolean flag) {
        connected = flag;
    }

    /**
     * Called from RequestManager's cancel methods on another thread. It only sets flags, so a
     * blocking read goes on until it returns, but run will not call jobFinished afterwards.
     */
    public synchronized void notifyStop() {
        userBreak = true;
        connected = false;
    }

    private synchronized void setOver(boolean flag) {
        runningOver = flag;
    }

    public synchronized boolean getConnected() {
        return connected;
    }

    public synchronized boolean getOver() {
        return runningOver;
    }

    /**
     * Does nothing when no job is set. In finally the streams are closed first, then the manager
     * is told. setOver(true) comes last, so getOver stays false while the callback runs.
     */
    public void run() {
        if (currentJob != null) {
            try {
                setOver(false);
                connCloseNormal = false;

                // Clears the previous request's result fields so a reused connector does not
                // report stale values.
                m_strContentType = "";
                m_isXmlPage = true;
                m_nStatusCode = 0;

                Tools.log("sendHttpRequest Start url="
                        + currentJob.req.getUrl());

                jobType = currentJob.type;
                responseData = sendHttpRequest(currentJob.req, null);

                if (responseData == null) {
                    Tools.log("sendHttpRequest End null "
                            + currentJob.req.getUrl() + " ub:" + userBreak);
                } else {
                    Tools.log("sendHttpRequest End " + responseData.length + " "
                            + currentJob.req.getUrl());
                }

                // Marks success even when the result is null, for example after a stop, a status
                // other than 200, 301 or 302, or a media hand-off.
                setConnected(true);
            } catch (Throwable tr) {
                Tools.log("sendHttpRequest Error " + currentJob.req.getUrl()
                        + " " + tr.toString());
                setConnected(false);
            } finally {
                closeConnection();
                // RequestManager has already removed a stopped connector and reset its counters.
                // Reporting it here would decrement the pending count again, for example from 0 to
                // -1.
                if (!userBreak) {
                    RequestManager.getInstance().jobFinished(this);
                }
                setOver(true);
            }
        }
    }

    /**
     * Prepares the connector for another job. connected and connCloseNormal are left as they are.
     */
    public void reset() {
        userBreak = false;
        runningOver = true;
        responseData = null;
        currentJob = null;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public RequestJob getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(RequestJob job) {
        currentJob = job;
    }

    /**
     * Each call starts a new thread on this object. Calling it again before getOver is true would
     * run two requests over the same fields.
     */
    public void startJob() {
        Thread t = new Thread(this);
        t.start();
    }

    public HttpConnection getRequest() {
        return httpconn;
    }

    /**
     * Returns the body of a 200 response. It returns null when the open fails, after a stop, for
     * an unhandled status, after a media hand-off, or for a redirect without Location. Exceptions
     * from the connection propagate to the caller. referer is null on the first call and set on
     * each redirect hop.
     */
    public byte[] sendHttpRequest(HttpRequest req, String referer)
            throws Exception {
        String method = req.getMethod();
        Hashtable headers = req.getHeaders();
        byte[] postData = req.getPostData();

        try {
            String host = "";
            String port = null;

            String tempStr = req.getUrl();

            if (tempStr.toLowerCase().startsWith("http://")) {
                tempStr = tempStr.substring(7);
            }

            String strHeader;

            int slashIdx = tempStr.indexOf('/');
            // A '/' at index 0 is not taken as the path start, so the whole string becomes the
            // host.
            if (slashIdx > 0) {
                strHeader = tempStr.substring(slashIdx);
                host = tempStr.substring(0, slashIdx);
            } else {
                strHeader = "";
                host = tempStr;
            }

            int colon = host.indexOf(":");

            if (colon > -1) {
                port = host.substring(colon + 1);
                host = host.substring(0, colon);
            }

            if (null == port) {
                port = "80";
            }

            String conn_url;

            // Through the proxy only the path is kept, and the original host is sent in
            // X-Online-Host below. Otherwise the full request URL is used.
            if (isProxy) {
                conn_url = "http://10.0.0.172" + ":" + 80 + strHeader;
            } else {
                conn_url = req.getUrl();
            }

            if (GATEWAY_HUAWEI == gateway) {
                conn_url = removeHttp(conn_url);
            }

            HttpConnection conn;
            // A POST gets a form-encoded Content-Type and a Content-Length equal to the body size,
            // or 0 with no body. A null from Connector.open ends the request with null.
            if ("POST".equals(method)) {
                conn = Connector.open(conn_url, 3, true);
                if (conn == null) {
                    return null;
                }
                httpconn = conn;
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length",
                        Integer.toString(postData != null ? postData.length : 0));
            } else {
                conn = Connector.open(conn_url, 1, true);
                if (conn == null) {
                    return null;
                }
                httpconn = conn;
            }

            conn.setRequestMethod(method);
            conn.setRequestProperty(
                    "Accept",
                    "text/xml, text/vnd.wap.wml, image/gif, image/jpeg, image/png, image/bmp, audio/*, text/vnd.sun.j2me.app-descriptor, application/java-archive, application/vnd.symbian.install");
            // The request's own headers are applied after Accept, one property per key.
            if (headers != null) {
                Enumeration e = headers.keys();
                while (e.hasMoreElements()) {
                    String key = (String) e.nextElement();
                    String value = (String) headers.get(key);
                    conn.setRequestProperty(key, value);
                }
            }

            if (referer != null && !"".equals(referer.trim())) {
                conn.setRequestProperty("Referer", referer);
            }

            if (isProxy) {
                conn.setRequestProperty("X-Online-Host", host + ":" + port);
            }

            // Every request carries the platform user agent, a unique ID header and the cookies
            // stored so far. Cookies are read again on each call, so a redirect hop sends the
            // cookies parseCookie stored from the previous hop.
            String strUA = HandJiePaiMidlet.getInstance().getPlatformInfo();
            String strUniqueID = HandJiePaiMidlet.getInstance().GetUniqueID();

            conn.setRequestProperty("User-Agent", strUA);
            conn.setRequestProperty("TAOID", strUniqueID);
            String strCookie = HandJiePaiMidlet.getInstance().getCookies();
            if (strCookie != null && !strCookie.equals("")) {
                conn.setRequestProperty("Cookie", strCookie);
            }
            // The body is written only for a POST that has data. The stream stays in httpdos until
            // closeConnection.
            if ("POST".equals(method) && postData != null) {
                httpdos = conn.openOutputStream();
                httpdos.write(postData);
            }

            // Pauses 10 ms and checks for a stop, so a request cancelled during setup returns null
            // before the status is asked for.
            Thread.sleep(10);
            if (isUserBreak()) {
                Tools.log("UserBreak 0 " + currentJob.req.getUrl());
                return null;
            }

            final int responseCode = conn.getResponseCode();// 得到服务器端返回的存取请求结果
            // Stored before branching, so callers can read the code even when null is returned.
            m_nStatusCode = responseCode;
            if (responseCode == 200
                    || responseCode == 302
                    || responseCode == 301) {
                if (isUserBreak()) {
                    Tools.log("UserBreak 1 " + currentJob.req.getUrl());
                    return null;
                }

                if (responseCode == 302
                        || responseCode == 301) {
                    String nextLocation = conn.getHeaderField("Location");
                    if (nextLocation == null) {
                        return null;
                    } else if (nextLocation.startsWith("rtsp://")) {
                        HandJiePaiMidlet.getInstance().makePlatformRequest(
                                nextLocation);
                    } else {
                        // Cookies from the redirect response are stored first, so the next hop
                        // sends them.
                        parseCookie(conn);

                        String strPrevUrl = req.getUrl();
                        nextLocation = com.bratelor.browser.Tools.encodeUrl(strPrevUrl, nextLocation);
                        Tools.log("Redirect " + nextLocation);
                        // The new request shares the same header table and drops any POST body.
                        // The old connection is closed before the recursive call, which overwrites
                        // httpconn and the stream fields.
                        HttpRequest nextRequest = new HttpRequest(
                                nextLocation, "GET", null, req.getHeaders());
                        closeConnection();
                        // Updating req makes the caller's request, and any later reader of its
                        // URL, see the redirected address.
                        req.setUrl(nextLocation);
                        return sendHttpRequest(nextRequest, req.getUrl());
                    }
                } else {
                    // 取得本次请求的GATEWAY信息
                    String tmp;

                    // A non-numeric viagateway value makes Byte.parseByte throw. The exception
                    // propagates out, and run then marks the request as failed.
                    tmp = conn.getHeaderField("viagateway");
                    if (tmp != null && !tmp.equals("")) {
                        gateway = Byte.parseByte(tmp);
                    }

                    String contentType = conn.getHeaderField("Content-Type");
                    m_strContentType = contentType;

                    Tools.log("contentType:" + contentType);

                    Tools.log("currentJob.type:" + currentJob.type);

                    // Only main browser requests are checked. Audio, image and video types and the
                    // listed application types are handed to the platform by URL instead of being
                    // downloaded. null is then returned with connCloseNormal set.
                    if (null != currentJob
                            && currentJob.req.isBrowserMainReq()
                            && contentType != null
                            && (contentType.startsWith("audio/")
                                    || contentType.startsWith("image/")
                                    || contentType.startsWith("video/")
                                    || contentType
                                            .equals("text/vnd.sun.j2me.app-descriptor")
                                    || contentType
                                            .equals("application/java-archive")
                                    || contentType
                                            .equals("application/vnd.symbian.install") || contentType
                                        .equals("application/vnd.android.package-archive"))) {
                        Tools.log("Launch platformRequest");
                        HandJiePaiMidlet.getInstance().makePlatformRequest(
                                req.getUrl());

                        connCloseNormal = true;

                        // 下载多媒体跳过分析
                        m_isXmlPage = false;

                        return null;
                    }

                    // Cookies are stored and the content type is recorded on the request before
                    // the body is read.
                    parseCookie(conn);

                    req.setResponseContentType(contentType);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] data = null;
                    byte[] recv = null;
                    int nTotalLen = 0;
                    int nReadLen = 0;
                    // When the length is positive, the loop stops once that many bytes have
                    // arrived. Otherwise it reads until read returns a negative count. For a
                    // length of 2500, chunks of up to 1024 bytes end the loop when the total
                    // reaches 2500.
                    int contentLengthInt = (int) conn.getLength();// 获取内容长度

                    httpdis = conn.openInputStream();

                    Tools.log("ReadData len:" + contentLengthInt + " "
                            + conn_url);

                    recv = new byte[1024];
                    while (true) {
                        nReadLen = httpdis.read(recv);
                        if (nReadLen < 0) {
                            break;
                        } else {
                            baos.write(recv, 0, nReadLen);
                            nTotalLen += nReadLen;

                            if (contentLengthInt > 0
                                    && nTotalLen >= contentLengthInt) {
                                break;
                            }

                            // A read of zero bytes also ends the body.
                            if (nReadLen <= 0) {
                                break;
                            }
                        }
                    }

                    data = baos.toByteArray();
                    baos.close();
                    baos = null;

                    return data;
                }
            } else {
                Tools.log("responseCode:" + responseCode);
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }

    private static String removeHttp(String url) {
        String tempUrl = null;
        if (url != null) {
            tempUrl = url.toLowerCase();
            StringBuffer newUrl = new StringBuffer();
            int endIdx = 0;
            int beginIdx = 0;

            endIdx = tempUrl.indexOf("http://", beginIdx + 1);
            while (endIdx > 0) {
                newUrl.append(url.substring(beginIdx, endIdx));
                beginIdx = endIdx + 7;

                endIdx = tempUrl.indexOf("http://", beginIdx);
            }
            if (beginIdx < url.length()) {
                newUrl.append(url.substring(beginIdx));
            }
            url = newUrl.toString();
        }

        return url;
    }

    /**
     * Stores the set-cookie header and two custom cookie headers through addCookies, and passes a
     * login header to saveUserLoginInfoFromCookie. Empty or missing headers are skipped. Errors
     * are ignored, so the result is false only for a null connection.
     */
    public static boolean parseCookie(HttpConnection conn) {
        if (conn == null) {
            return false;
        } else {
            try {
                String strCookie = conn.getHeaderField("set-cookie");
                if (strCookie != null && !strCookie.equals("")) {
                    HandJiePaiMidlet.getInstance().addCookies(strCookie);
                }

                strCookie = conn.getHeaderField("Tao-Cookie");
                if (strCookie != null && !strCookie.equals("")) {
                    HandJiePaiMidlet.getInstance().addCookies(strCookie);
                }
                strCookie = conn.getHeaderField("Tao-Cookie2");
                if (strCookie != null && !strCookie.equals("")) {
                    HandJiePaiMidlet.getInstance().addCookies(strCookie);
                }
                strCookie = conn.getHeaderField("Tao-CookieLogin");
                if (strCookie != null && !strCookie.equals("")) {
                    HandJiePaiMidlet.getInstance().saveUserLoginInfoFromCookie(
                            strCookie);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Returns the same stored cookie string that sendHttpRequest sends as the Cookie header.
     */
    public static String getLastResponseCookie() {
        return HandJiePaiMidlet.getInstance().getCookies();
    }

    public boolean isUserBreak() {
        return userBreak;
    }

}
