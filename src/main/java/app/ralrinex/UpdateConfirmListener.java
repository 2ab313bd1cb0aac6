/*
 * Handles the confirm button of the update prompt by opening the update address held on the app
 * instance, then exiting the app.
 */
package app.ralrinex;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	UpdateDialogHandler	outer;

	UpdateConfirmListener(UpdateDialogHandler handler)
	{
		outer = handler;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		HandJiePaiMidlet
				.getInstance()
				.makePlatformRequest(
						HandJiePaiMidlet.getInstance().m_softUpdateUrl);
		HandJiePaiMidlet.getInstance().exitMyApp(true);
	}
}
