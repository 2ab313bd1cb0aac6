package com.bratelor.osapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import app.ralrinex.HandJiePaiMidlet;

import com.bratelor.common.CommonFunc;

import java.util.Vector;

/**
 * This class is used to get (search) system functions
 */
public class SystemInfo {
	
	// Definition of supported system function
	final public static int FUNC_FILE = 0;
	/**
	 * These IDs index CLASS_PACKAGE_DEPENDENCY, so the array order must follow them.
	 */
	final public static int FUNC_SMS = 1;
	final public static int FUNC_HTTP_CONN = 2;
	final public static int FUNC_LOCATION = 3;
	final public static int FUNC_CALL = 4;
	
	// For each supported system function either the class to probe for,
	// or "true" when the function is always supported
	private static final String[] CLASS_PACKAGE_DEPENDENCY = {
		"javax.microedition.io.file.FileConnection",
		"javax.wireless.messaging.MessageConnection", 
		"true",
		"javax.microedition.location.Coordinates", 
		"true",
		};
	
	/**
	 * Function:  isSupportSystemFunc
	 * Purpose:   check the passed system function whether supported
	 * @param iFunc -- function ID to check
	 * @return       boolean -- support or not
	 */
	public static boolean isSupportSystemFunc(int iFunc){
		// iFunc must be 0..4, and any other value throws ArrayIndexOutOfBoundsException to the
		// caller.
		boolean bSupport = false;
		if("true".equals(CLASS_PACKAGE_DEPENDENCY[iFunc])){
			// always supported
			bSupport = true;
		}else{
			try {
				// throws ClassNotFoundException if the class does not exist
				Class.forName(CLASS_PACKAGE_DEPENDENCY[iFunc]);
				bSupport = true;
			} catch (ClassNotFoundException e) {
				// ignore
			}
		}
		return bSupport;
	}
	
	/**
	 * Function:  isLocationApiSupported
	 * Purpose:   check whether the GPS location provider is enabled
	 * @return       boolean -- support or not
	 */
	public static boolean isLocationApiSupported(){
		boolean result = false;
		try {
			LocationManager locationManager = (LocationManager) HandJiePaiMidlet.getInstance().getSystemService(Context.LOCATION_SERVICE);
			// This tells whether the GPS provider is enabled, not whether a location API exists. A
			// null manager or any exception gives false.
			result = (locationManager == null) ? false : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * get IMEI code, when not available falls back to the IMUI
	 * @return
	 */
	public static String getIMEI() {
		// Returns "" on any exception. If the device ID is null or empty it falls back to the
		// persisted IMUI.
		String result = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) HandJiePaiMidlet.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	        String imei = telephonyManager.getDeviceId();
	        if(imei == null || imei.length() == 0)
	        	imei = getIMUI();
	        result = imei;
		} catch (Exception e) {
			
		}
		return result;
	}


	/**
	 * get the sim code of mobile phone
	 * 
	 * @return
	 */
	public static String getIMSI() {
		String result = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) HandJiePaiMidlet.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			// No null check is made, so the caller may receive null.
			result = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * 1、if IMEI is not valid, we need to build a IMUI
	 * 2、IMUI is built by adding prefix "IMUI_" to random string
	 * 3、we need to store IMUI to SharePreferences
	 * @return
	 */
	public static String getIMUI() {
		// The value is generated once and stored, so later calls return the same string. The
		// preference file name and key are the same text. Any exception gives "" and nothing is
		// stored.
		String imui = "";
		try {
			SharedPreferences settings = HandJiePaiMidlet.getInstance().getSharedPreferences("TAO_J2ME_IMUI_KEY", Context.MODE_PRIVATE);
			if(settings!= null)
				imui = settings.getString("TAO_J2ME_IMUI_KEY", "");
			if(imui == null || imui.length() == 0){
				// If settings is null, nothing is stored and each call returns a new random value.
				imui = "IMUI_" + CommonFunc.getRandomString(15);
				if(settings!= null){
					SharedPreferences.Editor editor = settings.edit();
					if(editor!= null){
						editor.putString("TAO_J2ME_IMUI_KEY", imui);
						editor.commit();
					}
				}
			}
		} catch (Exception e) {
			imui = "";
		}
		return imui;
	}

	/**
	 * get the cookie field value from SharePreferences
	 * if field is not existed, returns ""
	 * @return String
	 */
	public static String getCookie() {
		String cookie = "";
		try {
			SharedPreferences settings = HandJiePaiMidlet.getInstance().getSharedPreferences("TAO_J2ME_COOKIE_KEY", Context.MODE_PRIVATE);
			if(settings!= null)
				cookie = settings.getString("TAO_J2ME_COOKIE_KEY", "");
		} catch (Exception e) {
			cookie = "";
		}
		return cookie;
	}
	
	/**
	 * save the cookie value to SharePreferences
	 * @return boolean -- success or not
	 */
	public static boolean saveCookie(String cookie){
		boolean result = false;
		try {
			SharedPreferences settings = HandJiePaiMidlet.getInstance().getSharedPreferences("TAO_J2ME_COOKIE_KEY", Context.MODE_PRIVATE);
			if(settings!= null){
				SharedPreferences.Editor editor = settings.edit();
				if(editor!= null){
					editor.putString("TAO_J2ME_COOKIE_KEY", cookie);
					editor.commit();
				}
			}
			// true means only that no exception was thrown. A null settings or editor, and the
			// commit result, are not checked.
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * get the last GPS value from SharePreferences
	 * if field is not existed, returns ""
	 * @return String
	 */
	public static String getGpsLast() {
		String result = "";
		try {
			SharedPreferences settings = HandJiePaiMidlet.getInstance().getSharedPreferences("TAO_J2ME_GPS_KEY", Context.MODE_PRIVATE);
			if(settings!= null)
				result = settings.getString("TAO_J2ME_GPS_KEY", "");
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
	
	/**
	 * save the last GPS value to SharePreferences
	 * @return boolean -- success or not
	 */
	public static boolean saveGpsLast(String gps){
		boolean result = false;
		try {
			SharedPreferences settings = HandJiePaiMidlet.getInstance().getSharedPreferences("TAO_J2ME_GPS_KEY", Context.MODE_PRIVATE);
			if(settings!= null){
				SharedPreferences.Editor editor = settings.edit();
				if(editor!= null){
					editor.putString("TAO_J2ME_GPS_KEY", gps);
					editor.commit();
				}
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public static String getConfigInfo() {
		String configInfo = "";
		try {
			SharedPreferences settings = HandJiePaiMidlet.getInstance().getSharedPreferences("TAO_J2ME_CONFIGINFO_KEY", Context.MODE_PRIVATE);
			if(settings!= null)
				configInfo = settings.getString("TAO_J2ME_CONFIGINFO_KEY", "");
		} catch (Exception e) {
			configInfo = "";
		}
		return configInfo;
	}
	
	public static boolean saveConfigInfo(String strConfigInfo){
		boolean result = false;
		// A null or empty value returns false and leaves the stored value as it is, so this method
		// cannot clear it.
		if(strConfigInfo == null || strConfigInfo.length() == 0) 
			return result;
		try {
			SharedPreferences settings = HandJiePaiMidlet.getInstance().getSharedPreferences("TAO_J2ME_CONFIGINFO_KEY", Context.MODE_PRIVATE);
			if(settings!= null){
				SharedPreferences.Editor editor = settings.edit();
				if(editor!= null){
					editor.putString("TAO_J2ME_CONFIGINFO_KEY", strConfigInfo);
					editor.commit();
				}
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * get current phone position cell id, not supported, returns ""
	 * @return
	 */
	public static String getCellID() {
		return "";
	}
	
	/**
	 * get current LAC, not supported, returns ""
	 * @return
	 */
	public static String getLAC(){
		return "";
	}
	
	/**
	 * get current MNC, not supported, returns ""
	 * @return
	 */
	public static String getMNC(){
		return "";
	}
	
	/**
	 * get current MCC, not supported, returns ""
	 * @return
	 */
	public static String getMCC(){
		return "";
	}
	
	/**
	 * get phone bookcontact list
	 * @return mobile phone native phone bookcontact list, 
	 * @throws Exception 
	 */
	public static Vector getNativeContactList() throws Exception {
		// Always returns null, and callers must handle that.
		return null;
	}
}
