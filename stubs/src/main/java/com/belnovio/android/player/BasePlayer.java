/*
 * Stand-in for the host's media engine. A player made by Create decodes nothing: it hands its
 * listener a SurfaceView on the main thread, and once Play is called it reports onPlayerPlay and a
 * position that runs on from the start position with the time since Play. Close reports
 * onPlayerClose.
 */
package com.belnovio.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class BasePlayer {
    private static int lastHandle = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String path;
    private final int startMs;
    private final int handle;
    private OnPlayerEventListener listener;
    private long playedSince = -1;

    private BasePlayer(String path, int startMs, OnPlayerEventListener listener) {
        this.path = path;
        this.startMs = startMs;
        this.listener = listener;
        this.handle = ++lastHandle;
    }

    public static BasePlayer Create(final Context context, String path, String subtitle, int startMs, boolean b1,
            boolean b2, OnPlayerEventListener listener, boolean b3, int i1, boolean b4, String tempPath, boolean b5,
            String openOptions) {
        final BasePlayer player = new BasePlayer(path, startMs, listener);
        player.main.post(new Runnable() {
            public void run() {
                if (player.listener != null) {
                    player.listener.onCreateSurfaceView(new SurfaceView(context));
                }
            }
        });
        return player;
    }

    public void setPlayer(BasePlayer player) {
    }

    public void Play() {
        playedSince = System.currentTimeMillis();
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onPlayerPlay(BasePlayer.this, path);
                }
            }
        });
    }

    /** The position in ms. */
    public int GetPos() {
        return playedSince < 0 ? startMs : startMs + (int) (System.currentTimeMillis() - playedSince);
    }

    public void Close() {
        OnPlayerEventListener l = listener;
        listener = null;
        playedSince = -1;
        if (l != null) {
            l.onPlayerClose();
        }
    }

    public String getRealFilename() {
        return path;
    }

    public int getMediaHandle() {
        return handle;
    }

    public void SetPreloadingHandle(int preHandle) {
    }
}
