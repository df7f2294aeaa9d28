/*
 * Drives SplashAd against UnifiedVivoSplashAd on a plain Robolectric Activity and records each
 * IAdListener call as a string in events, so the tests compare exact order. Callbacks arrive
 * through the main looper, so each step is followed by idle(). The tests cover showing, clicking,
 * skipping and timing out, moving past a failed id, and destroy silencing later callbacks.
 */
package com.lu.channel.vivo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lu.common.ad.AdUnit;
import com.lu.common.listener.IAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private final List<String> events = new ArrayList<>();
    private final IAdListener listener = new IAdListener() {
        public void onAdLoad(String type) { events.add("load " + type); }
        public void onAdReady(String type) { events.add("ready " + type); }
        public void onAdShow(String type) { events.add("show " + type); }
        public void onAdClick(String type) { events.add("click " + type); }
        public void onAdFailed(String type, String message) { events.add("failed " + type + ": " + message); }
    };
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        content = activity.findViewById(android.R.id.content);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void readyAdIsShownClickedAndReloadedAfterSkipAndTimeOver() {
        SplashAd ad = new SplashAd(activity, new AdUnit("splash-1"), listener);
        ad.show(); // a load is pending: no second one starts
        idle();
        assertEquals(List.of("load Splash", "ready Splash"), events);
        View view = content.getChildAt(0);
        assertTrue(ad.isReady());
        // Once ready, the view is already in the content but stays GONE until show() is called.
        assertEquals(View.GONE, view.getVisibility());

        ad.show();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // The click on the block reports a click; the skip child then ends the ad, and SplashAd
        // loads again, which gives the second load and ready pair.
        view.performClick();
        ((ViewGroup) view).getChildAt(0).performClick(); // 跳过
        idle();
        assertEquals(List.of("load Splash", "ready Splash", "show Splash", "click Splash", "load Splash", "ready Splash"), events);
        // The old view is replaced rather than stacked: there is still one child, but it is a new
        // instance.
        assertEquals(1, content.getChildCount());
        View next = content.getChildAt(0);
        assertNotSame(view, next);

        ad.show();
        idle();
        events.clear();
        // Moves app time forward by the countdown so the shown ad times out. Like a skip, this
        // reloads the ad, and the fresh view again waits hidden.
        ShadowLooper.idleMainLooper(UnifiedVivoSplashAd.COUNTDOWN_MS, TimeUnit.MILLISECONDS);
        assertEquals(List.of("load Splash", "ready Splash"), events);
        assertEquals(1, content.getChildCount());
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
    }

    @Test
    public void failedIdMovesOnAndShowWithNothingReadyStartsAgainAtTheFirstId() {
        // The blank first id fails, so the second id is tried and becomes ready.
        new SplashAd(activity, new AdUnit(" ", "splash-2"), listener);
        idle();
        assertEquals(List.of("load Splash", "failed Splash: position id is blank", "load Splash", "ready Splash"), events);

        events.clear();
        SplashAd ad = new SplashAd(activity, new AdUnit(" "), listener);
        idle();
        assertEquals(List.of("load Splash", "failed Splash: position id is blank"), events);
        assertFalse(ad.isReady());
        // With nothing ready, show() starts again at the first id, which fails again.
        ad.show();
        idle();
        assertEquals(List.of("load Splash", "failed Splash: position id is blank",
                "load Splash", "failed Splash: position id is blank"), events);
    }

    @Test
    public void destroyRemovesTheViewAndStopsItsCallbacks() {
        SplashAd ad = new SplashAd(activity, new AdUnit("splash-1"), listener);
        idle();
        ad.show();
        idle();
        View view = content.getChildAt(0);
        // After destroy the view is gone, and neither a click nor the countdown reaches the
        // listener.
        ad.onDestroy();
        idle();
        assertEquals(0, content.getChildCount());
        assertFalse(ad.isReady());
        events.clear();
        view.performClick();
        ShadowLooper.idleMainLooper(UnifiedVivoSplashAd.COUNTDOWN_MS, TimeUnit.MILLISECONDS);
        assertEquals(List.of(), events);
    }
}
