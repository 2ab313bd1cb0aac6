package app.ralrinex;

import android.content.Intent;
import android.os.Looper;

import com.bratelor.common.ConstantDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import photoservice.PhotoServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the picture folder at a temporary folder and the service URLs at the photo service
 * stand-in on 127.0.0.1, and starts the app as the launcher does.
 */
public abstract class AppTestCase
{
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	protected PhotoServiceStub m_server;
	protected File m_serverFolder;
	protected ActivityController<? extends HandJiePaiMidlet> m_app;

	protected String newestVersion()
	{
		return ConstantDef.MIDLET_VERSION;
	}

	@Before
	public void pointAtStandIn() throws Exception
	{
		ConstantDef.DIR_MAIN_DATA_IMAGE = m_tmp.getRoot() + "/picture/";
		m_serverFolder = new File(m_tmp.getRoot(), "server");
		m_serverFolder.mkdirs();
		m_server = new PhotoServiceStub(0, m_serverFolder, newestVersion());
		String base = "http://127.0.0.1:" + m_server.getPort() + "/";
		ConstantDef.SERVICE_JIEPAI_POST_URL = base + "?m=wap&amp;a=do_client_jiepai_action&amp;conttype=playsquare&amp;mode=post&amp;";
		ConstantDef.SERVICE_APPUPDATE_URL = base + "?m=wap&amp;a=do_client_check_version&amp;";
	}

	@After
	public void stopAll()
	{
		if (HandJiePaiMidlet.getInstance() != null && HandJiePaiMidlet.getInstance().m_midletController != null)
		{
			HandJiePaiMidlet.getInstance().m_midletController.Stop();
		}
		m_server.stop();
	}

	@SuppressWarnings("unchecked")
	protected HandJiePaiMidlet startApp() throws Exception
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage("app.ralrinex");
		Class<? extends HandJiePaiMidlet> start = (Class<? extends HandJiePaiMidlet>) Class.forName(launch.getComponent().getClassName());
		m_app = Robolectric.buildActivity(start, launch).setup();
		return m_app.get();
	}

	// the started app with its upload loop stopped, so items keep the status that a screen gives them
	protected HandJiePaiMidlet startAppWithoutUploads() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		// the loop ends after its current pass
		app.m_midletController.Stop();
		Thread.sleep(1100);
		return app;
	}

	// a real small JPEG in the picture folder
	protected static File writeJpeg(String strImageId) throws Exception
	{
		File photo = new File(ConstantDef.DIR_MAIN_DATA_IMAGE + strImageId + ".jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		return photo;
	}

	// lets the main thread handle what other threads posted to it, until the condition holds
	protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			Thread.sleep(50);
		}
		while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}
}
