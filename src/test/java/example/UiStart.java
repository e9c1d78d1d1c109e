/*
 * Plays a player screen on a 960 by 540 dp landscape TV under Robolectric and prints what the UI
 * plug-in lays over it. It first registers the QR code observer the plug-in calls back into. It
 * then binds the plug-in to an Activity whose content view holds only the main player, so content
 * child 0 is the player and any later child belongs to the plug-in. Positions are fed until such a
 * child appears. Looper time and real sleeps are then advanced in steps, with printouts between
 * them, before the center key is pressed, a screenshot is taken and the plug-in is unbound and
 * destroyed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnovio.android.player.PlayerStatus;
import com.belnovio.android.plugin.BaseUIPlugin;
import com.belnovio.android.plugin.IPlayerUIPlugin;
import com.belnovio.android.plugin.IUIPluginCallback;
import com.belnovio.android.util.MRObserver;
import com.belnovio.android.util.ObserverManager;
import com.belnovio.android.util.Utility;
import com.belnovio.uiplugin.UIPluginDelegate;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The UI plug-in start: plays the host's player screen on a TV. It loads the plug-in through
 * UIPluginDelegate, inits it (the resource zip comes through the site stand-in), binds it to the
 * player Activity, sends Ready with -Dvid (1001 unless given) and -Dtitle, then positions up to the
 * video's target, lets the panel open and play a few seconds, presses Done from the remote and
 * prints what the panel shows; a screenshot of the screen goes to target/ui-plugin-panel.png.
 * The host is in debug mode, so the proposal does not wait two minutes after Ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiStart {
    /**
     * Moves the main looper clock forward by ms and runs every task due in that window. The real
     * Thread.sleep calls beside it give the plug-in's background threads wall-clock time, which
     * the looper clock does not.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The host's QR code maker: text, size in px, centre icon or null, background, foreground. */
    static Bitmap qr(Object[] request) throws Exception {
        // The request array is read by position: [0] text, [1] size, [2] icon or null, [3]
        // background colour and [4] foreground colour. Any other element type throws
        // ClassCastException.
        int size = (Integer) request[1];
        BitMatrix matrix = new QRCodeWriter().encode((String) request[0], BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // A set matrix bit is a dark module and takes the foreground colour from index 4.
                // Every other pixel takes the background colour from index 3.
                bitmap.setPixel(x, y, matrix.get(x, y) ? (Integer) request[4] : (Integer) request[3]);
            }
        }
        Bitmap icon = (Bitmap) request[2];
        if (icon != null) {
            // Centres the icon over the code. For example, size 300 and a 60 px icon give an
            // offset of (300 - 60) / 2 = 120 on each axis.
            new Canvas(bitmap).drawBitmap(icon, (size - icon.getWidth()) / 2f, (size - icon.getHeight()) / 2f, null);
        }
        return bitmap;
    }

    /**
     * Walks the tree depth-first and appends each non-empty text in brackets. A view that is not
     * VISIBLE is skipped together with all its descendants, even visible ones.
     */
    private static void printShown(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void show(String step, Activity screen, BaseUIPlugin plugin) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        StringBuilder out = new StringBuilder();
        // Starts at index 1 to skip the main player, so only views the plug-in added are printed.
        for (int i = 1; i < content.getChildCount(); i++) {
            printShown(content.getChildAt(i), out);
        }
        // Each class name is inserted at the front, so the names come out in reverse child order.
        // Children A then B give " B A" before the texts.
        for (int i = 1; i < content.getChildCount(); i++) {
            out.insert(0, " " + content.getChildAt(i).getClass().getSimpleName());
        }
        System.out.println(step + ": working=" + plugin.isWorking() + ", over the player:" + out);
    }

    @Test
    public void ui() throws Exception {
        Utility.DEBUG = true;
        // The plug-in asks for a QR code by notifying this key, with its callback as the sender
        // and the request array as the data. Any exception while building the code is answered
        // with null, so the plug-in always gets a reply.
        ObserverManager.getInstance().addObserver("notify_pup_qr", new MRObserver() {
            public void notify(String key, Object sender, Object data) {
                try {
                    ((IUIPluginCallback) sender).onCallback(qr((Object[]) data));
                } catch (Exception e) {
                    ((IUIPluginCallback) sender).onCallback(null);
                }
            }
        });

        BaseUIPlugin plugin = new UIPluginDelegate().getPlayerUIPlugin();
        IPlayerUIPlugin player = (IPlayerUIPlugin) plugin;
        // init must run before onActivityCreate binds the plug-in to the screen.
        plugin.init();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout mainPlayer = new FrameLayout(screen);
        mainPlayer.setBackgroundColor(Color.rgb(30, 60, 90));
        TextView mainTitle = new TextView(screen);
        mainTitle.setText("main video");
        mainTitle.setTextColor(Color.WHITE);
        mainPlayer.addView(mainTitle);
        // After this the content view holds exactly one child, the player. The position loop below
        // uses that count to tell whether the plug-in has added anything.
        screen.setContentView(mainPlayer);
        plugin.onActivityCreate(screen);

        Map<String, Object> videoInfo = new HashMap<String, Object>();
        // vid is sent as an Integer. A non-numeric -Dvid throws NumberFormatException here.
        videoInfo.put("vid", Integer.valueOf(System.getProperty("vid", "1001")));
        videoInfo.put("title", System.getProperty("title", "Evening news"));
        player.onPlayerStatusChanged(PlayerStatus.Ready, videoInfo);
        player.onPlayerStatusChanged(PlayerStatus.Playing, null);
        System.out.println("Ready sent for vid " + videoInfo.get("vid"));

        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // 45 minutes is 2,700,000 ms.
        int duration = 45 * 60 * 1000;
        // Positions run from 0 to 300 s in 1 s steps, at most 301 calls, and stop as soon as a
        // second content child appears. Each step sleeps 20 ms of real time and advances the
        // looper by 10 ms. If nothing appears, the later show lines list nothing over the player.
        for (int pos = 0; pos <= 300000 && content.getChildCount() == 1; pos += 1000) {
            player.onPlayerPositionChanged(pos, duration, null);
            Thread.sleep(20);
            idle(10);
            if (content.getChildCount() > 1) {
                System.out.println("proposed at position " + pos / 1000 + " s");
            }
        }
        show("tip", screen, plugin);
        // Five seconds of looper time, so timers due within that time run before the panel is
        // printed.
        idle(5000);
        show("panel opened", screen, plugin);
        // Twenty steps of 200 ms advance about 4 s of both looper time and wall time while the
        // panel plays.
        for (int i = 0; i < 20; i++) {
            idle(200);
            Thread.sleep(200);
        }
        show("playing", screen, plugin);
        System.out.println("can focus: " + plugin.canFocused());
        // The plug-in is given focus before the key is sent to it. The returned flag, printed
        // next, tells whether it handled the ACTION_UP of the center key.
        plugin.focused();
        System.out.println("Done pressed: " + plugin.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(100);
        }
        show("result", screen, plugin);

        View window = screen.getWindow().getDecorView();
        // The size is taken from the display metrics, which follow the 960 by 540 dp qualifiers
        // scaled by the screen density.
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        window.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, w, h);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/ui-plugin-panel.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/ui-plugin-panel.png");
        // willActivityFinish is called once and its result printed. The show line that follows
        // prints what is still laid over the player afterwards.
        System.out.println("back on the result, plug-in takes it: " + plugin.willActivityFinish());
        show("after back", screen, plugin);
        // The plug-in is unbound from the Activity before it is destroyed.
        plugin.onActivityDestory();
        plugin.destory();
    }
}
