/*
 * Checks StartupAdStratege on a Robolectric device without touch. load sets the package name,
 * builds an activity, inits the partners and loads a splash ad into a new frame with two recording
 * listeners. Those listeners write each callback as text naming its partner into calls, so each
 * test asserts the exact sequence the caller saw. idle() runs the work queued on the main looper,
 * and the strategy is destroyed after every test.
 */
package com.belnovio.android.adpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.extend.ad.AdLoadListener;
import com.belnovio.android.extend.ad.AdStatusListener;
import com.belnovio.android.extend.ad.BaseAdPartner;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "notouch")
public class StartupAdStrategeTest {
    private final List<String> calls = new ArrayList<String>();
    private StartupAdStratege strategy;
    /**
     * Source of the latest failure, which the filtering test treats as the current partner.
     */
    private Object lastFrom;

    private final AdLoadListener loadListener = new AdLoadListener() {
        public void onAdFailed(Object from, int errorCode, Object data) {
            lastFrom = from;
            calls.add("failed " + name(from));
        }

        public void onAdSuccess(Object from, Object data) {
            calls.add("success " + name(from));
        }
    };

    private final AdStatusListener statusListener = new AdStatusListener() {
        public void onAdShow(Object from, boolean bShow, Object data) {
            calls.add("show " + name(from));
        }

        public void onAdCountDown(Object from, Object data) {
        }

        public void onAdCompleted(Object from, Object data) {
        }

        public void onAdClicked(Object from, Object data) {
        }
    };

    private static String name(Object from) {
        // Objects other than a NoAdPartner are named by String.valueOf.
        return from instanceof NoAdPartner ? ((NoAdPartner) from).getName() : String.valueOf(from);
    }

    private void load(String packageName) {
        BaseSetting.setConfig("package_name", packageName);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        strategy = new StartupAdStratege(activity);
        strategy.initPartner();
        strategy.loadAd("splash", new FrameLayout(activity), loadListener, statusListener);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        strategy.onDestroy();
    }

    @Test
    public void failedFirstPartnerFailsOverToTheOtherAndTheCallerGetsOneFailure() {
        load("com.jalronor.android");
        String first = strategy.getName();
        assertTrue(first.equals("joyplus") || first.equals("baidu"));
        idle();
        String second = strategy.getName();
        assertNotEquals(first, second);
        assertEquals(List.of("failed " + second), calls);
    }

    @Test
    public void otherPartnerSuccessAfterAFailureIsTheOnlyAnswer() throws Exception {
        load("com.jalronor.android");
        // Runs a single task, enough to move to the second partner without letting it answer.
        // Reflection then takes that partner from the static map and fires success through its own
        // load listener.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Field partners = StartupAdStratege.class.getDeclaredField("mStartupAdPartnerMap");
        partners.setAccessible(true);
        BaseAdPartner second = ((Map<String, BaseAdPartner>) partners.get(null)).get(strategy.getName());
        Field listener = BaseAdPartner.class.getDeclaredField("mAdLoaderListener");
        listener.setAccessible(true);
        ((AdLoadListener) listener.get(second)).onAdSuccess(second, null);
        // Waits 16.5 s of wall time, after which the success must still be the only callback.
        Thread.sleep(16500);
        assertEquals(List.of("success " + second.getName()), calls);
    }

    @Test
    public void hdAppStartsNothing() {
        // This package name makes the strategy choose no partner, so its name stays unknown and
        // nothing is called back.
        load("com.molitvhd.android");
        idle();
        assertEquals("unknown", strategy.getName());
        assertEquals(List.of(), calls);
    }

    @Test
    @Config(qualifiers = "finger")
    public void touchDeviceStartsNothing() {
        load("com.jalronor.android");
        idle();
        assertEquals("unknown", strategy.getName());
        assertEquals(List.of(), calls);
    }

    @Test
    public void eventsOnlyPassFromTheCurrentPartner() {
        load("com.jalronor.android");
        idle();
        Object current = lastFrom;
        calls.clear();
        // Events from an unknown object or a plain string are dropped; the same events from the
        // current partner pass through in order.
        strategy.mProxyStatusListener.onAdShow(new Object(), true, null);
        strategy.mProxyListener.onAdSuccess("another", null);
        assertEquals(List.of(), calls);
        strategy.mProxyStatusListener.onAdShow(current, true, null);
        strategy.mProxyListener.onAdSuccess(current, null);
        assertEquals(List.of("show " + name(current), "success " + name(current)), calls);
    }

    @Test
    public void nothingReachesTheCallerAfterDestroy() {
        load("com.jalronor.android");
        // Destroying before the queue runs means queued work no longer reaches the caller; the
        // later call in stop destroys it a second time.
        strategy.onDestroy();
        idle();
        assertEquals(List.of(), calls);
    }
}
