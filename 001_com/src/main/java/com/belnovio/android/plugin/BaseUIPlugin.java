package com.belnovio.android.plugin;

import android.content.Context;
import android.view.KeyEvent;

/**
 * A UI plug-in the host binds to one of its Activities. The defaults do nothing, handle no key,
 * let the Activity finish and have no data.
 */
public class BaseUIPlugin {
    protected Context mContext;

    public void init() {
    }

    /**
     * The name is spelled "destory". An override must use the same spelling, or the host will not
     * call it.
     */
    public void destory() {
    }

    public void onActivityCreate(Context context) {
        // The context is held only from onActivityCreate to onActivityDestory, and is null outside
        // that span.
        mContext = context;
    }

    public void onActivityDestory() {
        mContext = null;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onMenuPressed() {
        return false;
    }

    public boolean canFocused() {
        return false;
    }

    public void focused() {
    }

    public void lostFocused() {
    }

    public boolean canActivityFinish() {
        return true;
    }

    /** True when the plug-in takes over and the Activity is not to finish now. */
    public boolean willActivityFinish() {
        return false;
    }

    public boolean isWorking() {
        return false;
    }

    public Object getData(int dataType, Object params) {
        return null;
    }
}
