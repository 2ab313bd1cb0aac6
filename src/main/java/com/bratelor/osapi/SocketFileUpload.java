/*
 * Sends one file or an in-memory byte array to a server as a multipart/form-data POST and keeps
 * the server's reply. A caller first passes every request detail to setPostData. It then calls
 * doUpload, which writes a hand-built HTTP/1.1 request over a plain socket, or doUploadHttp, which
 * goes through the HttpConnection wrapper, and reads the results through the three getters. Both
 * upload methods build the same body: the form fields and the file part header, then the raw data
 * in 1024-byte chunks, then a trailing "Submit" field and the closing boundary.
 */
package com.bratelor.osapi;

import app.ralrinex.HandJiePaiMidlet;
import app.ralrinex.MidletController;
import app.wrap.Connector;
import app.wrap.HttpConnection;

import com.bratelor.common.CommonFunc;

import ece.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each setPostData call replaces the request fields and each upload method writes the result
 * fields, so the getters report the latest upload on this instance.
 */
public class SocketFileUpload {
    private static final String PRE_BOUNDARY = "--";
    /**
     * Each part opens with a line of "--" plus this string. The body ends with "--", this string
     * and "--" again, with no CRLF after it.
     */
    private static final String BOUNDARY = "---------------------------3096770822672";

    /**
     * Selects the data source: MEM sends m_postData and FILE reads the file at the path
     * m_postfileName. With any other value no data bytes are sent.
     */
    public static final int POST_SOURCE_DATA_TYPE_MEM = 1;
    public static final int POST_SOURCE_DATA_TYPE_FILE = 2;

    // real upload infos
    private String m_postUrl;
    private String m_contentType;
    private int m_postSourceDataType;
    private byte[] m_postData;
    private String m_postfileName;
    private String m_fileKey;
    private String m_fileName;
    private Hashtable m_headers;
    private Hashtable m_params;

    /**
     * These stay null until a reply arrives and are not reset when a new upload starts, so a value
     * from an earlier upload can remain after a later one fails.
     */
    private String m_pageContentType = null;
    private String m_pageContent = null;
    private String m_locationUrl = null;
    private String m_id = null;

    private MidletController m_controller = null;

    public SocketFileUpload(String id, MidletController control){
        m_id = id;
        m_controller = control;
    }

    /**
     * Stores the arguments as given, with no checks, and always returns true. fileKey and fileName
     * become the name and filename of the file part, and contentType becomes its Content-Type.
     * headers and params are read with String keys and values.
     */
    public boolean setPostData(String postUrl, String contentType, int nSourceDataType, byte[] postData, String strPostFileName,
            Hashtable headers, Hashtable params, String fileKey, String fileName){
        m_postUrl = postUrl;
        m_contentType = contentType;
        m_postSourceDataType = nSourceDataType;
        m_postData = postData;
        m_postfileName = strPostFileName;
        m_headers = headers;
        m_params = params;
        m_fileKey = fileKey;
        m_fileName = fileName;
        return true;
    }

    public String getPageContentType(){
        return m_pageContentType;
    }

    public String getPageContent(){
        return m_pageContent;
    }

    public String getLocationUrl(){
        return m_locationUrl;
    }

    /**
     * Returns 0 only when the reply body holds "<statuscode>200</statuscode>". Otherwise it returns
     * -1, including on any exception, an empty reply or a failed write.
     */
    public int doUpload(){
        int nRet = -1;
        String tempStr = m_postUrl;
        String strHost = m_postUrl;
        String strPort = null;
        if (tempStr.toLowerCase().startsWith("http://")) {
            tempStr = tempStr.substring(7);
        }

        int nPos = tempStr.indexOf('/');
        String destUrl;
        // nPos > 0 needs at least one host character before the slash: "h:8080/up" gives destUrl
        // "/up" and strHost "h:8080". With no slash, the whole string is the host and the request
        // path is empty.
        if (nPos > 0) {
            destUrl = tempStr.substring(nPos);
            strHost = tempStr.substring(0, nPos);
        } else {
            destUrl = "";
            strHost = tempStr;
        }

        // "h:8080" gives host "h" and port "8080". The port falls back to "80" when no colon is
        // present.
        nPos = strHost.indexOf(":");
        if (nPos > -1) {
            strPort = strHost.substring(nPos + 1);
            strHost = strHost.substring(0, nPos);
        }

        Socket conn = null;
        try {
            if(strPort == null) strPort = "80";

            StringBuffer sb1 = new StringBuffer();
            sb1.append("POST ");
            sb1.append(destUrl);
            sb1.append(" HTTP/1.1\r\n");
            sb1.append("Host: ");
            sb1.append(strHost);
            sb1.append("\r\n");

            if(m_headers != null){
                Enumeration enu = m_headers.keys();
                while(enu.hasMoreElements()){
                    String key = (String)enu.nextElement();
                    String value = (String)m_headers.get(key);
                    sb1.append(key);
                    sb1.append(": ");
                    sb1.append(value);
                    sb1.append("\r\n");
                }
            }

            // The server closing the connection is what ends the reply loop below, since that loop
            // reads until end of stream.
            sb1.append("Connection: close\r\n");
            sb1.append("Content-Type: multipart/form-data; boundary=");
            sb1.append(BOUNDARY);
            sb1.append("\r\n");

            // sb2 holds everything before the data: one part per params entry, in the Hashtable's
            // enumeration order, then the file part header up to the blank line after its
            // Content-Type.
            StringBuffer sb2 = new StringBuffer();
            if(m_params != null){
                Enumeration enu = m_params.keys();
                while(enu.hasMoreElements()){
                    String key = (String)enu.nextElement();
                    String value = (String)m_params.get(key);
                    sb2.append(PRE_BOUNDARY);
                    sb2.append(BOUNDARY);
                    sb2.append("\r\n");
                    sb2.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n");

                    sb2.append(value);
                    sb2.append("\r\n");
                }
            }

            sb2.append(PRE_BOUNDARY);
            sb2.append(BOUNDARY);
            sb2.append("\r\n");
            sb2.append("Content-Disposition: form-data; name=\"" + m_fileKey + "\"; filename=\"" + m_fileName + "\"" + "\r\n");
            sb2.append("Content-Type: " + m_contentType + "\r\n\r\n");

            // Encoding sb2 as UTF-8 lets Content-Length count its real byte length when names or
            // values hold non-ASCII text. sb1 and sb3 are later encoded with the platform default
            // charset.
            byte[] sb2Utf8 =  sb2.toString().getBytes("UTF-8");

            // The leading CRLF ends the file data. After it come a "Submit" field with the value
            // "uploadfile" and the closing boundary.
            StringBuffer sb3 = new StringBuffer();
            sb3.append("\r\n");
            sb3.append(PRE_BOUNDARY);
            sb3.append(BOUNDARY);
            sb3.append("\r\n");
            sb3.append("Content-Disposition: form-data; name=\"Submit\"" + "\r\n\r\n" + "uploadfile" + "\r\n");
            sb3.append(PRE_BOUNDARY);
            sb3.append(BOUNDARY);
            sb3.append(PRE_BOUNDARY);

            // An unknown host throws here and ends in the outer catch with -1. The socket is
            // opened to the resolved address text and to the port parsed from strPort.
            InetAddress serverIP = InetAddress.getByName(strHost);
            if(serverIP == null) return -1;

            int nPortNum = CommonFunc.getIntValue(strPort);
            conn = new Socket(serverIP.getHostAddress(), nPortNum);
            InputStream is = conn.getInputStream();
            OutputStream os = conn.getOutputStream();

            // index counts the bytes already sent and size the chunk length. size only shrinks,
            // for the last chunk.
            int index = 0;
            int size = 1024;
            if(m_postSourceDataType == POST_SOURCE_DATA_TYPE_MEM){
                try
                {
                    // sb3.length() counts chars, which equals its byte count because sb3 is ASCII.
                    // Example: 300 bytes of sb2, 2500 data bytes and 140 chars of sb3 give a
                    // Content-Length of 2940. The request line and headers are written only inside
                    // the two branches, once the length is known.
                    int contentLength = sb2Utf8.length + m_postData.length + sb3.length();

                    sb1.append("Content-Length: ");
                    sb1.append(contentLength);
                    sb1.append("\r\n\r\n");
                    os.write(sb1.toString().getBytes());
                    os.write(sb2Utf8);
                    if(m_postData != null && m_postData.length > 0){
                        while(index < m_postData.length){
                            // With 2500 bytes the chunks are 1024, 1024 and 452, after which index
                            // equals the length and the loop stops.
                            if((index + size) > m_postData.length){
                                size = m_postData.length - index;
                            }
                            os.write(m_postData,index,size);
                            os.flush();
                            index += size;
                        }
                    }
                    os.write(sb3.toString().getBytes());
                }catch(Exception e){
                    // A failed write closes the stream and socket and returns -1 at once, skipping
                    // the reply read and the outer catch.
                    if(os != null){
                        os.close();
                    }
                    conn.close();
                    return nRet;
                }

                // Drops the sent bytes, so a second upload from memory needs a new setPostData
                // call.
                m_postData = null;
            }else if(m_postSourceDataType == POST_SOURCE_DATA_TYPE_FILE){
                FileInputStream fileinput = null;
                try
                {
                    byte[] tempbuffer = new byte[size];

                    File filePost = new File(m_postfileName);
                    fileinput = new FileInputStream(filePost);

                    // available() serves as the whole file size both here and for the loop bound
                    // below, so the declared length and the bytes sent rest on the same figure.
                    int contentLength = sb2Utf8.length + fileinput.available() + sb3.length();
                    sb1.append("Content-Length: ");
                    sb1.append(contentLength);
                    sb1.append("\r\n\r\n");
                    os.write(sb1.toString().getBytes());
                    os.write(sb2Utf8);

                    if(fileinput != null && fileinput.available() > 0){
                        int filesize = fileinput.available();
                        while(index < filesize){
                            if((index + size) > filesize){
                                size = filesize - index;
                            }
                            // Each read asks for at most size bytes, and index advances by the
                            // count actually read.
                            int nreadsize = fileinput.read(tempbuffer,0,size);
                            os.write(tempbuffer, 0, nreadsize);
                            os.flush();
                            index += nreadsize;
                        }
                    }
                    os.write(sb3.toString().getBytes());
                    fileinput.close();

                    tempbuffer = null;
                }catch(Exception e){
                    if(fileinput != null){
                        fileinput.close();
                    }
                    if(os != null){
                        os.close();
                    }
                    conn.close();
                    return nRet;
                }
            }

            sb2Utf8 = null;

            // Reads until the server closes the connection, and the whole reply is decoded as UTF-8
            // at the end.
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // total counts the received bytes. Zero means the server closed without a body, which
            // counts as failure.
            int total = 0;
            byte[] recv = new byte[1024];
            int read;
            while ( ( read = is.read(recv) ) >= 0 )
            {
                reply.write(recv, 0, read);
                total += read;
            }
            if(total <= 0){
                nRet = -1;
            }else{
                m_pageContent = reply.toString("UTF-8");
                if(m_pageContent.indexOf("<statuscode>200</statuscode>") >= 0){
                    nRet = 0;
                }else{
                    nRet = -1;
                }
                // The content type is set to this fixed value whenever any reply was read,
                // whatever headers the server sent.
                m_pageContentType = "text/vnd.wap.wml";
            }

            if(os != null){
                os.close();
            }
            if(is != null){
                is.close();
            }
            conn.close();

        } catch (Exception e) {
            // Failures outside the write branches land here, such as the host lookup, the connect
            // or the reply read. The socket is closed quietly and -1 returned.
            e.printStackTrace();

            nRet = -1;
            try {
                if(conn != null){
                    conn.close();
                }
            } catch (Exception e2) {
            }
        }
        return nRet;
    }


    /**
     * Returns 0 when the reply body holds "<statuscode>200</statuscode>" and 1 on a 302, after
     * keeping the Location header for getLocationUrl. Otherwise it returns -1, including on any
     * exception. Unlike doUpload, it takes the URL whole, sets no Content-Length itself, asks for
     * keep-alive and adds User-Agent and TAOID headers.
     */
    public int doUploadHttp(){
        int nRet = -1;
        HttpConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        try
        {
            conn = Connector.open(m_postUrl, 3, true);
            conn.setRequestMethod("POST");
            if(m_headers != null){
                Enumeration enu = m_headers.keys();
                while(enu.hasMoreElements()){
                    String key = (String)enu.nextElement();
                    String value = (String)m_headers.get(key);
                    if(key != null && value != null){
                        conn.setRequestProperty(key, value);
                    }
                }
            }

            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            // Both values come from the running HandJiePaiMidlet instance: the platform info and
            // the unique ID.
            String strUA = HandJiePaiMidlet.getInstance().getPlatformInfo();
            String strUniqueID = HandJiePaiMidlet.getInstance().GetUniqueID();
            conn.setRequestProperty("User-Agent", strUA);
            conn.setRequestProperty("TAOID", strUniqueID);

            StringBuffer sb2 = new StringBuffer();
            if(m_params != null){
                Enumeration enu = m_params.keys();
                while(enu.hasMoreElements()){
                    String key = (String)enu.nextElement();
                    String value = (String)m_params.get(key);
                    sb2.append(PRE_BOUNDARY);
                    sb2.append(BOUNDARY);
                    sb2.append("\r\n");
                    sb2.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n");

                    sb2.append(value);
                    sb2.append("\r\n");
                }
            }

            sb2.append(PRE_BOUNDARY);
            sb2.append(BOUNDARY);
            sb2.append("\r\n");
            sb2.append("Content-Disposition: form-data; name=\"" + m_fileKey + "\"; filename=\"" + m_fileName + "\"" + "\r\n");
            sb2.append("Content-Type: " + m_contentType + "\r\n\r\n");

            byte[] sb2Utf8 =  sb2.toString().getBytes("UTF-8");

            // As in doUpload, the leading CRLF ends the file data; the field is named "submit" in
            // lower case.
            StringBuffer sb3 = new StringBuffer();
            sb3.append("\r\n");
            sb3.append(PRE_BOUNDARY);
            sb3.append(BOUNDARY);
            sb3.append("\r\n");
            sb3.append("Content-Disposition: form-data; name=\"submit\"" + "\r\n\r\n" + "uploadfile" + "\r\n");
            sb3.append(PRE_BOUNDARY);
            sb3.append(BOUNDARY);
            sb3.append(PRE_BOUNDARY);

            Tools.log("open os");
            // sb2 is written before the data type is checked, so an unknown type still sends the
            // params and the file part header, followed by an empty file part and sb3.
            os = conn.openOutputStream();
            os.write(sb2Utf8);
            int index = 0;
            int size = 1024;
            if(m_postSourceDataType == POST_SOURCE_DATA_TYPE_MEM){
                try
                {
                    if(m_postData != null && m_postData.length > 0){
                        while(index < m_postData.length){
                            if((index + size) > m_postData.length){
                                size = m_postData.length - index;
                            }
                            os.write(m_postData,index,size);
                            os.flush();
                            index += size;
                        }
                    }
                }catch(Exception e){
                    os.close();
                    os = null;
                    conn.close();
                    return nRet;
                }
            }else if(m_postSourceDataType == POST_SOURCE_DATA_TYPE_FILE){
                FileInputStream fileinput = null;
                try
                {
                    byte[] tempbuffer = new byte[size];

                    File filePost = new File(m_postfileName);
                    fileinput = new FileInputStream(filePost);

                    if(fileinput != null && fileinput.available() > 0){
                        int filesize = fileinput.available();
                        while(index < filesize){
                            if((index + size) > filesize){
                                size = filesize - index;
                            }
                            int nreadsize = fileinput.read(tempbuffer,0,size);
                            os.write(tempbuffer, 0, nreadsize);
                            os.flush();
                            index += nreadsize;
                        }
                    }
                    fileinput.close();

                    tempbuffer = null;
                }catch(Exception e){
                    if(fileinput != null){
                        fileinput.close();
                    }
                    os.close();
                    os = null;
                    conn.close();
                    return nRet;
                }
            }
            Tools.log("written:" + index);
            os.write(sb3.toString().getBytes());
            os.flush();
            m_postData = null;
            sb2Utf8 = null;

            Tools.log("open is");
            is = conn.openInputStream();

            // The response code is read only after the whole body has been written and the input
            // stream opened.
            int nCode = conn.getResponseCode();
            // anything but a 302 redirect carries the upload result in the body
            if (nCode != 302) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                int total = 0;
                byte[] recv = new byte[1024];
                int read = 0;
                // The loop ends at end of stream. The second check also stops it after a read that
                // returns zero bytes.
                while (true){
                    Tools.log("READ");
                    read = is.read(recv);
                    if(read < 0){
                        break;
                    }
                    reply.write(recv, 0, read);
                    total += read;
                    if(read <= 0){
                        break;
                    }
                }
                if(total <= 0){
                    nRet = -1;
                }else{
                    m_pageContent = reply.toString("UTF-8");
                    if(m_pageContent.indexOf("<statuscode>200</statuscode>") >= 0){
                        nRet = 0;
                    }else{
                        nRet = -1;
                    }
                    m_pageContentType = "text/vnd.wap.wml";
                }
                os.close();
                os = null;
                if(is != null){
                    is.close();
                    is = null;
                }
                conn.close();
            } else {
                // On a 302 the body is not read. Only the Location header is kept and 1 is
                // returned, leaving m_pageContent unchanged.
                m_locationUrl = conn.getHeaderField("Location");
                os.close();
                os = null;
                if(is != null){
                    is.close();
                    is = null;
                }
                conn.close();
                return 1;
            }
        }catch(Exception e){
            e.printStackTrace();

            nRet = -1;
            try {
                if(os != null){
                    os.close();
                }
                if(is != null){
                    is.close();
                }
                if(conn != null){
                    conn.close();
                }
            } catch (Exception e2) {
            }
        }
        return nRet;
    }

}
