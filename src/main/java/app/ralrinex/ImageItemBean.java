/*
 * Holds one photo's id, upload status, text body, coordinates, file extension, time string and
 * size as public fields with matching getters and setters. Items order newest first by comparing
 * their time strings, so sorting a list of them puts later times ahead.
 */
package app.ralrinex;

public class ImageItemBean implements Comparable<ImageItemBean>
{
	public String m_strImageId;
	public int m_nStatus;
	public String m_strBody;
	public String m_strLon;
	public String m_strLat;
	public String m_strExt;
	public String m_strTime;
	public String m_strSize;
	
	/**
	 * The numeric status values are written into and read back from the saved image list, so
	 * renumbering them changes the meaning of lists saved earlier.
	 */
	public static int UPLOAD_STATUS_UNKNOWN = 0;
	public static int UPLOAD_STATUS_NEW = 1;
	public static int UPLOAD_STATUS_UPLOADING = 2;
	public static int UPLOAD_STATUS_WAIT = 3;
	public static int UPLOAD_STATUS_STOP = 4;
	public static int UPLOAD_STATUS_FAIL = 5;
	public static int UPLOAD_STATUS_SUCCESS = 6;
	
	public ImageItemBean(String strId, int nStatus, String strBody, String strLON, String strLAT, String strExt, String strImageTime, String strSize)
	{
		m_strImageId = strId;
		m_nStatus = nStatus;
		m_strBody = strBody;
		m_strLon = strLON;
		m_strLat = strLAT;
		m_strExt = strExt;
		m_strTime = strImageTime;
		m_strSize = strSize;
	}

	/**
	 * Negates String.compareTo on the time, so for equal-length digit strings such as 120000 and
	 * 110000 the larger one sorts first; a null time on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(ImageItemBean other)
	{
		return getTime().compareTo(other.getTime()) * -1;
	}
	
	public String getImageId()
	{
		return m_strImageId;
	}

	public void setImageId(String strImageId)
	{
		this.m_strImageId = strImageId;
	}

	public int getStatus()
	{
		return m_nStatus;
	}

	public void setStatus(int nStatus)
	{
		this.m_nStatus = nStatus;
	}

	public String getBody()
	{
		return m_strBody;
	}

	public void setBody(String strBody)
	{
		this.m_strBody = strBody;
	}

	public String getLon()
	{
		return m_strLon;
	}

	public void setLon(String strLon)
	{
		this.m_strLon = strLon;
	}

	public String getLat()
	{
		return m_strLat;
	}

	public void setLat(String strLat)
	{
		this.m_strLat = strLat;
	}

	public String getExt()
	{
		return m_strExt;
	}

	
	public void setExt(String strExt)
	{
		this.m_strExt = strExt;
	}
	
	public String getSize()
	{
		return m_strSize;
	}

	public void setSize(String strSize)
	{
		this.m_strSize = strSize;
	}

	public String getTime()
	{
		return m_strTime;
	}

	public void setTime(String strImageTime)
	{
		this.m_strTime = strImageTime;
	}
}
