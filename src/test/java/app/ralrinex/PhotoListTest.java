/*
 * Fills the controller with items in each status while uploads are stopped, then opens
 * PhotoListTabsActivity. For each tab it checks the label, the list activity opened, which items
 * show and in what order, the row text and the detail intent a tap sends. A second test reads each
 * status line from an adapter holding one item.
 */
package app.ralrinex;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoListTest extends AppTestCase
{
	/**
	 * Each row holds the tab tag, its label, the list activity's simple name and the "from" extra
	 * the detail receives, then the expected item ids in display order.
	 */
	private static final String[][] TABS = {
		{"tab1", "上传中", "PhotoListViewUploadingActivity", "listuploading", "f1", "w1"},
		{"tab2", "未上传", "PhotoListViewNewActivity", "listnew", "n2", "n1"},
		{"tab3", "已上传", "PhotoListViewUploadedActivity", "listuploaded", "s1"},
	};

	// three tabs open the uploading, new and uploaded lists, newest first; a tap opens the detail
	@Test
	public void tabsShowListsByStatus() throws Exception
	{
		// Uploads are stopped so the statuses given below stay as set.
		HandJiePaiMidlet app = startAppWithoutUploads();
		MidletController controller = app.m_midletController;
		// The newer item comes first within a tab: f1 is newer than w1 and n2 newer than n1, which
		// is why TABS lists them first.
		controller.addImageItem(new ImageItemBean("w1", ImageItemBean.UPLOAD_STATUS_WAIT, "等一下", "0", "0", "jpg", "2026-01-01 01:00:00", "1"));
		controller.addImageItem(new ImageItemBean("f1", ImageItemBean.UPLOAD_STATUS_FAIL, "失败了", "0", "0", "jpg", "2026-01-03 01:00:00", "1"));
		controller.addImageItem(new ImageItemBean("n1", ImageItemBean.UPLOAD_STATUS_NEW, "新的", "0", "0", "jpg", "2026-01-01 02:00:00", "1"));
		controller.addImageItem(new ImageItemBean("n2", ImageItemBean.UPLOAD_STATUS_UNKNOWN, "", "0", "0", "jpg", "2026-01-02 02:00:00", "1"));
		controller.addImageItem(new ImageItemBean("s1", ImageItemBean.UPLOAD_STATUS_SUCCESS, "好了", "0", "0", "jpg", "2026-01-01 03:00:00", "1"));

		TabHost tabs = Robolectric.buildActivity(PhotoListTabsActivity.class).setup().get().getTabHost();
		for (String[] tab : TABS)
		{
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getSpecByTag(tab[0]));
			assertEquals(tab[1], spec.getIndicatorLabel());
			Intent intent = spec.getContentAsIntent();
			assertEquals("app.ralrinex." + tab[2], intent.getComponent().getClassName());

			@SuppressWarnings("unchecked")
			Activity list = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			ListView view = list.findViewById(android.R.id.list);
			// Ids start at index 4, so the row count is the length minus 4: the first tab has 6
			// entries and shows 2 rows.
			assertEquals(tab.length - 4, view.getAdapter().getCount());
			for (int i = 4; i < tab.length; i++)
			{
				ImageItemBean item = controller.findImageItemById(tab[i]);
				assertEquals(item, view.getAdapter().getItem(i - 4));
			}
			ImageItemBean first = controller.findImageItemById(tab[4]);
			android.view.View row = view.getAdapter().getView(0, null, view);
			assertEquals(first.getBody(), ((TextView) row.findViewById(R.id.title)).getText().toString());
			String time = ((TextView) row.findViewById(R.id.time)).getText().toString();
			// The time view holds three lines; only the first, the time label with the time, is
			// compared here.
			assertEquals("时间：" + first.getTime(), time.substring(0, time.indexOf('\n')));

			view.performItemClick(row, 0, 0);
			Intent detail = shadowOf(list).getNextStartedActivity();
			assertEquals(PhotoUpdateActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(tab[4], detail.getStringExtra("imageid"));
			assertEquals(tab[3], detail.getStringExtra("from"));
		}
	}

	@Test
	public void rowTellsStatus() throws Exception
	{
		HandJiePaiMidlet app = startAppWithoutUploads();
		String[] shown = {"未知状态", "新拍未传", "正在上传", "等待上传", "停止上传", "上传失败", "上传成功"};
		for (int status = 0; status < shown.length; status++)
		{
			// Each status value from 0 to 6 is used directly; size "1" shows as "1KB" and time "t"
			// as it stands.
			ImageItemBean item = new ImageItemBean("r" + status, status, "", "0", "0", "jpg", "t", "1");
			PhotoListAdapter adapter = new PhotoListAdapter(app, java.util.Collections.singletonList(item));
			TextView time = adapter.getView(0, null, null).findViewById(R.id.time);
			assertEquals("时间：t\n大小：1KB\n状态：" + shown[status], time.getText().toString());
		}
	}
}
