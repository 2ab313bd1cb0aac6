/*
 * Turns an upgrade-notify message into a confirm/cancel dialog showing the text carried in the
 * message.
 */
package app.ralrinex;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.bratelor.common.ConstantDef;

class UpdateDialogHandler extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// software update prompt; msg.obj carries the message text
			case ConstantDef.MSG_APP_UPGRADE_NOTIFY:
				HandJiePaiMidlet pThis = HandJiePaiMidlet.getInstance();
				// Shows no dialog without text or an app instance, since the instance is the
				// dialog's context.
				if (msg.obj != null && pThis != null)
				{
					String strMsg = (String) msg.obj;
					new AlertDialog.Builder(pThis)
							.setTitle("提示")
							.setMessage(strMsg)
							.setPositiveButton("确定", new UpdateConfirmListener(this))
							.setNegativeButton("取消", new UpdateCancelListener(this))
							.show();
				}
				break;

		}

		// Every message, matched or not, still goes to the base handler.
		super.handleMessage(msg);
	}

}
