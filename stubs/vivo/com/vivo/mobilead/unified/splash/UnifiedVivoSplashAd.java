/*
 * Stand-in for the vivo ad SDK's splash ad (stubs/, not the real SDK; no ad service behind it).
 * loadAd() answers on the main thread: a blank position id fails, any other gets a placeholder
 * view, a solid block holding a 跳过 (skip) button. A click on the block is a click on the ad, the
 * button skips it; once the view is made visible the ad is shown and its time runs out after
 * COUNTDOWN_MS. destroy() stops the countdown and every later callback.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    public static final long COUNTDOWN_MS = 5000;
    /** The stand-in's fixed price: there is no bidding behind it. */
    public static final int PRICE = 0;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOver;
    private boolean destroyed;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
        timeOver = () -> callback(listener::onAdTimeOver);
    }

    public void loadAd() {
        handler.post(() -> callback(() -> {
            String positionId = params.getPositionId();
            if (positionId == null || positionId.trim().isEmpty()) {
                listener.onAdFailed(new VivoAdError("position id is blank"));
            } else {
                listener.onAdReady(new PlaceholderView());
            }
        }));
    }

    public int getPrice() {
        return PRICE;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(timeOver);
    }

    private void callback(Runnable call) {
        if (!destroyed) call.run();
    }

    private class PlaceholderView extends FrameLayout {
        private boolean shown;

        PlaceholderView() {
            super(activity);
            setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
            setMinimumHeight(activity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
            setOnClickListener(v -> callback(listener::onAdClick));
            Button skip = new Button(activity);
            skip.setText("跳过");
            skip.setTextColor(Color.BLACK);
            skip.setBackgroundColor(Color.rgb(0xFF, 0xB3, 0x00));
            skip.setOnClickListener(v -> callback(() -> {
                handler.removeCallbacks(timeOver);
                listener.onAdSkip();
            }));
            addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (isShown() && !shown) {
                shown = true;
                callback(listener::onAdShow);
                handler.postDelayed(timeOver, COUNTDOWN_MS);
            }
        }
    }
}
