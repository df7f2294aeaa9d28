/*
 * Checks DeviceUtil's root check, IMEI and MAC lookups, MD5 helper and public IP and city query
 * under Robolectric. DeviceUtil keeps its results in static fields, which clearCaches empties
 * before each test. setSdk overwrites Build.VERSION.SDK_INT by reflection, and restoreSdk puts the
 * runner's value back. getNetIp is sent to a local CityJsonServer through the JVM's HTTP proxy
 * properties.
 */
package com.lu.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import cityjson.CityJsonServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void clearCaches() {
        // Without this reset, a value cached by one test would carry into the next, because
        // getIMEI keeps returning its cached value.
        DeviceUtil.mImei = DeviceUtil.mImei0 = DeviceUtil.mImei1 = "";
        DeviceUtil.mMac = DeviceUtil.mMacY = DeviceUtil.mIp = DeviceUtil.mCity = "";
    }

    @After
    public void restoreSdk() {
        setSdk(sdk);
    }

    private static void setSdk(int sdk) {
        // SDK_INT is static final, and ReflectionHelpers writes it anyway so that one test can try
        // several API levels.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void rootedByTestKeysButNotOnThisHostWithout() {
        ShadowBuild.setTags("test-keys");
        // test-keys in Build.TAGS is enough on its own for isRooted to return true.
        assertTrue(DeviceUtil.isRooted());
        // no Superuser.apk here, and no su found by ExecShell
        ShadowBuild.setTags("release-keys");
        assertFalse(DeviceUtil.isRooted());
    }

    @Test
    public void imeiNeedsApi28AndPermissionAndIsCached() {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("860000000000001");
        setSdk(28);
        // At API 28 the id stays hidden until READ_PHONE_STATE is granted; after that it is read
        // and cached, so a changed device id is not seen. At 29 the result is empty again.
        assertEquals("", DeviceUtil.getIMEI(context));
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", DeviceUtil.getIMEI(context));
        shadowOf(tm).setDeviceId("860000000000002");
        assertEquals("860000000000001", DeviceUtil.getIMEI(context));
        setSdk(29);
        assertEquals("", DeviceUtil.getIMEI(context));
    }

    @Test
    public void imeiBySlotWithSlotsAboveOneSharingOneCache() {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        shadowOf(tm).setImei(0, "860000000000010");
        shadowOf(tm).setImei(1, "860000000000011");
        shadowOf(tm).setImei(2, "860000000000012");
        setSdk(28);
        // Slots 0 and 1 each get their own value, but slot 2 returns slot 1's cached value,
        // because slots above one share that cache.
        assertEquals("", DeviceUtil.getIMEI(context, 0));
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000010", DeviceUtil.getIMEI(context, 0));
        assertEquals("860000000000011", DeviceUtil.getIMEI(context, 1));
        assertEquals("860000000000011", DeviceUtil.getIMEI(context, 2));
        setSdk(29);
        assertEquals("", DeviceUtil.getIMEI(context, 0));
    }

    private void setWifiMac(String mac) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void macByApiLevelWithoutTheWildcardMac() {
        setSdk(22);
        setWifiMac("0a:1b:2c:3d:4e:5f");
        // At API 22 the MAC comes from WifiManager. getMacFromHardware returns it in uppercase
        // without colons, so 0a:1b:2c:3d:4e:5f becomes 0A1B2C3D4E5F, while getMacY keeps the colon
        // form.
        assertEquals("0A1B2C3D4E5F", DeviceUtil.getMacFromHardware(context));
        assertEquals("0A:1B:2C:3D:4E:5F", DeviceUtil.getMacY());
        setWifiMac("02:00:00:00:00:00");
        // For 02:00:00:00:00:00, getMacFromHardware returns empty; getMac keeps the earlier value,
        // and getMacY holds the new raw address.
        assertEquals("", DeviceUtil.getMacFromHardware(context));
        assertEquals("0A1B2C3D4E5F", DeviceUtil.getMac());
        assertEquals("02:00:00:00:00:00", DeviceUtil.getMacY());

        // from 23 WifiManager is not asked; this host has neither the wlan0 file nor the interface
        setWifiMac("0a:1b:2c:3d:4e:5f");
        setSdk(23);
        assertEquals("", DeviceUtil.getMacFromHardware(context));
        setSdk(24);
        assertEquals("", DeviceUtil.getMacFromHardware(context));
    }

    @Test
    public void md5IsLowercaseHexAndEmptyForEmptyInput() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DeviceUtil.getMD5Str("abc"));
        assertEquals("", DeviceUtil.getMD5Str(""));
    }

    @Test
    public void netIpFromTheServiceAndKeptWhenNoAnswerComes() throws Exception {
        HttpServer server = CityJsonServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            DeviceUtil.getNetIp();
            assertEquals("127.0.0.1", DeviceUtil.getIp());
            assertEquals("本机", DeviceUtil.getCity());
            server.stop(0);
            DeviceUtil.getNetIp(); // nothing listens on the proxy port now
            // A request that gets no answer leaves the stored IP and city unchanged.
            assertEquals("127.0.0.1", DeviceUtil.getIp());
            assertEquals("本机", DeviceUtil.getCity());
        } finally {
            // Stops the server in case an assertion failed before the stop above, and clears the
            // proxy properties so later requests connect directly.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
