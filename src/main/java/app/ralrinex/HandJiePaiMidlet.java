/*
 * Starts the app and serves as the object other code reaches through getInstance. onCreate
 * registers the instance and builds the MidletController. It then makes the picture folder,
 * restores the login fields from shared preferences, and loads the saved image list before
 * starting the controller. Next it wires the two home buttons to the camera and list screens. Last
 * it queues a version check, whose reply returns through responseReceived to the update handler.
 * onDestroy and exitMyApp both stop the controller; only exitMyApp also saves the list.
 */
package app.ralrinex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bratelor.common.ConstantDef;
import com.bratelor.common.SLocationGpsInfo;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;
import com.bratelor.osapi.SystemInfo;

import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * The app's start: makes the controller and the picture folder, loads the saved list, starts the
 * upload loop and asks for a newer version, then shows the home screen.
 */
public class HandJiePaiMidlet extends Activity implements ResponseProcessor
{
	/**
	 * Null until the first onCreate; each later onCreate replaces it, so getInstance returns the
	 * most recently created activity.
	 */
	private static HandJiePaiMidlet m_instance = null;

	// 上传时带上的登录信息，不能为null
	public static String m_username = "";
	public static String m_password = "";
	public static String m_userid = "";

	public MidletController m_midletController = null;
	public int m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_OPEN;
	/**
	 * Stays "" until a version reply carries a non-empty url together with a message.
	 */
	public String m_softUpdateUrl = "";

	private UpdateDialogHandler m_updateHandler = null;

	public static HandJiePaiMidlet getInstance()
	{
		return m_instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Recorded first, so getInstance already returns this activity while the controller is
		// built, loads the list and starts.
		m_instance = this;
		m_midletController = new MidletController(this);
		new File(ConstantDef.DIR_MAIN_DATA_IMAGE).mkdirs();
		loadUserLoginInfo(getSharedPreferences(ConstantDef.STRING_RMSKEY_USERINFO, Context.MODE_PRIVATE)
			.getString(ConstantDef.STRING_RMSKEY_USERINFO, ""));
		// Loading comes before Start so the upload loop begins with the restored items rather than
		// an empty list.
		m_midletController.loadImageListFromFile();
		m_midletController.Start();

		setContentView(R.layout.jiepai_main);
		findViewById(R.id.takeButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(HandJiePaiMidlet.this, TakePhotoActivity.class));
			}
		});
		findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(HandJiePaiMidlet.this, PhotoListTabsActivity.class));
			}
		});

		// 检查新版本
		m_updateHandler = new UpdateDialogHandler();
		try
		{
			// Any exception while queuing the check is swallowed, so a failed check never stops
			// the start.
			RequestManager.getInstance().loadRssXml(RequestJob.REQ_TASK_PARAM_DESCRIPTION_SOFTUPGRADE, this, true,
				ConstantDef.SERVICE_APPUPDATE_URL + ConstantDef.URL_PARAM_NAME_SOFTVERSION + "=" + ConstantDef.MIDLET_VERSION
					+ "&amp;" + ConstantDef.URL_PARAM_NAME_PLATNAME + "=" + ConstantDef.SOFTPLATFORM_NAME);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onDestroy()
	{
		m_midletController.Stop();
		super.onDestroy();
	}

	// 版本检查的回应：有新版本时带下载地址和提示
	public void responseReceived(HttpConnector conn, Object param)
	{
		try
		{
			// find1stByName searches the whole tree depth-first, so url and message are found at
			// any depth; a parse failure falls into the empty catch and shows no prompt.
			XML xml = KXMLparser.parser(conn.getResponseData());
			XML url = xml.find1stByName("url");
			XML message = xml.find1stByName("message");
			if (url != null && message != null && !url.getText().equals(""))
			{
				m_softUpdateUrl = url.getText();
				m_updateHandler.sendMessage(m_updateHandler.obtainMessage(ConstantDef.MSG_APP_UPGRADE_NOTIFY, message.getText()));
			}
		}
		catch (Exception e)
		{
		}
	}

	public boolean writeToPrivateFile(String strFilename, String strText)
	{
		try
		{
			// MODE_PRIVATE replaces earlier content of the file; any exception gives false instead
			// of propagating.
			FileOutputStream out = openFileOutput(strFilename, Context.MODE_PRIVATE);
			out.write(strText.getBytes("UTF-8"));
			out.close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// 文件不存在时返回""
	public String readFromPrivateFile(String strFilename)
	{
		try
		{
			InputStream in = openFileInput(strFilename);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
			{
				data.write(buffer, 0, n);
			}
			in.close();
			// Decoding only after all chunks are gathered keeps a UTF-8 character that straddles
			// two 1024-byte reads intact.
			return data.toString("UTF-8");
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public String getPlatformInfo()
	{
		return ConstantDef.SOFTPLATFORM_NAME + "/" + ConstantDef.MIDLET_VERSION;
	}

	public String GetUniqueID()
	{
		return SystemInfo.getIMEI();
	}

	// 存储格式：name====value####name====value
	public String getCookies()
	{
		String strCookies = "";
		// A stored "a====1####b====2" becomes the header value "a=1; b=2"; empty items are
		// skipped.
		for (String strItem : split(SystemInfo.getCookie(), ConstantDef.STRING_COOKIE_SPLIT_ITEM))
		{
			if (!strItem.equals(""))
			{
				strCookies += (strCookies.equals("") ? "" : "; ")
					+ strItem.replace(ConstantDef.STRING_COOKIE_SPLIT_KEYVALUE, "=");
			}
		}
		return strCookies;
	}

	// 只保留Set-Cookie的name=value，同名的替换
	public void addCookies(String strSetCookie)
	{
		// Attributes after the first ';' are dropped: "sid=abc; Path=/" keeps "sid=abc". No '=',
		// or an empty name before it, leaves the stored cookies unchanged.
		String strPair = strSetCookie.split(";")[0];
		int nEqual = strPair.indexOf('=');
		if (nEqual <= 0)
		{
			return;
		}
		String strName = strPair.substring(0, nEqual).trim();
		String strCookies = strName + ConstantDef.STRING_COOKIE_SPLIT_KEYVALUE + strPair.substring(nEqual + 1).trim();
		// The new pair goes first, followed by every stored item not starting with the same name
		// plus separator, so a same-name cookie is replaced while "sidx" survives an update to
		// "sid".
		for (String strItem : split(SystemInfo.getCookie(), ConstantDef.STRING_COOKIE_SPLIT_ITEM))
		{
			if (!strItem.equals("") && !strItem.startsWith(strName + ConstantDef.STRING_COOKIE_SPLIT_KEYVALUE))
			{
				strCookies += ConstantDef.STRING_COOKIE_SPLIT_ITEM + strItem;
			}
		}
		SystemInfo.saveCookie(strCookies);
	}

	// 登录信息：USERNAME~~name||PASSWORD~~pwd||USERID~~id
	public void saveUserLoginInfoFromCookie(String strCookie)
	{
		getSharedPreferences(ConstantDef.STRING_RMSKEY_USERINFO, Context.MODE_PRIVATE).edit()
			.putString(ConstantDef.STRING_RMSKEY_USERINFO, strCookie).commit();
		loadUserLoginInfo(strCookie);
	}

	private void loadUserLoginInfo(String strInfo)
	{
		// Keys absent from the string keep their old values and unknown keys are ignored;
		// "PASSWORD~~a~~b" gives "a", since only the second piece is kept.
		for (String strItem : split(strInfo, ConstantDef.STRING_ITEM_SPLIT))
		{
			String[] keyValue = split(strItem, ConstantDef.STRING_KEYVALUE_SPLIT);
			String strValue = (keyValue.length > 1) ? keyValue[1] : "";
			if (keyValue[0].equals(ConstantDef.CONFIG_PARAM_NAME_USERNAME))
			{
				m_username = strValue;
			}
			else if (keyValue[0].equals(ConstantDef.CONFIG_PARAM_NAME_PASSWORD))
			{
				m_password = strValue;
			}
			else if (keyValue[0].equals(ConstantDef.CONFIG_PARAM_NAME_USERID))
			{
				m_userid = strValue;
			}
		}
	}

	private static String[] split(String strText, String strSplit)
	{
		// Pattern.quote makes the separator literal instead of a regex; split also drops trailing
		// empty pieces and turns "" into one empty piece.
		return strText.split(Pattern.quote(strSplit));
	}

	// 最近一次的定位，没有则保持0
	public void GetLocationGpsInfo(SLocationGpsInfo info)
	{
		try
		{
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The network provider is asked only when GPS has no last fix; with neither, or on any
			// exception such as a missing permission, info keeps its values.
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
			{
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null)
			{
				info.dblLongitude = location.getLongitude();
				info.dblLatitude = location.getLatitude();
			}
		}
		catch (Exception e)
		{
		}
	}

	// J2ME的platformRequest
	public void makePlatformRequest(String strUrl)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
	}

	// J2ME的destroyApp
	public void exitMyApp(boolean bUnconditional)
	{
		// Stops the controller, saves the list, then finishes; onDestroy will call Stop again.
		m_midletController.Stop();
		m_midletController.saveImageListToFile();
		finish();
	}
}
