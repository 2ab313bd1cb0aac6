/*
 * Opens the new list with one NEW item while uploads are stopped, then drives PhotoUpdateActivity
 * for that item. The change button's label follows the status and either queues or stops the
 * upload. Update rewrites only the text, and a confirmed delete removes the item, its file and its
 * row. All three actions are refused while the item uploads. An observer on the list adapter
 * counts refreshes, so each test can check that the opening list was told of the change.
 */
package app.ralrinex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoUpdateActivityTest extends AppTestCase
{
	private HandJiePaiMidlet m_app;
	private ListView m_list;
	/**
	 * Counts onChanged calls on the new list's adapter, one per refresh of that list.
	 */
	private int m_refreshes = 0;

	// the new list is open, as when the user tapped one of its rows
	private void openNewList() throws Exception
	{
		m_app = startAppWithoutUploads();
		m_app.m_midletController.addImageItem(new ImageItemBean("d1", ImageItemBean.UPLOAD_STATUS_NEW, "", "0", "0", "jpg", "2026-01-01 00:00:00", "1"));
		// The list activity must exist before the detail opens, since the detail is expected to
		// refresh it.
		m_list = Robolectric.buildActivity(PhotoListViewNewActivity.class).setup().get().findViewById(android.R.id.list);
		m_list.getAdapter().registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				m_refreshes++;
			}
		});
	}

	private PhotoUpdateActivity openDetail(String strImageId, String strFrom)
	{
		Intent intent = new Intent(m_app, PhotoUpdateActivity.class);
		intent.putExtra("imageid", strImageId);
		// "listnew" names the list the detail came from, the same value the new list's rows send.
		intent.putExtra("from", strFrom);
		return Robolectric.buildActivity(PhotoUpdateActivity.class, intent).setup().get();
	}

	private ImageItemBean item(String strImageId)
	{
		return m_app.m_midletController.findImageItemById(strImageId);
	}

	private static void confirm()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// upload from the detail queues the photo, saves the list and refreshes the opening list
	@Test
	public void changeQueuesPhotoAndRefreshesList() throws Exception
	{
		openNewList();
		PhotoUpdateActivity detail = openDetail("d1", "listnew");
		Button change = detail.findViewById(R.id.changeButton);
		assertEquals("上传", change.getText().toString());
		EditText text = detail.findViewById(R.id.photoInfo);
		assertEquals(ConstantDef.STRING_IMAGE_INFOR_DEFAULT, text.getText().toString());

		change.performClick();
		// Idling runs work posted to the main thread, such as the list refresh counted below.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(ImageItemBean.UPLOAD_STATUS_WAIT, item("d1").getStatus());
		assertEquals("", item("d1").getBody());
		assertTrue(m_app.readFromPrivateFile(ConstantDef.IMAGE_LIST_FILE_XML).contains("<id>d1</id><status>3</status>"));
		assertEquals(1, m_refreshes);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void changeButtonFollowsStatus() throws Exception
	{
		openNewList();
		int[] statuses = {ImageItemBean.UPLOAD_STATUS_FAIL, ImageItemBean.UPLOAD_STATUS_STOP, ImageItemBean.UPLOAD_STATUS_WAIT, ImageItemBean.UPLOAD_STATUS_SUCCESS};
		// null marks a status whose button is hidden; a successful upload offers no change.
		String[] labels = {"重传", "重传", "停止", null};
		for (int i = 0; i < statuses.length; i++)
		{
			// Each openDetail builds a new activity, which reads the item's status at that moment.
			item("d1").setStatus(statuses[i]);
			Button change = openDetail("d1", "listnew").findViewById(R.id.changeButton);
			if (labels[i] == null)
			{
				assertEquals(View.GONE, change.getVisibility());
			}
			else
			{
				assertEquals(labels[i], change.getText().toString());
			}
		}
		// 停止 stops a waiting photo
		item("d1").setStatus(ImageItemBean.UPLOAD_STATUS_WAIT);
		openDetail("d1", "listnew").findViewById(R.id.changeButton).performClick();
		// A waiting item stops at once, with no dialog, and keeps its empty text.
		assertEquals(ImageItemBean.UPLOAD_STATUS_STOP, item("d1").getStatus());
		assertEquals("", item("d1").getBody());
	}

	// update changes the text alone; delete, confirmed, removes the photo and its row
	@Test
	public void updateTextAndDelete() throws Exception
	{
		openNewList();
		File photo = writeJpeg("d1");
		PhotoUpdateActivity detail = openDetail("d1", "listnew");
		((EditText) detail.findViewById(R.id.photoInfo)).setText("新的说明");
		detail.findViewById(R.id.updateButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新的说明", item("d1").getBody());
		// Updating the text leaves the status NEW and refreshes the list once.
		assertEquals(ImageItemBean.UPLOAD_STATUS_NEW, item("d1").getStatus());
		assertEquals(1, m_refreshes);

		detail = openDetail("d1", "listnew");
		assertEquals("新的说明", ((EditText) detail.findViewById(R.id.photoInfo)).getText().toString());
		detail.findViewById(R.id.deleteButton).performClick();
		confirm();

		assertNull(item("d1"));
		assertFalse(photo.exists());
		// The saved list no longer mentions d1, and the refreshed open list shows no rows.
		assertFalse(m_app.readFromPrivateFile(ConstantDef.IMAGE_LIST_FILE_XML).contains("d1"));
		assertEquals(0, m_list.getAdapter().getCount());
		assertTrue(detail.isFinishing());
	}

	// while a photo is uploading, each change is refused
	@Test
	public void uploadingPhotoRefusesChanges() throws Exception
	{
		openNewList();
		item("d1").setStatus(ImageItemBean.UPLOAD_STATUS_WAIT);
		PhotoUpdateActivity detail = openDetail("d1", "listnew");
		// Opened while WAIT, then switched to UPLOADING, so each button must check the status at
		// the moment it is clicked.
		item("d1").setStatus(ImageItemBean.UPLOAD_STATUS_UPLOADING);

		detail.findViewById(R.id.changeButton).performClick();
		assertEquals("正在上传，不能更新状态", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.updateButton).performClick();
		assertEquals("正在上传，不能更新", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.deleteButton).performClick();
		// Delete still asks first; its refusal comes only after the confirmation.
		confirm();
		assertEquals("正在上传，不能删除", ShadowToast.getTextOfLatestToast());

		assertEquals(ImageItemBean.UPLOAD_STATUS_UPLOADING, item("d1").getStatus());
		assertEquals("", item("d1").getBody());
		// Nothing changed, and the detail stays open after each refusal.
		assertFalse(detail.isFinishing());
	}
}
