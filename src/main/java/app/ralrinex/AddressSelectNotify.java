/*
 * Callback reporting a selected URL, extension and key with an OK-or-cancel code.
 */
package app.ralrinex;

public interface AddressSelectNotify
{
	public static final int COMMAND_OK = 0;
	public static final int COMMAND_CANCEL = 1;
	
	public void AddressNotifyResult(String strUrl, String strExt, String strKey, int nCommandId);
};
