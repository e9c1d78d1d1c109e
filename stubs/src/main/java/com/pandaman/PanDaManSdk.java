/*
 * Stand-in for the PanDaMan third-party SDK: it records that it was initialised, started and
 * stopped, and does nothing else.
 */
package com.pandaman;

import android.app.Application;

public class PanDaManSdk {
    private static final PanDaManSdk instance = new PanDaManSdk();

    public Application application;
    public boolean started;

    public static PanDaManSdk getInstance() {
        return instance;
    }

    public void init(Application application, String appKey) {
        this.application = application;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
