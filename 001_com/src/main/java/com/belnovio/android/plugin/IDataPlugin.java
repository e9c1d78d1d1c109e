package com.belnovio.android.plugin;

import java.util.Map;

/** What the host calls on a data plug-in it has loaded. */
public interface IDataPlugin {
    void init();

    /**
     * Spelled "destory" as in BaseUIPlugin, and implementers must use this name.
     */
    void destory();

    int getVersion();

    Object getData(int type, Map params);

    void run(int type, Map params);

    boolean hasMethod(String method);

    Object callMethod(String method, Object[] params);
}
