/*
 * Tests the upload loop of the app's controller. queue starts the app, records the arg1 of each
 * status notice the controller sends, adds a waiting photo item and saves the list. Tests then
 * wait until the notices and the saved list reach the expected state, and compare the item's
 * status with what m_server stored. Two more tests count the threads running the loop across Stop
 * and Start, and drive SocketFileUpload's HTTP upload by hand.
 */
package app.ralrinex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SocketFileUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestCase
{
	private HandJiePaiMidlet m_app;
	private final List<Integer> m_notified = new ArrayList<Integer>();

	// a photo queued as the preview's upload button does, in the started app
	private ImageItemBean queue(String strImageId) throws Exception
	{
		m_app = startApp();
		m_app.m_midletController.registListenHandler(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Each notice must be an upload status naming this photo.
				assertEquals(ConstantDef.MSG_UPLOAD_STATUS_NOTIFY, msg.what);
				assertEquals(strImageId, msg.obj);
				m_notified.add(msg.arg1);
			}
		});
		// The text holds & and <, so the body assertion checks that it passes through the saved
		// list and the multipart post unchanged.
		ImageItemBean item = new ImageItemBean(strImageId, ImageItemBean.UPLOAD_STATUS_WAIT, "街拍 & <文字>", "120.5", "30.25", "jpg", "2026-01-02 03:04:05", "1");
		m_app.m_midletController.addImageItem(item);
		m_app.m_midletController.saveImageListToFile();
		return item;
	}

	private String saved()
	{
		return m_app.readFromPrivateFile(ConstantDef.IMAGE_LIST_FILE_XML);
	}

	// the upload loop posts a waiting photo; it reaches the service and turns SUCCESS
	@Test
	public void waitingPhotoIsUploaded() throws Exception
	{
		File photo = writeJpeg("u1");
		ImageItemBean item = queue("u1");

		// the list is saved after the second notice
		waitFor(() -> m_notified.size() == 2 && saved().contains("<id>u1</id><status>6</status>"));

		assertEquals(ImageItemBean.UPLOAD_STATUS_SUCCESS, item.getStatus());
		assertEquals(List.of(0, 1), m_notified);
		// The bytes the server stored must equal the photo on disk.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(m_serverFolder, "u1.jpg").toPath()));
		Map<String, String> fields = m_server.m_posts.get("u1.jpg");
		assertEquals("街拍 & <文字>", fields.get("body"));
		assertEquals("120.5", fields.get("LON"));
		assertEquals("30.25", fields.get("LAT"));
		assertEquals("2026-01-02 03:04:05", fields.get("timestamp"));
	}

	/**
	 * Finds threads whose current stack has a frame of MidletController.run. It uses a set, so a
	 * thread with several such frames counts once.
	 */
	private static Set<Thread> uploadLoops()
	{
		Set<Thread> loops = new HashSet<Thread>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			for (StackTraceElement frame : stack)
			{
				if (frame.getClassName().equals(MidletController.class.getName()) && frame.getMethodName().equals("run"))
				{
					loops.add(thread);
				}
			}
		});
		return loops;
	}

	// a stop soon followed by a start leaves one upload loop
	@Test
	public void restartRunsOneLoop() throws Exception
	{
		// Loops already running, such as ones left by earlier tests in this JVM, are taken off
		// later.
		Set<Thread> before = uploadLoops();
		m_app = startApp();
		m_app.m_midletController.Stop();
		m_app.m_midletController.Start();
		// Gives the stopped loop time to return before the threads are counted.
		Thread.sleep(2500);

		Set<Thread> loops = uploadLoops();
		loops.removeAll(before);
		assertEquals(1, loops.size());
	}

	@Test
	public void refusedUploadFails() throws Exception
	{
		// Opening the file for writing and closing it at once leaves a zero-byte photo.
		new java.io.FileOutputStream(writeJpeg("u2")).close();
		ImageItemBean item = queue("u2");

		waitFor(() -> m_notified.size() == 2);

		assertEquals(ImageItemBean.UPLOAD_STATUS_FAIL, item.getStatus());
		assertEquals(List.of(0, 1), m_notified);
	}

	@Test
	public void photoWithoutFileIsRemoved() throws Exception
	{
		// No photo file is written for u3.
		queue("u3");

		waitFor(() -> m_notified.size() == 2 && !saved().contains("u3"));

		assertNull(m_app.m_midletController.findImageItemById("u3"));
		assertEquals(List.of(0, 2), m_notified);
	}

	// the same multipart upload over HttpConnection
	@Test
	public void uploadOverHttpConnection() throws Exception
	{
		startAppWithoutUploads();
		File photo = writeJpeg("h1");
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Every field gets a value with non-ASCII text. TAO_FILEKEY names upfile, the same field
		// name the file part gets from setPostData.
		for (String field : new String[] {"username", "body", "LON", "LAT", "timestamp"})
		{
			params.put(field, field + " 值");
		}
		params.put("TAO_FILEKEY", "upfile");
		SocketFileUpload upload = new SocketFileUpload("h1", null);
		// The constant holds &amp; where the URL has &, so it is unescaped here.
		upload.setPostData(ConstantDef.SERVICE_JIEPAI_POST_URL.replace("&amp;", "&"), "image/jpeg", SocketFileUpload.POST_SOURCE_DATA_TYPE_FILE,
			null, photo.getPath(), new Hashtable<String, String>(), params, "upfile", "h1.jpg");

		// 0 is the result expected from a completed upload.
		assertEquals(0, upload.doUploadHttp());

		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(m_serverFolder, "h1.jpg").toPath()));
		assertEquals("body 值", m_server.m_posts.get("h1.jpg").get("body"));
	}
}
