/*
 * Keeps an in-memory table of photo items keyed by image id, saves it as an XML list in private
 * app storage, and uploads waiting items on a background thread. loadImageListFromFile must run
 * before Start, which spawns the loop in run(). Every second the loop scans the table, uploads
 * each WAIT item through uploadOnePhoto and doUploadImageData, records the outcome, posts status
 * messages to the registered Handler and rewrites the list file. UI code adds and edits items and
 * reads filtered, newest-first views through the remaining methods, sharing the same table with
 * the upload thread.
 */
package app.ralrinex;

import android.os.Handler;
import android.os.Message;

import com.bratelor.browser.Anchor;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLDecoder;
import com.bratelor.osapi.SocketFileUpload;

import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MidletController implements Runnable
{
	// 图片列表
	private Hashtable<String, ImageItemBean> m_mapImageList = null;
	
	/**
	 * Supplies platform info, cookies and private-file reads and writes; when null, list reading
	 * and writing return false.
	 */
	private HandJiePaiMidlet m_midlet = null;
	
	/**
	 * Request description for the current upload; uploadOnePhoto sets it and doUploadImageData
	 * reads its href and params, so doUploadImageData needs it set beforehand.
	 */
	public Anchor m_anchor = null;

	private String m_filekey = ""; // 上传文件的字段名
	
	private boolean m_bInit = false; // 是否初始化过
	private volatile boolean m_bRunning = false; // 线程是否在跑了
	private volatile Thread m_thread = null; // 最近一次启动的上传线程，旧线程见到别的线程即退出
	
	/**
	 * Single listener for MSG_UPLOAD_STATUS_NOTIFY messages; run() copies it into a local before
	 * each use so the null check and the send use the same reference even if it is unregistered
	 * meanwhile.
	 */
	private Handler m_handlerListen = null;
	
	public MidletController(HandJiePaiMidlet midlet)
	{
		this.m_midlet = midlet;
		// 内存中图片列表以键值对出现
		m_mapImageList = new Hashtable<String, ImageItemBean>();
	}
	
	/**
	 * Replaces any earlier listener, since only one is held; null is refused and leaves the
	 * current listener in place.
	 */
	public boolean registListenHandler(Handler listen)
	{
		if(listen == null)
		{
			return false;
		}
		
		m_handlerListen = listen;
		
		return true;
	}
	
	/**
	 * Clears the listener only when the given one is the current one; passing a different non-null
	 * handler changes nothing but still returns true.
	 */
	public boolean unregistListenHandler(Handler listen)
	{
		if (listen == null)
		{
			return false;
		}
		else
		{
			if(m_handlerListen == listen)
			{
				m_handlerListen = null;
			}
		}
		return true;
	}
	
	/**
	 * Returns false until loadImageListFromFile has run. Each successful call starts a new thread
	 * running run(), and a loop started earlier ends after its current sleep and pass.
	 */
	public boolean Start()
	{
		if(!m_bInit)
		{
			return false;
		}
		
		m_thread = new Thread(this);
		m_thread.start();
		
		return true;
	}
	
	/**
	 * Clearing m_thread makes the loop's identity check fail, so it exits after its current sleep
	 * and pass; an upload already in progress still runs to completion first.
	 */
	public void Stop()
	{
		m_bRunning = false;
		m_thread = null;
	}
	
	/**
	 * Items in WAIT move to UPLOADING, are uploaded, and end as SUCCESS for result 0, FAIL for any
	 * other result, or are removed from the table for -2, which means the local file is gone. The
	 * list is saved after each upload. Any exception ends the pass without a trace, and the loop
	 * tries again after the next sleep.
	 */
	@Override
	public void run()
	{
		m_bRunning = true;
		while (m_bRunning && m_thread == Thread.currentThread())
		{
			try
			{
				// The sleep comes before the scan, so the first upload starts about one second
				// after Start.
				Thread.sleep(1000);
				
				Enumeration<ImageItemBean> e1 = m_mapImageList.elements();
				while (e1.hasMoreElements())
				{
					ImageItemBean item = e1.nextElement();
					// waiting items get uploaded
					if (item != null
						&& item.m_nStatus == ImageItemBean.UPLOAD_STATUS_WAIT)
					{
						// upload state
						item.setStatus(ImageItemBean.UPLOAD_STATUS_UPLOADING);

						// notify ui refresh
						boolean bDelete = false;
						// First notice, with arg1 left at 0, tells the UI the item is now
						// uploading.
						Handler listen = m_handlerListen;
						if (listen != null)
						{
							Message message = new Message();
							message.what = ConstantDef.MSG_UPLOAD_STATUS_NOTIFY;
							message.obj = item.m_strImageId;
							listen.sendMessage(message);
							
						}
						// uploading needs more memory, so gc first
						System.gc();
						int nRet = uploadOnePhoto(item);

						// update status by the upload result
						if (nRet == 0)
						{
							item.setStatus(ImageItemBean.UPLOAD_STATUS_SUCCESS);
						}
						else if (nRet == -2)
						{
							// A missing image file drops the item instead of marking it failed, so
							// it is not retried.
							bDelete = true;
							m_mapImageList.remove(item.m_strImageId);
						}
						else
						{
							item.setStatus(ImageItemBean.UPLOAD_STATUS_FAIL);
						}

						// getback memory
						System.gc();

						// Second notice: arg1 is 1 when the item stays in the table with its new
						// status and 2 when it was removed, so the UI can tell a removal from a
						// status change.
						listen = m_handlerListen;
						if (listen != null)
						{
							Message message = new Message();
							message.what = ConstantDef.MSG_UPLOAD_STATUS_NOTIFY;
							message.obj = item.m_strImageId;
							message.arg1 = 1;
							if (bDelete)
							{
								message.arg1 = 2;
							}
							listen.sendMessage(message);
						}
						// local file list
						saveImageListToFile();
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	// upload specified photo list
	public int uploadOnePhoto(ImageItemBean imageItem)
	{
		// Returns -1 for null input or any exception, -2 when the image file is absent, and
		// otherwise the result of doUploadImageData. The file path is DIR_MAIN_DATA_IMAGE plus id,
		// a dot and ext, so id abc with ext jpg gives abc.jpg in that directory.
		int nRet = -1;
		// check
		if(imageItem == null)
		{
			return nRet;
		}
		
		try
		{
			Anchor upAnchor = new Anchor();
			upAnchor.setHref(ConstantDef.SERVICE_JIEPAI_POST_URL);
			upAnchor.setMethod("POST");
			upAnchor.addPostfield("username", HandJiePaiMidlet.m_username); // 用户名
			upAnchor.addPostfield("password", HandJiePaiMidlet.m_password); // 密码
			upAnchor.addPostfield("myid", HandJiePaiMidlet.m_userid);
			upAnchor.addPostfield("LON", imageItem.getLon()); // 经度
			upAnchor.addPostfield("LAT", imageItem.getLat()); // 纬度
			upAnchor.addPostfield("body", imageItem.getBody()); // 此时应该是文字信息
			upAnchor.addPostfield("timestamp", imageItem.getTime()); // 时间
				
			// 这块到底设置什么，逻辑上没有规则可言
			upAnchor.addPostfield("TAO_FILEKEY", "upfile");
			// doUploadImageData removes TAO_BACKEND, TAO_CHANGESIZE and both TAO_IMAGE size fields
			// again before sending; TAO_FILEKEY stays and also supplies the multipart file field
			// name.
			upAnchor.addPostfield("TAO_BACKEND", "false");
			upAnchor.addPostfield("TAO_CHANGESIZE", "false");
			upAnchor.addPostfield("TAO_IMAGEHEIGHT", "180");
			upAnchor.addPostfield("TAO_IMAGEWIDTH", "180");
	
			upAnchor.addPostfield("MAX_FILE_SIZE", "4096000");
			
			this.m_anchor = upAnchor;

			// 本地图片文件，不存在则返回-2
			String filename = ConstantDef.DIR_MAIN_DATA_IMAGE + imageItem.getImageId() + "." + imageItem.getExt();
			File file = new File(filename);
			if (!file.exists())
			{
				nRet = -2;
			}
			else
			{
				
				nRet = doUploadImageData(imageItem.getImageId(), SocketFileUpload.POST_SOURCE_DATA_TYPE_FILE, null,
					filename, imageItem.getExt());
			}
		}
		catch(Exception e)
		{
		}
		
		return nRet;
	}
	
	/**
	 * Returns null when available() reports zero bytes or any exception occurs; otherwise returns
	 * a buffer sized from available() and filled by one read call.
	 */
	public byte[] readDataFromFile(String fileName)
	{
		byte[] buffer = null;
		try
		{
			File file = new File(fileName);
			InputStream is = new FileInputStream(file);
			int size = is.available();
	
			if (size <= 0)
			{
				is.close();
			}
			else
			{
				buffer = new byte[size];
				is.read(buffer);
				is.close();
			}
		}
		catch(Exception e)
		{
			buffer = null;
		}
		
		return buffer;
	}
	
	// 传入的数组，类型只是需要一个即可
	public int doUploadImageData(String imageStamp, int nSourceDataType, byte[] imageData, String strPostFileName, String imageType)
	{
		// 正式上传，此函数会阻塞，直到完成（成功或超时）
		// 在此，使用的是上传模块，而不是抓图模块
		// imageType应该是此图片的类型
		int nRet = -1;
		// Either imageData or a non-empty file name must be given; with neither, -1 is returned
		// before m_anchor is touched.
		if((imageData == null) && ((strPostFileName == null) || strPostFileName.equals("")))
		{
			return nRet;
		}
		
		// 当前类做为上传的监听者
		SocketFileUpload tempUpload = new SocketFileUpload(imageStamp, this);
		// 通用参数
		Hashtable headers = new Hashtable();
		// User-Agent and Cookie headers are added only when the midlet returns a non-empty value
		// for them.
		String strUA = m_midlet.getPlatformInfo();
		if (strUA != null && !strUA.equals(""))
		{
			headers.put("User-Agent", strUA);
		}
		// cookie
		String strCookie = m_midlet.getCookies();
		if (strCookie != null && !strCookie.equals(""))
		{
			headers.put("Cookie", strCookie);
		}
		// 处理一下参数，以免出错
		Hashtable params = m_anchor.getParamsTable();
		// These resize and backend options are left out of the params handed to setPostData;
		// TAO_FILEKEY is kept and read further down.
		params.remove("TAO_IMAGETYPE");
		params.remove("TAO_IMAGEWIDTH");
		params.remove("TAO_IMAGEHEIGHT");
		params.remove("TAO_CHANGESIZE");
		params.remove("TAO_BACKEND");
		
		// 简单由文件名后缀来判断即可
		String contentType = "";
		// Content type comes from the extension alone, case-insensitively: jpg and jpeg give
		// image/jpeg, png and gif their own types, anything else application/octet-stream.
		// imageType must be non-null or equalsIgnoreCase throws NullPointerException.
		if(imageType.equalsIgnoreCase("jpeg") || imageType.equalsIgnoreCase("jpg"))
		{
			contentType = "image/jpeg";
		}
		else if(imageType.equalsIgnoreCase("png"))
		{
			contentType = "image/png";
		}
		else if(imageType.equalsIgnoreCase("gif"))
		{
			contentType = "image/gif";
		}
		else
		{
			contentType = "application/octet-stream";
		}

		Hashtable paramsMap = m_anchor.getParamsTable();
		if (paramsMap != null)
		{
			// m_filekey keeps its previous value when TAO_FILEKEY is absent; with the params built
			// by uploadOnePhoto it becomes upfile.
			Object obj = paramsMap.get("TAO_FILEKEY");
			if (obj != null)
			{
				m_filekey = obj.toString();
			}
		}
		
		// The file name sent is the id plus the extension, so abc and png give abc.png.
		tempUpload.setPostData(m_anchor.getHref(), contentType, nSourceDataType,
			imageData, strPostFileName, headers, params, m_filekey, imageStamp+"."+imageType);

		// 此句会阻塞当前函数，做一次上传尝试，并且成功或者超时后，才会返回
		try
		{
			// An exception from doUpload leaves the result at -1, which run() records as FAIL.
			nRet = tempUpload.doUpload();
		}
		catch (Exception e)
		{
		}

		return nRet;
	}
	
	// 读入上次存入的图片列表
	public boolean loadImageListFromFile()
	{
		// Runs only once; later calls return true without rereading. It always returns true, and
		// setting m_bInit is what lets Start proceed, even when the list could not be read.
		if(m_bInit)
		{
			return true;
		}
		
		m_mapImageList.clear();
		// 读不出的列表文件另存一份，以免下次存储时把其中的图片项覆盖掉
		if(!readImageListFromFile(ConstantDef.IMAGE_LIST_FILE_XML) && m_midlet != null)
		{
			File list = m_midlet.getFileStreamPath(ConstantDef.IMAGE_LIST_FILE_XML);
			list.renameTo(new File(list.getPath() + ".bak"));
		}
		
		m_bInit = true;
		return true;
	}
	// 存储文件列表
	public boolean saveImageListToFile()
	{
		// Returns true whatever writeImageListToFile reports.
		writeImageListToFile(ConstantDef.IMAGE_LIST_FILE_XML);
		return true;
	}
	
	// 将图片列表写文件
	public boolean writeImageListToFile(String strFilename)
	{
		// head info
		Date today = new Date();
		// The header date is the current local time as fourteen digits, from year down to seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTimeNow = sdf.format(today);

		String strBegin = String
			.format(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><date>%s</date><imagelist>",
				strTimeNow);
		String strEnd = "</imagelist></rss>";
		String strItem = "";
		
		try
		{
			Enumeration<ImageItemBean> e1 = m_mapImageList.elements();
			while (e1.hasMoreElements())
			{
				ImageItemBean item = e1.nextElement();
				if (item != null)
				{
					// Only the body is URL-encoded, and readImageListFromFile reverses that with
					// URLDecoder; the other fields go into the XML verbatim.
					String one = String.format(
						"<item><id>%s</id><status>%d</status><lon>%s</lon><lat>%s</lat><time>%s</time><ext>%s</ext><size>%s</size><text>%s</text></item>",
						item.m_strImageId, item.m_nStatus, item.m_strLon,
						item.m_strLat, item.m_strTime, item.m_strExt,
						item.m_strSize, URLEncoder.encode(item.m_strBody));

					strItem += one;
				}
			}
		}
		catch (Exception e)
		{
		}

		// An exception while formatting items is swallowed, and the file then holds only the items
		// formatted before it.
		if(m_midlet == null)
		{
			return false;
		}
		else
		{
			return m_midlet.writeToPrivateFile(strFilename, strBegin + strItem + strEnd);
		}
	}
	
	// 从文件读入图片列表
	public boolean readImageListFromFile(String strFilename)
	{
		// Returns true for a missing or empty file and for a parsed list; returns false with no
		// midlet, with no imagelist or item nodes, or on any exception. Items are put into the
		// table by id, so when an id repeats, the last item with it wins.
		if(m_midlet == null)
		{
			return false;
		}
		
		try
		{
			String strImageList = m_midlet.readFromPrivateFile(strFilename);
			if(strImageList == null || strImageList.equals(""))
			{
				return true;
			}
			
			byte[] buff = strImageList.getBytes();
			XML xml = KXMLparser.parser(buff);
			buff = null;
			
			// imagelist
			XML node = xml.find1stByName("imagelist");
			if (node == null)
			{
				return false;
			}
			// items
			Vector items = node.findByName("item");
			if (items == null)
			{
				return false;
			}
			// parse
			String strImageId = "";
			String strBody = "";
			int nStatus = ImageItemBean.UPLOAD_STATUS_UNKNOWN;
			String strLon = "";
			String strLat = "";
			String strTime = "";
			String strExt = "";
			String strSize = "";
			
			for (int i = 0, num = items.size(); i < num; i++)
			{
				XML item = (XML) items.elementAt(i);

				// image id
				XML node1 = item.find1stByName("id");
				if (node1 != null)
				{
					strImageId = node1.getText();
				}
				// status
				node1 = item.find1stByName("status");
				if (node1 != null)
				{
					nStatus = CommonFunc.getIntValue(node1.getText());
					// 自启动后，上传线程肯定已经停了，所以，状态值如果正在上传则变给它等待
					if(nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING)
					{
						nStatus = ImageItemBean.UPLOAD_STATUS_WAIT;
					}
				}
				// lon
				node1 = item.find1stByName("lon");
				if (node1 != null)
				{
					strLon = node1.getText();
				}
				// lat
				node1 = item.find1stByName("lat");
				if (node1 != null)
				{
					strLat = node1.getText();
				}
				// time
				node1 = item.find1stByName("time");
				if (node1 != null)
				{
					strTime = node1.getText();
				}
				// ext
				node1 = item.find1stByName("ext");
				if (node1 != null)
				{
					strExt = node1.getText();
				}
				node1 = item.find1stByName("size");
				if (node1 != null)
				{
					strSize = node1.getText();
				}
				// body
				node1 = item.find1stByName("text");
				if (node1 != null)
				{
					// Reverses the URL encoding applied by writeImageListToFile.
					strBody = URLDecoder.decode(node1.getText());
				}
				ImageItemBean imageone = new ImageItemBean(strImageId, nStatus, strBody, strLon, strLat, strExt, strTime, strSize);
				m_mapImageList.put(strImageId, imageone);
			}
			return true;
		}
		catch (Exception e)
		{
		}
		
		return false;
	}
	
	// 添加一项到列表中
	public boolean addImageItem(ImageItemBean item)
	{
		// A duplicate id keeps the existing item and still returns true. A new item is picked up
		// by the upload thread only while its status is WAIT.
		if (item == null)
		{
			return false;
		}
		if (m_mapImageList.containsKey(item.m_strImageId))
		{
			return true;
		}
		// 放入队列中，正在跑的线程会监控到的
		m_mapImageList.put(item.m_strImageId, item);
		
		return true;
	}
	
	/**
	 * Only a null id returns false; an unknown id changes nothing and returns true. Setting WAIT
	 * queues the item for the upload thread, and the change reaches the list file only at the next
	 * save.
	 */
	public boolean updateImageItem(String strImageId, int nStatus, String strBody)
	{
		if (strImageId == null)
		{
			return false;
		}
		
		if (!m_mapImageList.containsKey(strImageId))
		{
			return true;
		}
		
		ImageItemBean item = m_mapImageList.get(strImageId);
		if (item != null)
		{
			item.setStatus(nStatus);
			item.setBody(strBody);
		}

		return true;
	}

	/**
	 * Same id rules as updateImageItem, but the status is left unchanged.
	 */
	public boolean updateImageItemBody(String strImageId, String strBody)
	{
		if (strImageId == null)
		{
			return false;
		}

		if (!m_mapImageList.containsKey(strImageId))
		{
			return true;
		}

		ImageItemBean item = m_mapImageList.get(strImageId);
		if (item != null)
		{
			item.setBody(strBody);
		}
		return true;
	}
	
	/**
	 * Returns null for a null id or one not in the table.
	 */
	public ImageItemBean findImageItemById(String strImageId)
	{
		ImageItemBean temp = null;	
		if (strImageId == null || m_mapImageList == null)
		{
			return temp;
		}
		
		try
		{
			temp = m_mapImageList.get(strImageId);
		}
		catch (Exception e)
		{
		}
		return temp;
	}
	
	/**
	 * Returns true whether or not the id was present; only a null id returns false.
	 */
	public boolean removeImageItemById(String strImageId)
	{
		if (strImageId == null || m_mapImageList == null)
		{
			return false;
		}
		
		try
		{
			m_mapImageList.remove(strImageId);
		}
		catch (Exception e)
		{
		}
	
		return true;
	}
	
	// find a list for user upload photo list 
	public Vector<ImageItemBean> findImageItemUploading()
	{
		// Collects items still in the upload pipeline (FAIL, STOP, UPLOADING or WAIT) and sorts
		// them newest first. An item with a null time makes the sort throw, and the catch then
		// returns the list with no guaranteed order.
		Vector<ImageItemBean> tempList = new Vector<ImageItemBean>();
		
		if (m_mapImageList == null)
		{
			return tempList;
		}
		
		try
		{

			Enumeration<ImageItemBean> e1 = m_mapImageList.elements();
			while (e1.hasMoreElements())
			{
				ImageItemBean item = e1.nextElement();
				if(item != null
					&& (item.m_nStatus == ImageItemBean.UPLOAD_STATUS_FAIL
						|| item.m_nStatus == ImageItemBean.UPLOAD_STATUS_STOP
						|| item.m_nStatus == ImageItemBean.UPLOAD_STATUS_UPLOADING || item.m_nStatus == ImageItemBean.UPLOAD_STATUS_WAIT))
				{
					tempList.add(item);
				}
			}
			// sort by time now, 此函数是最新时间在前的
			Collections.sort(tempList);
		}
		catch (Exception e)
		{
		}
		
		return tempList;
	}
	
	// find a list for uploaded photo list
	public Vector<ImageItemBean> findImageItemUploaded()
	{
		// Only SUCCESS items, sorted newest first with the same null-time caveat.
		Vector<ImageItemBean> tempList = new Vector<ImageItemBean>();
		
		if (m_mapImageList == null)
		{
			return tempList;
		}
		
		try
		{
			// find all uploaded
			Enumeration<ImageItemBean> e1 = m_mapImageList.elements();
			while (e1.hasMoreElements())
			{
				ImageItemBean item = e1.nextElement();
				if(item != null
					&& item.m_nStatus == ImageItemBean.UPLOAD_STATUS_SUCCESS)
				{
					tempList.add(item);
				}
			}
			// sort by time now, 此函数是最新时间在前的
			Collections.sort(tempList);
		}
		catch (Exception e)
		{
		}
		
		return tempList;
	}
	
	// find a list for manage list
	public Vector<ImageItemBean> findImageItemNew()
	{
		// Items not yet submitted for upload, NEW or UNKNOWN, sorted newest first with the same
		// null-time caveat.
		Vector<ImageItemBean> tempList = new Vector<ImageItemBean>();
		
		if (m_mapImageList == null)
		{
			return tempList;
		}
		
		try
		{
			// find new for user check
			Enumeration<ImageItemBean> e1 = m_mapImageList.elements();
			while (e1.hasMoreElements())
			{
				ImageItemBean item = e1.nextElement();
				if (item != null
					&& (item.m_nStatus == ImageItemBean.UPLOAD_STATUS_NEW || item.m_nStatus == ImageItemBean.UPLOAD_STATUS_UNKNOWN))
				{
					tempList.add(item);
				}
			}
			// sort by time now, 此函数是最新时间在前的
			Collections.sort(tempList);
		}
		catch (Exception e)
		{
		}

		return tempList;
	}
}
