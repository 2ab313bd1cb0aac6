package ece.tool;

import android.util.Log;

/**
 * Debug log of the network and upload layers.
 */
public class Tools
{
	public static void log(String strMsg)
	{
		Log.d("jiepai", strMsg);
	}
}
