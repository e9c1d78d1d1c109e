/*
 * Exercises the UI plug-in on a landscape, TV-sized Robolectric activity. Before each test the
 * plug-in's resource zip is copied into the Sites folder, and the plug-in is built, initialised
 * and bound to the activity; after each test it is torn down. The tests call the player status and
 * position callbacks the way a host player would. The content frame starts with one child, so any
 * further child means the plug-in's proposal or panel is showing, and shown() reads the visible
 * texts of those children. Dialog requests reach the tests through the notify_pup_showdialog
 * observer, which stores the latest request in dialog.
 */
package com.belnovio.uiplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.plugin.BaseUIPlugin;
import com.belnovio.android.plugin.IPlayerUIPlugin;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.belnovio.uiplugin.player.SportsVideoData;
import com.belnovio.uiplugin.player.TargetVideo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testutil.Sites;

/**
 * Robolectric supplies the activity, views and a main looper whose clock the tests advance by
 * hand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class UiPluginTest {
    /**
     * Path of the plug-in's resource zip under the Sites root, copied there from the build's
     * target/sites folder before each test.
     */
    private static final String ZIP = "cdn.plugins.example/plugin/201504240/a8d54c921feae648645a6488ce3a95c3/player_res.zip";
    /**
     * Source resource folder, read directly by the video choice test without going through the
     * zip.
     */
    private static final File RES = new File("006_uiplugin/src/main/player_res");

    /**
     * plugin and player are the same object, held under two interfaces.
     */
    private BaseUIPlugin plugin;
    private IPlayerUIPlugin player;
    private Activity screen;
    private ViewGroup content;
    /**
     * Last data map the host observer received; the leaving test reads its title and button
     * listener.
     */
    private Map dialog;
    private final MRObserver host = new MRObserver() {
        public void notify(String key, Object sender, Object data) {
            dialog = (Map) data;
        }
    };

    @Before
    public void bindToThePlayerScreen() throws Exception {
        // Sites.start returns the folder it serves, and the zip is placed at the path the plug-in
        // requests.
        File zip = new File(Sites.start(), ZIP);
        zip.getParentFile().mkdirs();
        // REPLACE_EXISTING is needed because this runs before every test and the file may already
        // be there.
        Files.copy(new File("target/sites/" + ZIP).toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The leaving test's dialog arrives under this key, so the observer is registered before
        // the plug-in starts.
        ObserverManager.getInstance().addObserver("notify_pup_showdialog", host);
        plugin = new UIPluginDelegate().getPlayerUIPlugin();
        player = (IPlayerUIPlugin) plugin;
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // After this the content view has exactly one child, which is the baseline that
        // proposedAt, shown and the close checks compare against.
        screen.setContentView(new FrameLayout(screen));
        content = (ViewGroup) screen.findViewById(android.R.id.content);
        // init runs before onActivityCreate, mirroring teardown, which calls onActivityDestory
        // before destory.
        plugin.init();
        plugin.onActivityCreate(screen);
    }

    @After
    public void unbind() {
        // DEBUG is static and some tests set it, so it is reset to keep it from reaching the next
        // test.
        Utility.DEBUG = false;
        ObserverManager.getInstance().removeObserver(host);
        plugin.onActivityDestory();
        plugin.destory();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks that fall due, which is
        // how posted view changes and timers take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The vid passed with Ready selects the target video entry, and Playing follows because the
     * plug-in is fed both states in that order.
     */
    private void ready(int vid) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("vid", vid);
        player.onPlayerStatusChanged(PlayerStatus.Ready, info);
        player.onPlayerStatusChanged(PlayerStatus.Playing, null);
    }

    /** Waits up to 10 s for the plug-in's resources and video list; its menu data shows them. */
    private void awaitReady() throws Exception {
        // Turns on the auto setting the proposal tests rely on, then waits until the menu data
        // request 20001 stops returning null.
        BaseSetting.setConfig("config_sports_auto", "1");
        for (int i = 0; i < 200 && plugin.getData(20001, null) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(plugin.getData(20001, null));
    }

    /** Feeds the position until the plug-in proposes, as the host's player would; false if it does not. */
    private boolean proposedAt(int positionMs, int durationMs) throws Exception {
        // At most 20 rounds while only the base child is present; each round sleeps 30 ms for
        // background work and idles the looper 10 ms for posted UI changes.
        for (int i = 0; i < 20 && content.getChildCount() == 1; i++) {
            player.onPlayerPositionChanged(positionMs, durationMs, null);
            Thread.sleep(30);
            idle(10);
        }
        return content.getChildCount() > 1;
    }

    private String shown() {
        StringBuilder out = new StringBuilder();
        // Index 0 is the base frame, so only the plug-in's own views are read.
        for (int i = 1; i < content.getChildCount(); i++) {
            collect(content.getChildAt(i), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Each visible TextView adds its text in brackets, for example [Time][00:05]; a hidden
        // group is not descended into, so text under it is left out.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Opens the panel through the auto proposal and lets the preview play. */
    private void openAndPlay() throws Exception {
        // With DEBUG set, a proposal comes at a 60 s position, which the no-proposal test shows is
        // refused without it.
        Utility.DEBUG = true;
        ready(1001);
        awaitReady();
        assertTrue(proposedAt(60000, 45 * 60000));
        // The first view the plug-in adds is the proposal image.
        assertTrue(content.getChildAt(1) instanceof ImageView);
        // The long idle lets the proposal lead into the panel; the eight rounds of 200 ms each
        // advance both the looper clock and wall time so the preview's counters move.
        idle(5000);
        for (int i = 0; i < 8; i++) {
            idle(200);
            Thread.sleep(200);
        }
    }

    @Test
    public void proposalOpensThePanelAndDoneShowsTheResult() throws Exception {
        openAndPlay();
        // The running panel shows a time counter, kcal, a count and a Done button, and nothing
        // else visible follows.
        assertTrue(shown(), shown().matches(".*\\[Time\\]\\[00:0\\d\\]\\[kcal\\]\\[0\\.\\d\\d\\]\\[Count\\]\\[\\d\\]\\[Done\\]"));
        // The center key is not handled until the plug-in has been given focus.
        assertFalse(plugin.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(plugin.canFocused());
        plugin.focused();
        // With focus, the center key presses Done and the summary adds an intensity label and a
        // Finish button.
        assertTrue(plugin.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
        idle(100);
        assertTrue(shown(), shown().matches("\\[Light exercise\\]\\[.+\\]\\[Time\\]\\[00:0\\d\\]\\[kcal\\]\\[0\\.\\d\\d\\]\\[Count\\]\\[\\d\\]\\[Finish\\]"));
        // Pressing Finish removes every plug-in view and stops the plug-in's work.
        assertTrue(plugin.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals(1, content.getChildCount());
        assertFalse(plugin.isWorking());
    }

    @Test
    public void noProposalBeforeTwoMinutesOrWithoutAFittingVideo() throws Exception {
        ready(1001);
        awaitReady();
        // Without DEBUG, a 60 s position in a 45-minute video produces no proposal.
        assertFalse(proposedAt(60000, 45 * 60000));
        // Closed ends the first video so that the next Ready starts fresh with vid 1002.
        player.onPlayerStatusChanged(PlayerStatus.Closed, null);
        Utility.DEBUG = true;
        // 1002 takes only the 480 s video: 400 s left is too little, 600 s is enough.
        ready(1002);
        assertFalse(proposedAt(30000, 430000));
        assertTrue(proposedAt(30000, 630000));
    }

    @Test
    public void videoChoiceFitsTheRemainingTimeAndTheTargetsIds() throws Exception {
        // Loads the video list straight from the source folder, with null as the second argument,
        // and waits up to 10 s for it to be ready.
        SportsVideoData data = new SportsVideoData(new File(RES, "videolist.json").getPath(), null);
        data.initData();
        for (int i = 0; i < 200 && !data.isReady(); i++) {
            Thread.sleep(50);
        }
        TargetVideo both = data.getTargetVideo(1001);
        // Target 1001 accepts video 1 with 350 s left but gets no video with 299 s, so video 1
        // needs at least 300 s.
        assertEquals(1, data.getVideo(both, 350).id);
        assertNull(data.getVideo(both, 299));
        // Target 1002 gets video 2 only from 480 s up.
        assertEquals(2, data.getVideo(data.getTargetVideo(1002), 480).id);
        assertNull(data.getVideo(data.getTargetVideo(1002), 479));
        // An id with no entry in the list gives no target.
        assertNull(data.getTargetVideo(7));
        // A target built straight from JSON with id 1 still gets video 1 with 300 s left.
        TargetVideo any = new TargetVideo(new JSONObject("{\"id\":1,\"position\":5}"));
        assertEquals(1, data.getVideo(any, 300).id);
        // Even with no target and a negative time, a video is returned.
        assertNotNull(data.getVideo(null, -1));
    }

    @Test
    public void menuDataListsStartsAndFinishesVideos() throws Exception {
        ready(1001);
        awaitReady();
        Map menu = (Map) plugin.getData(20001, null);
        // For vid 1001 the menu lists two videos by name and id, and index -1 shows none is
        // running.
        assertArrayEquals(new Object[] { "Neck and shoulders", "Arm swings" }, (Object[]) menu.get("names"));
        assertArrayEquals(new Object[] { 100, 101 }, (Object[]) menu.get("values"));
        assertEquals(-1, menu.get("index"));
        // Request 20002 with a value starts that video; the loop lets its panel appear.
        plugin.getData(20002, 101);
        for (int i = 0; i < 8; i++) {
            idle(200);
            Thread.sleep(100);
        }
        assertTrue(shown(), shown().contains("[Arm swings]"));
        menu = (Map) plugin.getData(20001, null);
        // While a video runs, a Finish exercising entry with value 3 comes first, and index 2
        // points at the running Arm swings.
        assertArrayEquals(new Object[] { "Finish exercising", "Neck and shoulders", "Arm swings" }, (Object[]) menu.get("names"));
        assertArrayEquals(new Object[] { 3, 100, 101 }, (Object[]) menu.get("values"));
        assertEquals(2, menu.get("index"));
        // Choosing value 3 stops the work and removes the panel.
        plugin.getData(20002, 3);
        assertFalse(plugin.isWorking());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void sportsAlertIsDueOncePerDayAndNeverAfterAManualStart() {
        // With no stored alert time, request 20003 answers null.
        assertNull(plugin.getData(20003, null));
        // A stored time two days old, in seconds, makes the alert due once; the repeat call right
        // after answers null.
        BaseSetting.setConfig("config_alertsports_time", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 86400));
        assertEquals(true, plugin.getData(20003, null));
        assertNull(plugin.getData(20003, null));
        BaseSetting.setConfig("config_alertsports_time", String.valueOf(System.currentTimeMillis() / 1000 - 2 * 86400));
        // With a manual start recorded, even an old alert time gives no alert.
        BaseSetting.setConfig("config_startsports_manual", "1");
        assertNull(plugin.getData(20003, null));
    }

    @Test
    public void leavingWhileThePreviewPlaysAsksFirst() throws Exception {
        // Nothing is playing yet, so leaving needs no confirmation.
        assertFalse(plugin.willActivityFinish());
        openAndPlay();
        // With the preview playing, leaving is held back and a confirm dialog is requested through
        // the host observer.
        assertTrue(plugin.willActivityFinish());
        assertEquals("Stop exercising and leave the video?", dialog.get("title"));
        ((View.OnClickListener) dialog.get("btn1listener")).onClick(null);
        // The first button's listener closes the panel, after which leaving is no longer held
        // back.
        assertEquals(1, content.getChildCount());
        assertFalse(plugin.willActivityFinish());
    }

    @Test
    public void viewCreaterNumbersIdsInDocumentOrderAndScalesDpSizes() throws Exception {
        File folder = Files.createTempDirectory("res").toFile();
        File layout = new File(folder, "layout.xml");
        // The first view's layout_below refers to @+id/second before second is declared, which
        // tests that ids follow document order and not first reference.
        Files.write(layout.toPath(), ("<RelativeLayout android:layout_width=\"match_parent\" android:layout_height=\"match_parent\">"
                + "<TextView android:id=\"@+id/first\" android:layout_width=\"128dp\" android:layout_height=\"wrap_content\" android:layout_below=\"@+id/second\" android:textSize=\"40dp\" />"
                + "<TextView android:id=\"@+id/second\" android:layout_width=\"wrap_content\" android:layout_height=\"64dp\" />"
                + "</RelativeLayout>").getBytes("UTF-8"));
        UIResourceManager resources = UIResourceManager.createManager(folder);
        ViewCreater creater = new ViewCreater(screen, layout.getPath(), resources);
        TextView first = (TextView) creater.findViewByName("first");
        View second = creater.findViewByName("second");
        // Ids start at 800 and follow the order of the views in the file.
        assertEquals(800, first.getId());
        assertEquals(801, second.getId());
        // 960 px wide against the 1280-unit design: 128dp is 96 px, 64dp 48 px, 40dp 30 px.
        assertEquals(96, first.getLayoutParams().width);
        assertEquals(48, second.getLayoutParams().height);
        assertEquals(30f, first.getTextSize(), 0f);
        // The forward reference resolves to second's id, 801.
        assertEquals(801, ((android.widget.RelativeLayout.LayoutParams) first.getLayoutParams()).getRules()[android.widget.RelativeLayout.BELOW]);
        // An unknown name yields null.
        assertNull(creater.findViewByName("third"));
    }
}
