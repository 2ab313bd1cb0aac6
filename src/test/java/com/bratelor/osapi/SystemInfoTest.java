/*
 * Tests the static SystemInfo helpers once the app has started. It covers device ids before and
 * after the telephony shadow has values, storing and reading back cookie, GPS and config strings,
 * and which functions and location support it reports.
 */
package com.bratelor.osapi;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import app.ralrinex.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest extends AppTestCase
{
	// the device's ids, falling back to one IMUI that is kept
	@Test
	public void deviceIdsAndKeptImui() throws Exception
	{
		Context context = startApp();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The permission is granted but no device id is set yet. So an IMUI of IMUI_ plus 15
		// letters or digits comes back, the same on every call and also as the IMEI.
		String imui = SystemInfo.getIMUI();
		assertTrue(imui.matches("IMUI_[A-Za-z0-9]{15}"));
		assertEquals(imui, SystemInfo.getIMUI());
		assertEquals(imui, SystemInfo.getIMEI());

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSubscriberId("460001234567890");
		// Once the telephony shadow has ids, the real values win over the IMUI.
		assertEquals("356938035643809", SystemInfo.getIMEI());
		assertEquals("460001234567890", SystemInfo.getIMSI());
	}

	// stored values come back as saved; an empty config is refused
	@Test
	public void storedValuesComeBack() throws Exception
	{
		startApp();
		// A value with several = signs must come back whole.
		assertTrue(SystemInfo.saveCookie("a====1"));
		assertTrue(SystemInfo.saveGpsLast("120.5,30.25"));
		assertTrue(SystemInfo.saveConfigInfo("CAMERAAUTOFOCUS~~1"));
		// The refused empty config leaves the earlier one in place, as the read below shows.
		assertFalse(SystemInfo.saveConfigInfo(""));
		assertEquals("a====1", SystemInfo.getCookie());
		assertEquals("120.5,30.25", SystemInfo.getGpsLast());
		assertEquals("CAMERAAUTOFOCUS~~1", SystemInfo.getConfigInfo());
	}

	@Test
	public void capabilities() throws Exception
	{
		Context context = startApp();
		assertTrue(SystemInfo.isSupportSystemFunc(SystemInfo.FUNC_HTTP_CONN));
		assertTrue(SystemInfo.isSupportSystemFunc(SystemInfo.FUNC_CALL));
		assertFalse(SystemInfo.isSupportSystemFunc(SystemInfo.FUNC_FILE));
		assertFalse(SystemInfo.isSupportSystemFunc(SystemInfo.FUNC_SMS));
		assertFalse(SystemInfo.isSupportSystemFunc(SystemInfo.FUNC_LOCATION));

		LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Location support follows the GPS provider's enabled flag, checked both ways.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(SystemInfo.isLocationApiSupported());
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(SystemInfo.isLocationApiSupported());
	}
}
