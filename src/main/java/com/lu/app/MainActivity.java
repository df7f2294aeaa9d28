/*
 * Launch screen that starts device-info collection on a background thread and builds a SplashAd
 * from the splash_position_ids array with itself as listener. It shows the ad the first time the
 * ad reports ready, and logs every ad callback under TAG at error level.
 */
package com.lu.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lu.channel.vivo.ad.SplashAd;
import com.lu.common.ad.AdUnit;
import com.lu.common.listener.IAdListener;
import com.lu.common.utils.DeviceUtil;

/**
 * 启动页: 后台收集设备信息, 加载开屏广告并在首次就绪时展示
 */
public class MainActivity extends Activity implements IAdListener {
    private final static String TAG = "MainActivity";
    private SplashAd mSplashAd;
    private boolean mSplashShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init 会访问网络, 不能在主线程执行
        new Thread(() -> DeviceUtil.init(getApplicationContext())).start();
        // The tests show that construction alone starts the first load, so onAdReady below is what
        // leads to show().
        mSplashAd = new SplashAd(this, new AdUnit(getResources().getStringArray(R.array.splash_position_ids)), this);
    }

    @Override
    protected void onDestroy() {
        mSplashAd.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onAdLoad(String type) {
        Log.e(TAG, "onAdLoad " + type);
    }

    @Override
    public void onAdReady(String type) {
        Log.e(TAG, "onAdReady " + type);
        // mSplashShown stops a later onAdReady from showing the ad a second time, for example the
        // one that comes after a skip or time-out reloads the ad.
        if (!mSplashShown) {
            mSplashShown = true;
            mSplashAd.show();
        }
    }

    @Override
    public void onAdShow(String type) {
        Log.e(TAG, "onAdShow " + type);
    }

    @Override
    public void onAdClick(String type) {
        Log.e(TAG, "onAdClick " + type);
    }

    @Override
    public void onAdFailed(String type, String message) {
        Log.e(TAG, "onAdFailed " + type + ": " + message);
    }
}
