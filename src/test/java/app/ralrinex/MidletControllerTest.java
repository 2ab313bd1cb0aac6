/*
 * Covers three things: the saved list's round trip through a second controller, resolving redirect
 * locations against a previous URL, and Anchor's ampersand handling.
 */
package app.ralrinex;

import com.bratelor.browser.Anchor;
import com.bratelor.browser.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MidletControllerTest extends AppTestCase
{
	// the list survives a restart; an item caught uploading comes back waiting
	@Test
	public void savedListSurvivesRestart() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		assertTrue(app.m_midletController.findImageItemNew().isEmpty());
		// Stopped before adding items so the upload loop does not alter their status before they
		// are saved.
		app.m_midletController.Stop();
		// A space, an ampersand, angle brackets and CJK characters check that markup characters
		// and UTF-8 survive the XML file.
		String text = "a b & <c> 街拍";
		app.m_midletController.addImageItem(new ImageItemBean("i1", ImageItemBean.UPLOAD_STATUS_UPLOADING, text, "120.5", "30.25", "jpg", "2026-01-02 03:04:05", "12"));
		app.m_midletController.addImageItem(new ImageItemBean("i2", ImageItemBean.UPLOAD_STATUS_NEW, "", "0.0", "0.0", "jpg", "2026-01-01 00:00:00", "1"));
		app.m_midletController.saveImageListToFile();

		// A second controller on the same activity reads the file as a restart would, without
		// starting a new activity.
		MidletController restarted = new MidletController(app);
		restarted.loadImageListFromFile();

		ImageItemBean item = restarted.findImageItemById("i1");
		// i1 was saved as UPLOADING; loading hands it back as WAIT.
		assertEquals(ImageItemBean.UPLOAD_STATUS_WAIT, item.getStatus());
		assertEquals(text, item.getBody());
		assertEquals("120.5", item.getLon());
		assertEquals("30.25", item.getLat());
		assertEquals("2026-01-02 03:04:05", item.getTime());
		assertEquals("12", item.getSize());
		assertEquals("", restarted.findImageItemById("i2").getBody());
	}

	@Test
	public void redirectLocationBecomesAbsolute()
	{
		// The '/' inside the query checks that the query is ignored when finding the folder of the
		// previous URL.
		String prev = "http://h:81/a/b.php?x=1/2";
		assertEquals("http://o/c", Tools.encodeUrl(prev, "http://o/c"));
		assertEquals("http://h:81/c?y=1", Tools.encodeUrl(prev, "/c?y=1"));
		assertEquals("http://h:81/a/c.php", Tools.encodeUrl(prev, "c.php"));
		assertEquals("http://h:81/c", Tools.encodeUrl("http://h:81", "c"));
	}

	@Test
	public void anchorHrefTurnsMarkupAmpersands()
	{
		Anchor anchor = new Anchor();
		anchor.setHref("http://h/?m=wap&amp;a=b&amp;c=d");
		assertEquals("http://h/?m=wap&a=b&c=d", anchor.getHref());
	}
}
