/*
 * Robolectric tests for the photo-taking activity. Each test starts the app and sets its autofocus
 * flag. openCamera then builds the activity and fires the preview surface callbacks so the
 * activity opens its camera. A shot is then fired by the button or the camera key. Results are
 * read from the next started activity (which checkSaved compares with the file on disk), from
 * toasts, and from whether the activity finishes.
 */
package app.ralrinex;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bratelor.common.ConstantDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest extends AppTestCase
{
	private TakePhotoActivity m_take;
	/**
	 * Shadow of the activity's camera; set by openCamera and null before it runs.
	 */
	private ShadowCamera m_camera;

	// the phone creates the preview surface; the camera opens with it
	private void openCamera() throws Exception
	{
		m_take = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		SurfaceView surface = m_take.findViewById(R.id.surface_camera);
		SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Every registered callback gets surfaceCreated before surfaceChanged, the order in which
		// Android reports a new surface.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 640, 480);
		}
		// The camera is held only in a private field, so it is read by reflection; renaming
		// mCamera makes this throw NoSuchFieldException.
		java.lang.reflect.Field field = TakePhotoActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		m_camera = shadowOf((android.hardware.Camera) field.get(m_take));
	}

	/**
	 * Checks that the intent opens the preview activity and that its extras describe a jpg that
	 * was really written. It returns the extras for test-specific checks.
	 */
	private Bundle checkSaved(Intent preview) throws Exception
	{
		assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		Bundle extras = preview.getExtras();
		File photo = new File(ConstantDef.DIR_MAIN_DATA_IMAGE + extras.getString("imageid") + ".jpg");
		assertTrue(photo.exists());
		assertEquals(photo.getPath(), extras.getString("filename"));
		assertEquals("jpg", extras.getString("ext"));
		// The size is the file length in whole kilobytes by integer division: a 2500-byte photo
		// gives "2".
		assertEquals(String.valueOf(photo.length() / 1024), extras.getString("size"));
		assertTrue(extras.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		return extras;
	}

	// a shot without autofocus is saved with time and location, and the preview opens
	@Test
	public void shootSavesPhotoWithLocation() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		Application context = RuntimeEnvironment.getApplication();
		// The permission and the last known GPS fix are set before the activity opens, so the shot
		// can read 120.5 and 30.25.
		shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(120.5);
		fix.setLatitude(30.25);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		app.m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_CLOSE;
		openCamera();

		m_take.findViewById(R.id.paizhao).performClick();

		Bundle extras = checkSaved(shadowOf(m_take).getNextStartedActivity());
		assertEquals("120.5", extras.getString("lon"));
		assertEquals("30.25", extras.getString("lat"));
		// Starting the preview also finishes this activity.
		assertTrue(m_take.isFinishing());
	}

	// with autofocus on, a failed focus takes nothing and a good one takes the photo
	@Test
	public void autofocusShotWaitsForFocus() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		app.m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_OPEN;
		openCamera();

		m_take.findViewById(R.id.paizhao).performClick();
		m_camera.invokeAutoFocusCallback(false, null);
		// A null intent means no preview was started, so the failed focus took no picture.
		assertNull(shadowOf(m_take).getNextStartedActivity());

		// the camera key shoots as the button does
		m_take.onKeyUp(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
		m_camera.invokeAutoFocusCallback(true, null);
		Bundle extras = checkSaved(shadowOf(m_take).getNextStartedActivity());
		// No location fix is set in this test, so the longitude comes as "0.0".
		assertEquals("0.0", extras.getString("lon"));
	}

	// while a shot is being taken, the button and the camera key take no second one
	@Test
	public void shotInProgressTakesNoOther() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		app.m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_CLOSE;
		openCamera();
		// the phone has not delivered the picture yet
		int[] shots = {0};
		// The replaced callback only counts, so no picture is ever delivered and the first shot
		// stays in progress.
		m_take.mPictureCallback = (data, camera) -> shots[0]++;

		m_take.findViewById(R.id.paizhao).performClick();
		m_take.findViewById(R.id.paizhao).performClick();
		m_take.onKeyUp(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));

		assertEquals(1, shots[0]);
	}

	@Test
	public void shootWithoutFolderShowsError() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		app.m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_CLOSE;
		// File.delete removes a directory only when it is empty; the test expects the shot to fail
		// with the toast below once the folder is gone.
		new File(ConstantDef.DIR_MAIN_DATA_IMAGE).delete();
		openCamera();

		m_take.findViewById(R.id.paizhao).performClick();

		assertEquals("拍照出错，请重新存储卡是否存在或者已满", ShadowToast.getTextOfLatestToast());
		assertTrue(m_take.isFinishing());
		assertNull(shadowOf(m_take).getNextStartedActivity());
	}

	// the menu offers the opposite of the setting, and choosing it flips the setting
	@Test
	public void menuFlipsAutofocus() throws Exception
	{
		HandJiePaiMidlet app = startApp();
		app.m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_OPEN;
		m_take = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		// The setting starts open, so the first pass expects the first title. Its selection flips
		// the setting, and the second pass expects the other title.
		for (String offer : new String[] {"关闭自动对焦", "打开自动对焦"})
		{
			int before = app.m_camera_autofocus;
			// A fresh menu for each pass, so a size of 1 counts only what this preparation added.
			RoboMenu menu = new RoboMenu(m_take);
			m_take.onPrepareOptionsMenu(menu);
			assertEquals(1, menu.size());
			assertEquals(offer, menu.getItem(0).getTitle());
			m_take.onOptionsItemSelected(menu.getItem(0));
			// The check 1 - before only matches if the two settings are 0 and 1, so each pass
			// proves one flip.
			assertEquals(1 - before, app.m_camera_autofocus);
		}
	}
}
