/*
 * Launches GameHallActivity once from system properties and prints what happens instead of
 * asserting. Properties set the qualifiers, the network and the games list before the activity is
 * built. After startup it prints the toast and finishing state, and returns early if no grid was
 * inflated. Otherwise it lays out the window, prints the cells, clicks one, handles any prompt,
 * prints the game key and loading picture size held in the SDK class's static fields, and draws
 * the window into a PNG. NATIVE graphics mode makes that drawing produce real pixels.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.chukong.cocosplay.tiny.CocosPlayGameInfo;
import com.chukong.cocosplay.tiny.CocosPlayTiny;
import com.jalronor.android.CocosPlayGameBroadcastReceiver;
import com.jalronor.android.activity.GameHallActivity;
import com.molitvhd.android.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The game hall start: registers -Dgames (name:key:orientation, comma separated) with the game SDK
 * stand-in, puts the device on Wi-Fi (on a mobile network with -Dnetwork=mobile), opens
 * GameHallActivity (on a TV with -Dtv=true), clicks -Dclick (0 unless given), prints what the hall
 * shows and what the SDK was asked to start, answers a mobile-network prompt with -Danswer
 * (download, else cancel; download clicks the cell again), and saves a screenshot to
 * target/game-hall.png. The receiver start sends the shortcut broadcast with -Daction (100 unless
 * given) and prints the events logged.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHallStart {
    @Test
    public void hall() throws Exception {
        // Qualifiers are read when the activity is built, so this must come before buildActivity.
        // The plus sign adds television to the current qualifiers instead of replacing them.
        if (Boolean.getBoolean("tv")) {
            RuntimeEnvironment.setQualifiers("+television");
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any value other than "mobile", including no value, gives Wi-Fi.
        int network = "mobile".equals(System.getProperty("network")) ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        // Empty entries, such as the one produced by a leading comma or by an empty property, are
        // skipped. An entry with fewer than three colon-separated fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric orientation throws
        // NumberFormatException.
        for (String game : System.getProperty("games", "Puzzle:puzzle:0,Racer:racer:1,Chess:chess:0").split(",")) {
            if (game.isEmpty()) {
                continue;
            }
            String[] fields = game.split(":");
            CocosPlayGameInfo info = new CocosPlayGameInfo();
            info.mGameName = fields[0];
            info.mGameKey = fields[1];
            info.mOrientation = Integer.parseInt(fields[2]);
            CocosPlayTiny.games.add(info);
        }
        GameHallActivity hall = Robolectric.buildActivity(GameHallActivity.class).setup().get();
        // Runs the list load and any toast the activity posted during startup, so the two prints
        // below see them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("finishing: " + hall.isFinishing());
        GridView grid = (GridView) hall.findViewById(R.id.game_grid);
        // A refused hall never inflates the grid, so the run stops after printing the toast and
        // the finishing state.
        if (grid == null) {
            return;
        }
        // Laying out the whole decor view at 480 by 800 px creates the grid's cells and gives the
        // screenshot a size that matches the bitmap below.
        View window = hall.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("grid cell " + i + ": " + ((TextView) grid.getChildAt(i)).getText());
        }
        int click = Integer.getInteger("click", 0);
        grid.performItemClick(grid.getChildAt(click), click, click);
        // This is the newest AlertDialog, which may be null if none was ever shown. Only a showing
        // dialog counts as the mobile-network prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            System.out.println("prompt: " + shadowOf(prompt).getTitle() + " / " + shadowOf(prompt).getMessage() + " ["
                    + prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] [" + prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            boolean download = "download".equals(System.getProperty("answer"));
            prompt.getButton(download ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("pressed " + (download ? "download" : "cancel") + ", the SDK still prompts: " + CocosPlayTiny.networkStatusPromptEnabled);
            // The game key is printed before clicking again, which shows that answering alone
            // started nothing. The closing printStartedGame then shows what the second click did.
            if (download) {
                printStartedGame();
                grid.performItemClick(grid.getChildAt(click), click, click);
                System.out.println("clicked cell " + click + " again");
            }
        }
        printStartedGame();
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // FileOutputStream throws if the target directory does not exist. The PNG quality value
        // 100 is ignored by PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/game-hall.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/game-hall.png");
    }

    /**
     * A null key means no game was started. When a key is set, the loading background is read
     * without a null check.
     */
    private static void printStartedGame() {
        if (CocosPlayTiny.lastRunGameKey == null) {
            System.out.println("started game: none");
        } else {
            System.out.println("started game: " + CocosPlayTiny.lastRunGameKey + ", loading picture "
                    + CocosPlayTiny.lastRunLoadingBackground.getIntrinsicWidth() + "x" + CocosPlayTiny.lastRunLoadingBackground.getIntrinsicHeight());
        }
    }

    @Test
    public void receiver() {
        // The explicit component sends the broadcast only to CocosPlayGameBroadcastReceiver.
        // Robolectric delivers it while the main looper is idled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CocosPlayGameBroadcastReceiver.class);
        intent.putExtra("game_action_key", Integer.getInteger("action", 100));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // -1 is only the fallback for printing. The extra is always present because it is put just
        // above.
        System.out.println("broadcast game_action_key=" + intent.getIntExtra("game_action_key", -1) + ", events logged: "
                + ShadowLog.getLogsForTag("EventLogger").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventLogger")) {
            System.out.println("event: " + item.msg);
        }
    }
}
