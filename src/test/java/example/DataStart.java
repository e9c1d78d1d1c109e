package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.plugin.IDataPlugin;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.ApiCallback;
import com.belnovio.dataplugin.DataPluginDelegate;

import java.time.Duration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The data start: loads the data plug-in as the host does and calls it, with the host's player
 * screen up. One of
 *   -Dtype=N [-Dparams='{json object}']          getData(type, params)
 *   -Dmethod=name [-Dargs='[json array]']        callMethod(name, args)
 *   -Dhandler=Class [-Dargs='[..]' | -Dmap='{..}']  a handler made by class name, then call or callWithMap
 * JSON objects in args reach MiTvPluginHandler as JSONObject and the others as Map.
 * -Dchannel sets the market channel. Timers then run 30 s on and background work gets 2 s.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStart {
    /**
     * Converts a JSONObject into a LinkedHashMap that keeps key order, recursing into its values,
     * and turns JSONObject.NULL into null. keepJson affects only the top level; nested objects
     * always become maps. Arrays are returned as they are. For example, {"a":{"b":null}} becomes
     * {a={b=null}}.
     */
    private static Object value(Object json, boolean keepJson) throws Exception {
        if (json instanceof JSONObject && !keepJson) {
            Map map = new LinkedHashMap();
            for (Iterator it = ((JSONObject) json).keys(); it.hasNext();) {
                String key = (String) it.next();
                map.put(key, value(((JSONObject) json).get(key), false));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * With no -Dargs, this gives an empty array. For example, '[1,{"x":2}]' gives [1, {x=2}], or
     * [1, {"x":2}] as a JSONObject when keepJson is true.
     */
    private static Object[] args(boolean keepJson) throws Exception {
        JSONArray array = new JSONArray(System.getProperty("args", "[]"));
        Object[] args = new Object[array.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = value(array.get(i), keepJson);
        }
        return args;
    }

    /**
     * An absent property gives null. For -Dmap, null is what selects call over callWithMap.
     */
    private static Map map(String name) throws Exception {
        String text = System.getProperty(name);
        return text == null ? null : (Map) value(new JSONObject(text), false);
    }

    @Test
    public void data() throws Exception {
        // The market channel is set before the plug-in is created and initialised.
        if (System.getProperty("channel") != null) {
            BaseSetting.setConfig("market_channel", System.getProperty("channel"));
        }
        Utility.getContext();
        Robolectric.buildActivity(Activity.class).setup();
        IDataPlugin plugin = new DataPluginDelegate();
        plugin.init();
        System.out.println("plug-in version " + plugin.getVersion());
        Object result;
        if (System.getProperty("type") != null) {
            // A non-integer -Dtype throws NumberFormatException before the plug-in is called.
            int type = Integer.parseInt(System.getProperty("type"));
            result = plugin.getData(type, map("params"));
            System.out.print("getData(" + type + ") = ");
        } else if (System.getProperty("method") != null) {
            String method = System.getProperty("method");
            // hasMethod is checked first, so an unknown name prints "no such method" instead of
            // being called.
            result = plugin.hasMethod(method) ? plugin.callMethod(method, args(false)) : "no such method";
            System.out.print("callMethod(" + method + ") = ");
        } else {
            String name = System.getProperty("handler");
            // The class must be in com.belnovio.dataplugin, have a public no-argument constructor
            // and implement ApiCallback. Without -Dhandler, the name is null and the lookup throws
            // ClassNotFoundException.
            ApiCallback handler = (ApiCallback) Class.forName("com.belnovio.dataplugin." + name).newInstance();
            Map map = map("map");
            // Only MiTvPluginHandler receives JSONObject arguments; every other handler gets Map.
            result = map != null ? handler.callWithMap(map) : handler.call(args(name.equals("MiTvPluginHandler")));
            System.out.print(name + (map != null ? ".callWithMap = " : ".call = "));
        }
        System.out.println(result);
        // idleFor moves the looper clock 30 s, firing timers due in that span. The real sleep then
        // gives background threads 2 s before the plug-in is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(2000);
        plugin.destory();
    }
}
