/*
 * Handles the cancel button of the update prompt; its click does nothing, so the app keeps
 * running.
 */
package app.ralrinex;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener
{
	UpdateDialogHandler	outer;

	UpdateCancelListener(UpdateDialogHandler handler)
	{
		outer = handler;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
	}

}
