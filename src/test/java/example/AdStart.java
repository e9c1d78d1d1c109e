/*
 * Runs the startup ad strategy once against a bare Activity under Robolectric and prints its
 * callbacks and its partner name. Nothing is asserted; the output is read by hand.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.belnovio.android.adpartner.StartupAdStratege;
import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.extend.ad.AdLoadListener;
import com.belnovio.android.extend.ad.AdStatusListener;
import com.belnovio.android.extend.ad.BaseAdPartner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ad start: plays the host's splash screen on a device without touch. -Dpackage sets the
 * host's package name (com.jalronor.android unless given; com.molitvhd.android is the HD app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "notouch")
public class AdStart {
    /**
     * Callbacks that come from an ad partner print its name. Any other sender prints through
     * String.valueOf, so a null sender prints "null".
     */
    private static String name(Object from) {
        return from instanceof BaseAdPartner ? ((BaseAdPartner) from).getName() : String.valueOf(from);
    }

    @Test
    public void splash() {
        // Set before the strategy is built, so partner selection sees this package name.
        BaseSetting.setConfig("package_name", System.getProperty("package", "com.jalronor.android"));
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        StartupAdStratege strategy = new StartupAdStratege(splash);
        // Must run before loadAd, which loads through the partner picked here.
        strategy.initPartner();
        // The container is a new FrameLayout that is never attached to the screen, so a shown ad
        // is not drawn anywhere. The callbacks only print.
        strategy.loadAd("splash", new FrameLayout(splash), new AdLoadListener() {
            public void onAdFailed(Object from, int errorCode, Object data) {
                System.out.println("caller: onAdFailed from " + name(from) + ", code " + errorCode + ", " + data);
            }

            public void onAdSuccess(Object from, Object data) {
                System.out.println("caller: onAdSuccess from " + name(from));
            }
        }, new AdStatusListener() {
            public void onAdShow(Object from, boolean bShow, Object data) {
                System.out.println("caller: onAdShow " + bShow + " from " + name(from));
            }

            public void onAdCountDown(Object from, Object data) {
                System.out.println("caller: onAdCountDown from " + name(from));
            }

            public void onAdCompleted(Object from, Object data) {
                System.out.println("caller: onAdCompleted from " + name(from));
            }

            public void onAdClicked(Object from, Object data) {
                System.out.println("caller: onAdClicked from " + name(from));
            }
        });
        System.out.println("partner started: " + strategy.getName());
        // The partner name is printed before and after the main looper is drained, so the two
        // lines show whether posted work switched to another partner.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("partner now: " + strategy.getName());
        strategy.onDestroy();
    }
}
