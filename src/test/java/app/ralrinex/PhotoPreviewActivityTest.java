/*
 * Opens PhotoPreviewActivity on a real JPEG with uploads stopped and checks its three exits.
 * Upload queues the item with typed text, save keeps it new with no text, and a confirmed discard
 * deletes the file without adding an item. Each exit starts the camera screen and finishes the
 * preview.
 */
package app.ralrinex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest extends AppTestCase
{
	private HandJiePaiMidlet m_app;
	private File m_photo;

	private PhotoPreviewActivity openPreview() throws Exception
	{
		// Touch mode lets the field react to the tap as on a touch screen; the body check after
		// typing shows the tap cleared the placeholder.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		m_app = startAppWithoutUploads();
		// writeJpeg writes a 64-pixel-wide image that shows 32 pixels wide, so the preview decodes
		// it at half size.
		m_photo = writeJpeg("p1");
		Intent intent = new Intent(m_app, PhotoPreviewActivity.class);
		intent.putExtra("imageid", "p1");
		intent.putExtra("time", "2026-01-02 03:04:05");
		intent.putExtra("lon", "120.5");
		intent.putExtra("lat", "30.25");
		intent.putExtra("ext", "jpg");
		intent.putExtra("size", "1");
		// The preview reads the photo from this full path; the other extras become the item's
		// fields, as the lon check after upload shows.
		intent.putExtra("filename", m_photo.getPath());
		return Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
	}

	private static void assertBackToCamera(PhotoPreviewActivity preview)
	{
		assertEquals(TakePhotoActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertTrue(preview.isFinishing());
	}

	// one finger tap, as a touch screen sends it
	private static void tap(View view)
	{
		// Down and up at the view's centre, 50 ms apart; the main looper then runs whatever the
		// touch posted.
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	// the photo shows; upload queues the text typed after one tap as WAIT and goes back to the camera
	@Test
	public void uploadQueuesPhotoWithText() throws Exception
	{
		PhotoPreviewActivity preview = openPreview();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) preview.findViewById(R.id.subPicImgView)).getDrawable();
		assertEquals(32, shown.getBitmap().getWidth());
		EditText text = preview.findViewById(R.id.photoInfo);
		assertEquals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT, text.getText().toString());
		tap(text);
		// Typed through an input connection as a keyboard would, not set directly.
		text.onCreateInputConnection(new EditorInfo()).commitText("鼓楼", 1);

		preview.findViewById(R.id.subButton).performClick();

		ImageItemBean item = m_app.m_midletController.findImageItemById("p1");
		assertEquals(ImageItemBean.UPLOAD_STATUS_WAIT, item.getStatus());
		assertEquals("鼓楼", item.getBody());
		assertEquals("120.5", item.getLon());
		// The list is written to private storage at once, not only when the app exits.
		assertTrue(m_app.readFromPrivateFile(ConstantDef.IMAGE_LIST_FILE_XML).contains("<id>p1</id><status>3</status>"));
		assertBackToCamera(preview);
	}

	// save keeps the photo as NEW, an untouched placeholder as no text
	@Test
	public void saveKeepsPhotoAsNew() throws Exception
	{
		PhotoPreviewActivity preview = openPreview();

		preview.findViewById(R.id.saveButton).performClick();

		ImageItemBean item = m_app.m_midletController.findImageItemById("p1");
		assertEquals(ImageItemBean.UPLOAD_STATUS_NEW, item.getStatus());
		// The placeholder was never touched, so the stored body is "" rather than the placeholder
		// text.
		assertEquals("", item.getBody());
		assertTrue(m_app.readFromPrivateFile(ConstantDef.IMAGE_LIST_FILE_XML).contains("<id>p1</id><status>1</status>"));
		assertBackToCamera(preview);
	}

	// discard asks first; confirmed, the file is deleted
	@Test
	public void discardDeletesPhotoWhenConfirmed() throws Exception
	{
		PhotoPreviewActivity preview = openPreview();

		preview.findViewById(R.id.returnMain).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定放弃上传?", shadowOf(dialog).getMessage());
		// The dialog alone deletes nothing; the file stays until the positive button is clicked
		// and the looper idles.
		assertTrue(m_photo.exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertFalse(m_photo.exists());
		assertEquals(null, m_app.m_midletController.findImageItemById("p1"));
		assertBackToCamera(preview);
	}
}
