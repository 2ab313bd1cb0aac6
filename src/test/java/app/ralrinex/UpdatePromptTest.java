/*
 * Tests the version prompt shown when the app starts. newestVersion hands m_newest to the base
 * test case; each test waits until a dialog appears and presses one of its buttons. It then checks
 * the download intent, the dialog state and whether the app finishes.
 */
package app.ralrinex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bratelor.common.ConstantDef;
import com.bratelor.network.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest extends AppTestCase
{
	/**
	 * The version the server side reports; sameVersionShowsNothing lowers it.
	 */
	private String m_newest = "1.14";

	@Override
	protected String newestVersion()
	{
		return m_newest;
	}

	private AlertDialog startAndWaitForDialog() throws Exception
	{
		startApp();
		// The dialog appears only after the check is answered, so the test polls for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// a newer version is offered; 确定 opens its download and closes the app
	@Test
	public void newerVersionOpensDownload() throws Exception
	{
		AlertDialog dialog = startAndWaitForDialog();
		assertEquals("发现新版本1.14，是否下载？", shadowOf(dialog).getMessage());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the click posted to the main looper before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		HandJiePaiMidlet app = m_app.get();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:" + m_server.getPort() + "/?a=download&version=1.14", download.getDataString());
		assertEquals(app.m_softUpdateUrl, download.getDataString());
		assertTrue(app.isFinishing());
	}

	@Test
	public void cancelKeepsAppRunning() throws Exception
	{
		AlertDialog dialog = startAndWaitForDialog();

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertFalse(m_app.get().isFinishing());
		assertNull(shadowOf(m_app.get()).getNextStartedActivity());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception
	{
		m_server.stop();
		// The server is stopped and m_newest lowered before pointAtStandIn and startApp, so
		// whatever reads newestVersion() from here on gets 1.13.
		m_newest = "1.13";
		pointAtStandIn();
		startApp();
		// common requests run one after another: once a later one is answered, the check was too
		AtomicBoolean answered = new AtomicBoolean();
		RequestManager.getInstance().loadRssXml("later", (conn, param) -> answered.set(true), true, ConstantDef.SERVICE_APPUPDATE_URL);
		waitFor(answered::get);

		// Nothing was shown, although the check has been answered.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
