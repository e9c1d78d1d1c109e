/*
 * Stand-in for the Cocos Play game SDK. It downloads nothing and runs no game: its download
 * answers success, its game list is the games a caller added to `games` (failure when there are
 * none), and the listeners and switches it is given are kept. runGame does what the SDK does on a
 * mobile network: when the Context's ConnectivityManager reports a mobile active network and the
 * network-status prompt is enabled, it hands the game key to the mobile-network listener and starts
 * nothing; otherwise it records the game and loading picture it was asked for. Answers come on the
 * main thread, as the SDK's do.
 */
package com.chukong.cocosplay.tiny;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chukong.cocosplay.tiny.callback.CocosPlayRequestGameInfoListListener;
import com.chukong.cocosplay.tiny.callback.OnAnalyseDownloadListener;
import com.chukong.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;
import com.chukong.cocosplay.tiny.callback.OnDemoGameEndedListener;
import com.chukong.cocosplay.tiny.callback.OnDownloadCancelListener;
import com.chukong.cocosplay.tiny.callback.OnDownloadInMobileNetworkListener;
import com.chukong.cocosplay.tiny.callback.OnGameExitListener;
import com.chukong.cocosplay.tiny.callback.OnIncompatibleListener;
import com.chukong.cocosplay.tiny.callback.OnLoadingGameFailedListener;

import java.util.ArrayList;
import java.util.List;

public final class CocosPlayTiny {
    public static final List<CocosPlayGameInfo> games = new ArrayList<CocosPlayGameInfo>();
    public static String lastRunGameKey;
    public static Drawable lastRunLoadingBackground;
    public static boolean networkStatusPromptEnabled = true;
    public static boolean paused;

    public static OnAnalyseDownloadListener analyseDownloadListener;
    public static OnDemoGameEndedListener demoGameEndedListener;
    public static OnGameExitListener gameExitListener;
    public static OnDownloadCancelListener downloadCancelListener;
    public static OnDownloadInMobileNetworkListener downloadInMobileNetworkListener;
    public static OnIncompatibleListener incompatibleListener;
    public static OnLoadingGameFailedListener loadingGameFailedListener;

    private static final Handler main = new Handler(Looper.getMainLooper());

    private CocosPlayTiny() {
    }

    public static void downloadSDK(Context context, final OnCocosPlaySDKDownloadListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onStart("sdk");
                listener.onProgress(1, 1);
                listener.onSuccess("sdk");
            }
        });
    }

    public static void initCocosPlaySDK(Activity activity) {
    }

    public static void requestGameInfoList(final int start, final int count, final CocosPlayRequestGameInfoListListener listener) {
        main.post(new Runnable() {
            public void run() {
                if (games.isEmpty()) {
                    listener.onFailureOfRequestGameInfoList();
                } else {
                    int end = (int) Math.min((long) start + count, games.size());
                    listener.onSuccessOfRequestGameInfoList(new ArrayList<CocosPlayGameInfo>(games.subList(start, end)));
                }
            }
        });
    }

    public static void runGame(Activity activity, String gameKey, Drawable loadingBackground) {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE && networkStatusPromptEnabled) {
            downloadInMobileNetworkListener.onDownloadInMobileNetwork(gameKey);
            return;
        }
        lastRunGameKey = gameKey;
        lastRunLoadingBackground = loadingBackground;
    }

    public static void setLoadingMusicPlayEnabled(String gameKey, boolean enabled, Object music) {
    }

    public static void setLoadingBgShowEnabled(String gameKey, boolean enabled) {
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static void destroy() {
    }

    public static void setAnalyseDownloadListener(OnAnalyseDownloadListener l) {
        analyseDownloadListener = l;
    }

    public static void setDemoGameEndedListener(OnDemoGameEndedListener l) {
        demoGameEndedListener = l;
    }

    public static void setOnGameExitListener(OnGameExitListener l) {
        gameExitListener = l;
    }

    public static void setOnDownloadCancelListener(OnDownloadCancelListener l) {
        downloadCancelListener = l;
    }

    public static void setOnDownloadInMobileNetworkListener(OnDownloadInMobileNetworkListener l) {
        downloadInMobileNetworkListener = l;
    }

    public static void setOnIncompatibleListener(OnIncompatibleListener l) {
        incompatibleListener = l;
    }

    public static void setOnLoadingGameFailedListener(OnLoadingGameFailedListener l) {
        loadingGameFailedListener = l;
    }

    public static void setAutoAddShortcutEnabled(boolean enabled) {
    }

    public static void setNetworkStatusPromptEnabled(boolean enabled) {
        networkStatusPromptEnabled = enabled;
    }
}
