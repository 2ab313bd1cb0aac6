/*
 * Writes a saved image list into private storage before the launcher start. It then checks that
 * onCreate loaded the list and created the picture folder, and that each home button starts its
 * own screen.
 */
package app.ralrinex;

import android.content.Intent;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HandJiePaiMidletTest extends AppTestCase
{
	// the launcher start loads the saved list, makes the picture folder and opens both screens
	@Test
	public void startLoadsListAndOpensScreens() throws Exception
	{
		// Mode 0 is MODE_PRIVATE. The file must exist before startApp because the list is loaded
		// during onCreate.
		FileOutputStream saved = RuntimeEnvironment.getApplication().openFileOutput(ConstantDef.IMAGE_LIST_FILE_XML, 0);
		saved.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><date>x</date><imagelist><item><id>a1</id><status>1</status>"
			+ "<lon>1</lon><lat>2</lat><time>2026-01-01 10:00:00</time><ext>jpg</ext><size>3</size><text>hi</text></item></imagelist></rss>").getBytes("UTF-8"));
		saved.close();

		HandJiePaiMidlet app = startApp();

		assertEquals("hi", app.m_midletController.findImageItemById("a1").getBody());
		assertTrue(new File(ConstantDef.DIR_MAIN_DATA_IMAGE).isDirectory());
		app.findViewById(R.id.takeButton).performClick();
		// getNextStartedActivity hands back the recorded intents one at a time, so each click is
		// checked against its own screen.
		Intent take = shadowOf(app).getNextStartedActivity();
		assertEquals(TakePhotoActivity.class.getName(), take.getComponent().getClassName());
		app.findViewById(R.id.shareButton).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(PhotoListTabsActivity.class.getName(), share.getComponent().getClassName());
	}
}
