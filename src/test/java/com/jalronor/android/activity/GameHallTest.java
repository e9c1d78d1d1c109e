/*
 * Robolectric tests that drive GameHallActivity against the static fields of the game SDK class.
 * Each test fills its games list, builds the activity, drains the main looper so work posted
 * during startup runs, then checks the grid, toasts, dialogs, the started game key or the
 * EventLogger log. The games list and lastRunGameKey are shared static state, so they are cleared
 * after every test. The network is reset to connected Wi-Fi before every test, and one test
 * switches it to mobile.
 */
package com.jalronor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovio.android.common.BaseSetting;
import com.chukong.cocosplay.tiny.CocosPlayGameInfo;
import com.chukong.cocosplay.tiny.CocosPlayTiny;
import com.jalronor.android.CocosPlayGameBroadcastReceiver;
import com.molitvhd.android.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHallTest {
    /**
     * Wi-Fi is the default so that a grid click in most tests starts the game directly, with no
     * mobile-network prompt in between.
     */
    @Before
    public void onWifi() {
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * These fields are static, so a later test could otherwise see leftover games or a non-null
     * key, which would break the empty-list failure test and the null check in the mobile test.
     */
    @After
    public void clearGames() {
        CocosPlayTiny.games.clear();
        CocosPlayTiny.lastRunGameKey = null;
    }

    /**
     * Replaces the shadow's active network with a connected, available one of the given type and
     * subtype 0, which is what the hall reads when a cell is clicked.
     */
    private static void onNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Games are appended in call order, and that order is the grid order: the first add ends up as
     * child 0. Orientation 1 selects the landscape loading picture and 0 the portrait one, as the
     * first test checks.
     */
    private static void addGame(String name, String key, int orientation) {
        CocosPlayGameInfo game = new CocosPlayGameInfo();
        game.mGameName = name;
        game.mGameKey = key;
        game.mOrientation = orientation;
        CocosPlayTiny.games.add(game);
    }

    /**
     * setup() runs the activity through create, start, resume and visible. The idle then runs what
     * it posted to the main looper, so the grid or the failure toast exists before anything is
     * asserted.
     */
    private static GameHallActivity open() {
        ActivityController<GameHallActivity> hall = Robolectric.buildActivity(GameHallActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return hall.get();
    }

    /**
     * The grid only creates its cell views once it is measured and laid out. Fixing it at 600 by
     * 800 px makes getChildAt return cells instead of null.
     */
    private static GridView grid(GameHallActivity hall) {
        GridView grid = (GridView) hall.findViewById(R.id.game_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 800);
        return grid;
    }

    @Test
    public void hallListsTheGamesAndStartsTheClickedOne() {
        addGame("Puzzle", "puzzle", 0);
        addGame("Racer", "racer", 1);
        GameHallActivity hall = open();
        GridView grid = grid(hall);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Puzzle", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals("Racer", ((TextView) grid.getChildAt(1)).getText().toString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("racer", CocosPlayTiny.lastRunGameKey);
        // Drawable instances differ on every load, so the pictures are compared by intrinsic
        // width. Clicking Racer (orientation 1) must load the landscape picture.
        assertEquals(hall.getResources().getDrawable(R.drawable.game_loading_landscape).getIntrinsicWidth(), CocosPlayTiny.lastRunLoadingBackground.getIntrinsicWidth());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("puzzle", CocosPlayTiny.lastRunGameKey);
        assertEquals(hall.getResources().getDrawable(R.drawable.game_loading_portrait).getIntrinsicWidth(), CocosPlayTiny.lastRunLoadingBackground.getIntrinsicWidth());
        // Index 1 is the second EventLogger entry, and it must be a Game_Click event. The first
        // entry is whatever the hall logged before the clicks.
        assertTrue(ShadowLog.getLogsForTag("EventLogger").get(1).msg.startsWith("Game_Click"));
    }

    @Test
    public void failedListIsRetriedFromTheRetryArea() {
        GameHallActivity hall = open();
        assertEquals(hall.getString(R.string.game_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, hall.findViewById(R.id.game_grid).getVisibility());
        addGame("Puzzle", "puzzle", 0);
        hall.findViewById(R.id.game_retry_layout).performClick();
        // The reload delivers its result through the main looper, so it must be drained before the
        // grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Puzzle", ((TextView) grid(hall).getChildAt(0)).getText().toString());
    }

    @Test
    public void mobileNetworkClickPromptsUntilDownloadIsChosen() {
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        addGame("Puzzle", "puzzle", 0);
        GameHallActivity hall = open();
        GridView grid = grid(hall);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNull(CocosPlayTiny.lastRunGameKey);
        assertEquals(hall.getString(R.string.download), prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(hall.getString(0x7f0a000d), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(CocosPlayTiny.networkStatusPromptEnabled);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("puzzle", CocosPlayTiny.lastRunGameKey);
    }

    @Test
    public void loadingFailureIsToasted() {
        addGame("Puzzle", "puzzle", 0);
        open();
        CocosPlayTiny.loadingGameFailedListener.onLoadingGameFailed("puzzle", "no space left");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no space left", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only create() is called. A refused hall must already be finishing, must toast the given
     * string, and must never inflate the grid, so findViewById returns null.
     */
    private static void refusedWith(int message) {
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).create().get();
        assertTrue(hall.isFinishing());
        assertEquals(hall.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(hall.findViewById(R.id.game_grid));
    }

    @Test
    @Config(qualifiers = "television")
    public void refusedOnTv() {
        refusedWith(0x7f0a01af);
    }

    @Test
    public void refusedOutsideTheHdApp() {
        BaseSetting.setConfig("package_name", "com.jalronor.android");
        refusedWith(0x7f0a01b0);
    }

    @Test
    public void refusedBelowApi14() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 13);
        try {
            refusedWith(0x7f0a01ae);
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void receiverLogsOnlyTheShortcutClick() {
        CocosPlayGameBroadcastReceiver receiver = new CocosPlayGameBroadcastReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("game_action_key", 101));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertTrue(ShadowLog.getLogsForTag("EventLogger").isEmpty());
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("game_action_key", 100));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventLogger");
        assertEquals(1, logs.size());
        assertEquals("GameShortcut_Click", logs.get(0).msg);
    }
}
