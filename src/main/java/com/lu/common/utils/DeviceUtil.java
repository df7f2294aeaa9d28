/*
 * Gathers device identifiers and network facts into public static fields that act as a
 * process-wide cache. IMEIs come from TelephonyManager, the Wi-Fi MAC comes by a route chosen by
 * API level, and the public IP and city come from a JSON reply fetched over HTTP. init() runs the
 * MAC lookup and then the network request. getMac(), getMacY(), getIp() and getCity() only return
 * what an earlier lookup stored, so they return "" until one succeeds. Root-detection checks and
 * an MD5 hex helper sit alongside these.
 */
package com.lu.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DeviceUtil {

    /**
     * Every cache field starts as ""; an empty value means "not found yet", so the IMEI lookups
     * query again on the next call.
     */
    public static String mImei = "";
    public static String mImei0 = "";
    public static String mImei1 = "";
    public static String mMac = "";//12位的 00:00:00:00:00:00 转为 000000000000
    public static String mMacY = "";//12位的 00:00:00:00:00:00
    public static String mAndroidId = "";
    public static String mIp = "";
    public static String mCity = "";

    /**
     * getNetIp blocks on an HTTP request, so init() returns only after that request has finished
     * or failed.
     */
    public static void init(Context context) {
        getMacFromHardware(context);
        getNetIp();
    }

    private final static String TAG = "DeviceUtil";

    // 判断设备是否ROOT 调用 isRooted() 即可
    public static boolean isRooted() {
        // The checks run in order and stop at the first hit, so the shell command only runs when
        // the two cheaper checks both fail.
        if (checkRootMethod1()) {
            return true;
        }
        if (checkRootMethod2()) {
            return true;
        }
        return checkRootMethod3();
    }

    // Method 1: 检查build.prop文件中,ro.build.tags是否为test-keys
    public static boolean checkRootMethod1() {
        try {
            // Build.TAGS can be null, so it is tested before contains().
            if (android.os.Build.TAGS != null && android.os.Build.TAGS.contains("test-keys")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Method 2: 检查是否存在Superuser.apk
    public static boolean checkRootMethod2() {
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // Method 3: 检查是否存在su
    public static boolean checkRootMethod3() {
        // Any non-null result from the su check command counts as rooted.
        if (ExecShell.executeCommand(ExecShell.SHELL_CMD.check_su_binary) != null) {
            return true;
        }
        return false;
    }

    //SDK_INT > 28 IMEI 改为空
    public static String getIMEI(Context context) {
        Log.e(TAG, "SDK_INT imei:" + Build.VERSION.SDK_INT);
        // On API levels above 28 this returns "" before the permission or cache checks, so even a
        // cached value is not handed back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "没有权限获取 imei");
            return "";
        }
        if (!TextUtils.isEmpty(mImei)) {
            Log.e(TAG, "use cache mImei = " + mImei);
            return mImei;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The assignment inside the test stores whatever getDeviceId returns; a null or empty
            // result fails isEmpty, so the next call queries again.
            if (!TextUtils.isEmpty(mImei = tm.getDeviceId())) {
                Log.e(TAG, "mImei = " + mImei);
                return mImei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取双卡手机的IMEI序列号
     *
     * @param slotId 0=IMEI_0   1=IMEI_1
     * @return IMEI序列号
     */
    public static String getIMEI(Context context, int slotId) {
        //SDK_INT > 28 IMEI 改为空
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "";
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "没有权限获取 imei");
            return "";
        }

        // Slot 0 uses the mImei0 cache and any other slotId uses mImei1, but the real slotId is
        // passed to getImei; slotId 2, for example, queries slot 2 and caches the result as
        // mImei1.
        if (slotId == 0) {
            if (!TextUtils.isEmpty(mImei0)) {
                Log.e(TAG, "Use cache mImei0 = " + mImei0);
                return mImei0;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei(int) is looked up by reflection at run time; if it is absent, the
                // exception is caught and logged and the method returns "".
                Method getImeiMethod = tm.getClass().getMethod("getImei", int.class);
                mImei0 = (String) getImeiMethod.invoke(tm, slotId);
                Log.e(TAG, "imei_0 = " + mImei0);
                if (!TextUtils.isEmpty(mImei0)) {
                    return mImei0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getIMEI error : " + e.getMessage());
            }
        } else {
            if (!TextUtils.isEmpty(mImei1)) {
                Log.e(TAG, "Use cache mImei1 = " + mImei1);
                return mImei1;
            }
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method getImeiMethod = tm.getClass().getMethod("getImei", int.class);
                mImei1 = (String) getImeiMethod.invoke(tm, slotId);
                Log.e(TAG, "imei_1 = " + mImei1);
                if (!TextUtils.isEmpty(mImei1)) {
                    return mImei1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getIMEI error : " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * 通过WifiManager获取mac
     *
     * @param context 上下文
     */
    private static String getMacDefault(Context context) {

        // Returns null for a null context, a missing WifiManager, or no connection info; an
        // exception from getConnectionInfo is treated as no info.
        if (context == null) {
            return null;
        }
        String mac = null;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // Upper-casing with Locale.ENGLISH keeps the hex letters independent of the device's
            // default locale.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String getMacAddress() {
        String macAddress = null;
        try {
            // Reads only the first line of the wlan0 address file; a missing file raises an
            // IOException, which is caught, and null is returned.
            File fl = new File("/sys/class/net/wlan0/address");
            FileReader fileReader = new FileReader(fl);
            try (BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                macAddress = bufferedReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getMacFromHardware(Context context) {
        // A missing ACCESS_WIFI_STATE permission is only logged; the lookup still runs.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "没有权限获取 imei");
        }
        // There are three API bands: below 23 uses WifiManager, 23 alone reads the wlan0 address
        // file, and 24 and up uses NetworkInterface. Each band keeps the raw colon form in mMacY,
        // then strips the colons, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" in mMac.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String macAddress = getMacDefault(context);
            if (macAddress != null) {
                Log.d(TAG, "android 5.0以前的方式获取mac " + macAddress);
                mMacY = macAddress;
                macAddress = macAddress.replaceAll(":", "");
                // A stripped value equal to 020000000000, in any case, is not stored in mMac and
                // the method falls through to return "", while mMacY still keeps it.
                if (!macAddress.equalsIgnoreCase("020000000000")) {
                    mMac = macAddress;
                    return mMac;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String macAddress = getMacAddress();//读取 wlan0 的 address 文件

            if (macAddress != null) {
                Log.d(TAG, "android 6~7 的方式获取的mac " + macAddress);
                mMacY = macAddress;
                macAddress = macAddress.replaceAll(":", "");
                if (!macAddress.equalsIgnoreCase("020000000000")) {
                    mMac = macAddress;
                    return mMac;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //android 7以后->
            String macAddress = getMacFromHardware();
            if (macAddress != null) {
                Log.d(TAG, "android 7以后 的方式获取的mac " + macAddress);
                mMacY = macAddress;
                macAddress = macAddress.replaceAll(":", "");
                if (!macAddress.equalsIgnoreCase("020000000000")) {
                    mMac = macAddress;
                    Log.d(TAG, "获取的mac " + mMac);
                    return mMac;
                }
            }
        }
        Log.d(TAG, "没有获取到MAC");
        return "";
    }

    private static String getMacFromHardware() {
        try {
            // All interfaces are listed but only wlan0 is used; null comes back if there is no
            // wlan0, it has no hardware address, or an exception is thrown.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d(TAG, "all:" + all.size());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                Log.d(TAG, "macBytes:" + macBytes.length + "," + nif.getName());
                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X turns each byte into two uppercase hex digits plus a colon, negative
                    // bytes included, so (byte) 0xAB gives "AB:"; for six bytes that is 18
                    // characters.
                    macBuilder.append(String.format("%02X:", b));
                }
                // The guard covers a zero-length address; otherwise the trailing colon is dropped,
                // giving 17 characters for six bytes.
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns only the cached value, which stays "" until getMacFromHardware(Context) has stored
     * an accepted MAC.
     */
    public static String getMac() {
        return mMac;
    }

    public static String getMacY() {
        return mMacY;
    }

    public static void getNetIp() {
        HttpURLConnection connection = null;
        try {
            URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            connection = (HttpURLConnection) infoUrl.openConnection();
            // Any non-200 reply returns early and leaves mIp and mCity as they were.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream inStream = connection.getInputStream();
            // 将流转化为字符串
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            inStream.close();
            // Keeps the text from the first "{" to the first "}" inclusive, so only a flat JSON
            // object survives; without both braces substring throws, the outer catch absorbs it,
            // and the fields stay unchanged.
            String result = sb.substring(sb.indexOf("{"), sb.indexOf("}") + 1);

            String strIp = "";
            String city = "";
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    strIp = jsonObject.optString("cip");
                    city = jsonObject.optString("cname");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The city is only stored together with a non-empty IP, so the two fields always come
            // from the same reply.
            if (!TextUtils.isEmpty(strIp)) {
                mIp = strIp;
                mCity = city;
            }

            Log.e(TAG, "getNetIp ip = " + strIp + " cname = " + city);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting in finally covers every path, including the early return on a non-200
            // reply.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String getIp() {
        return mIp;
    }

    public static String getCity() {
        return mCity;
    }


    /**
     * @param inStr 需要加密的字符串
     * @Title: getMD5Str
     * @Description: 对字符串进行md5加密
     */
    public static String getMD5Str(String inStr) {
        // Null or empty input returns "" without hashing anything.
        if (TextUtils.isEmpty(inStr)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(inStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If the MD5 algorithm is unavailable, the whole process exits with status -1.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = md5.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        // Each byte is masked to 0..255 and written as two lowercase hex digits, padded with a
        // leading "0" when needed (0x0A gives "0a"), so the 16-byte digest becomes 32 characters.
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }
}
