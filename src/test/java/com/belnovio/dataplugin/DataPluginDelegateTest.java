/*
 * Exercises DataPluginDelegate through IDataPlugin. getData answers by integer code and depends on
 * the market_channel and package_name settings, while callMethod runs the named methods ipinfo and
 * sessionTracker over HTTP. Tests register replies with Sites.put and check the requests sent
 * through Sites.await and Sites.log. Settings stay in place for the later steps of the same test.
 */
package com.belnovio.dataplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.plugin.IDataPlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Sites;

@RunWith(RobolectricTestRunner.class)
public class DataPluginDelegateTest {
    private final IDataPlugin plugin = new DataPluginDelegate();

    /**
     * Pairs alternate keys and values into a raw map; an odd count of arguments fails on the
     * missing value.
     */
    private static Map map(Object... keysAndValues) {
        Map map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void getDataAnswersEachType() {
        BaseSetting.setConfig("market_channel", "Market_Qipo");
        plugin.init();
        assertEquals(201504130, plugin.getVersion());
        assertEquals("com.guozi.appstore", ((Map) plugin.getData(10001, null)).get("package"));
        // A host written partly in upper case still answers true.
        assertEquals(true, plugin.getData(10002, map("pageUrl", "http://PAN.baidu.com/s/1")));
        assertEquals(102, ((Map) plugin.getData(10003, null)).get("id"));
        assertEquals(103, ((Map) plugin.getData(10004, null)).get("id"));
        assertEquals(true, plugin.getData(10005, null));
        assertEquals(true, plugin.getData(10006, map("id", "1000001")));
        assertNull(plugin.getData(99999, null));
        plugin.destory();
    }

    @Test
    public void channelHostAndIdRules() {
        // Code 10005 answers true for this channel and false for one named channel. It is false
        // again for one package name even after the channel is set back.
        BaseSetting.setConfig("market_channel", "Market_Other");
        assertNull(plugin.getData(10001, null));
        assertEquals(true, plugin.getData(10005, null));
        BaseSetting.setConfig("market_channel", "market_hwvt");
        assertEquals(false, plugin.getData(10005, null));
        BaseSetting.setConfig("market_channel", "Market_Other");
        BaseSetting.setConfig("package_name", "com.jalronor.babyhd");
        assertEquals(false, plugin.getData(10005, null));
        // A URL on a different host, an empty map and a null argument all answer null.
        assertNull(plugin.getData(10002, map("pageUrl", "http://www.example.com/bilibili")));
        assertNull(plugin.getData(10002, map()));
        assertNull(plugin.getData(10002, null));
        // An Integer id and a missing id both answer null, whereas the string id in the first test
        // answers true.
        assertNull(plugin.getData(10006, map("id", 1000000)));
        assertNull(plugin.getData(10006, map()));
    }

    @Test
    public void ipinfoReadsBothReplyLayouts() throws Exception {
        Sites.put("ip.jalronor.example", "ipinfo", "{\"country\":\"CN\",\"province\":\"Beijing\",\"city\":\"Beijing\",\"isp\":\"unicom\"}");
        Sites.put("ip.taobao.com", "service/getIpInfo.php", "{\"data\":{\"country\":\"CN\",\"region\":\"Hubei\",\"city\":\"Wuhan\"}}");
        assertTrue(plugin.hasMethod("ipinfo"));
        JSONObject own = (JSONObject) plugin.callMethod("ipinfo", new Object[] { "http://ip.jalronor.example/ipinfo" });
        // The plugin's own reply layout comes back unchanged.
        assertEquals("{\"country\":\"CN\",\"province\":\"Beijing\",\"city\":\"Beijing\",\"isp\":\"unicom\"}", own.toString());
        JSONObject taobao = (JSONObject) plugin.callMethod("ipinfo", new Object[] { "http://ip.taobao.com/service/getIpInfo.php?ip=myip" });
        // The nested layout is copied into the same four keys, region becoming province and the
        // missing isp becoming empty; a reply without data gives four empty values.
        assertEquals("{\"country\":\"CN\",\"province\":\"Hubei\",\"city\":\"Wuhan\",\"isp\":\"\"}", taobao.toString());
        Sites.put("ip.taobao.com", "service/getIpInfo.php", "{\"code\":1}");
        taobao = (JSONObject) plugin.callMethod("ipinfo", new Object[] { "http://ip.taobao.com/service/getIpInfo.php?ip=myip" });
        assertEquals("{\"country\":\"\",\"province\":\"\",\"city\":\"\",\"isp\":\"\"}", taobao.toString());
        assertNull(plugin.callMethod("ipinfo", new Object[] { "ftp://x" }));
        assertFalse(plugin.hasMethod("none"));
    }

    private static Object[] sessionEvent(String sessionId) {
        // Seven arguments: the first and third end up as stype and evt, the two maps as query
        // pairs, and the last string is appended as is.
        return new Object[] { 1, sessionId, 80, map("k", "v"), null, map("c", "d"), "uuid=u" };
    }

    @Test
    public void sessionEventIsUploadedWithItsHeaders() throws Exception {
        Sites.put("track.player.example", "session", "ok");
        assertTrue(plugin.hasMethod("sessionTracker"));
        plugin.callMethod("sessionTracker", sessionEvent("s-upload"));
        // Lower-cased so header names match in any case; the m-time header is checked only for its
        // first two characters.
        String request = Sites.await("M-session-id: s-upload").toLowerCase();
        assertTrue(request, request.startsWith("get http://track.player.example:9312/session?stype=1&evt=80&k=v&c=d&uuid=u&vs="));
        assertTrue(request, request.contains("m-time: 20"));
        plugin.callMethod("sessionTracker", new Object[] { 1, "s-coded", 80, map("k", "a b&c"), null, null, "" });
        // Map values are form-encoded, a space as + and & as %26, and null maps with an empty
        // suffix add nothing after them.
        assertTrue(Sites.await("M-session-id: s-coded").startsWith("GET http://track.player.example:9312/session?stype=1&evt=80&k=a+b%26c\n"));
    }

    @Test
    public void failedUploadIsKeptInTheSessionFileUntilOneSucceeds() throws Exception {
        File kept = new File(BaseSetting.getAppLogPath(), "session");
        Sites.remove("track.player.example", "session");
        plugin.callMethod("sessionTracker", sessionEvent("s-fail"));
        // Upload runs in the background, so the kept file is polled for up to 100 x 50 ms = 5 s.
        for (int i = 0; i < 100 && !kept.exists(); i++) {
            Thread.sleep(50);
        }
        String line = new String(Files.readAllBytes(kept.toPath()), "UTF-8");
        assertTrue(line, line.contains("\"M-Session-Id\":\"s-fail\"") && line.contains("/session?stype=1&evt=80"));
        Sites.put("track.player.example", "session", "ok");
        plugin.callMethod("sessionTracker", sessionEvent("s-ok"));
        Sites.await("M-session-id: s-ok");
        // A later successful upload leads to the file's removal, again polled for up to 5 s.
        for (int i = 0; i < 100 && kept.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(kept.exists());
    }

    @Test
    public void sessionEventNeedsSevenArguments() throws Exception {
        Sites.put("track.player.example", "session", "ok");
        // Six arguments return null. The next valid event is awaited first, so the log checked
        // afterwards covers the time the bad call had to send anything.
        assertNull(new SessionReporter().call(new Object[] { 1, "s-six", 80, null, null, null }));
        plugin.callMethod("sessionTracker", sessionEvent("s-after"));
        Sites.await("s-after");
        assertFalse(Sites.log().contains("s-six"));
    }
}
