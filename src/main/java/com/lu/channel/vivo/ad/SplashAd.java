/*
 * Wraps a vivo unified splash ad as an AdUnitBase. It starts loading as soon as it is constructed
 * and keeps the delivered ad view hidden in the activity's content until show() makes it visible.
 * Each stage is reported to the IAdListener under the name "Splash". A failed load hands over to
 * loadNext(), while a skip or time-over starts a fresh load so another ad is waiting for the next
 * show(). View changes and destroying the SDK object are posted to the UI thread.
 */
package com.lu.channel.vivo.ad;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lu.common.ad.AdUnit;
import com.lu.common.ad.AdUnitBase;
import com.lu.common.listener.IAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * Android-vivo渠道-开屏广告
 */
public class SplashAd extends AdUnitBase implements UnifiedVivoSplashAdListener {
    private final static String TAG = "SplashAd";
    private UnifiedVivoSplashAd splashAd;
    private FrameLayout.LayoutParams mLayoutParams;
    private View adView;

    /**
     * The constructor calls load() itself, so the first ad request goes out as soon as the unit is
     * created.
     */
    public SplashAd(Activity context, AdUnit adUnit, IAdListener listener) {
        super(context, adUnit, listener);

        //启动时就加载第一个
        load();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and detaches the view and destroys the SDK ad object, so
        // nothing stays attached to the activity.
        remove();
    }

    /**
     * 移除广告
     */
    private void remove() {
        // The view removal is posted before the destroy runnable, so on the UI thread the view is
        // detached first and the SDK object is destroyed after it.
        removeView();
        //删除对象
        mActivity.runOnUiThread(() -> {
            if (splashAd != null) {
                splashAd.destroy();
                // Clearing the field lets a repeated remove() skip an ad that is already
                // destroyed.
                splashAd = null;
            }
        });
    }

    /**
     * 移除广告视图
     */
    private void removeView() {
        // Nothing is posted when no view has been delivered yet.
        if (adView != null) {
            mActivity.runOnUiThread(() -> {
                adView.setVisibility(View.GONE);
                ((ViewGroup) adView.getParent()).removeView(adView);
                adView = null;
            });
        }
    }


    @Override
    public boolean isReady() {
        // Ready means onAdReady has attached a view that has not been removed since; mIsLoading is
        // not consulted.
        return adView != null;
    }


    @Override
    public void show() {
        // When not ready, show() does not wait for the ad; it only requests a new load, and a
        // later call is needed after onAdReady.
        if (isReady()) {
            mActivity.runOnUiThread(() -> {
                adView.setVisibility(View.VISIBLE);
            });

        } else load();
    }

    @Override
    protected void loadAd(String unitId) {
        // A null unit id makes the request a no-op and leaves any current ad in place.
        if (unitId == null) return;
        // The previous ad and view are torn down before each new request, so each unit keeps at
        // most one splash ad object.
        remove();
        // The layout params are built once and reused for every view added in onAdReady: full
        // width, content height, centered.
        if (null == mLayoutParams) {
            mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.gravity = Gravity.CENTER;
        }
        AdParams.Builder builder = new AdParams.Builder(unitId);
        // The SDK is given 3 * 1000 = 3000 ms to fetch an ad.
        builder.setFetchTimeout(3*1000);
        builder.setSplashOrientation(1);
        splashAd = new UnifiedVivoSplashAd(mActivity, this, builder.build());
        splashAd.loadAd();

        //开始加载
        mListener.onAdLoad("Splash");
        Log.e(TAG, "load unitId:" + unitId);
    }


    //UnifiedVivoSplashAdListener接口回调
    @Override
    public void onAdShow() {
        Log.e(TAG, "onAdShow");
        mListener.onAdShow("Splash");
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        Log.e(TAG, "onAdFailed: " + vivoAdError.getMsg());
        // The loading flag is cleared before the listener is told and loadNext() runs.
        mIsLoading = false;
        mListener.onAdFailed("Splash", vivoAdError.getMsg());
        loadNext();
    }

    @Override
    public void onAdReady(View view) {
        Log.e(TAG, "onAdReady ecpm:"+splashAd.getPrice());
        mIsLoading = false;
        // Any earlier view is dropped first; the new one is added hidden and only becomes visible
        // in show().
        removeView();
        adView = view;
        adView.setVisibility(View.GONE);
        mActivity.addContentView(adView, mLayoutParams);
        mListener.onAdReady("Splash");
    }

    @Override
    public void onAdClick() {
        Log.e(TAG, "onAdClick");
        mListener.onAdClick("Splash");
    }

    @Override
    public void onAdSkip() {
        // Skip and time-over both preload the next ad instead of notifying the listener.
        Log.e(TAG, "onAdSkip");
        load();
    }

    @Override
    public void onAdTimeOver() {
        Log.e(TAG, "onAdTimeOver");
        load();
    }
}
