/*
 * Runs the data plugin's handlers on Robolectric, with host replies set through testutil.Sites. It
 * covers PlayStatusReporter starting and stopping several reporting parts, read through their
 * static flags, and DeviceInfoReporter building its query strings. It also covers
 * MiTvPluginHandler opening a detail page by operator, filtering lists with a cached config and
 * parsing responses. The handlers keep static state such as the operator id, the config cache and
 * its fetch time, which outlives a test. So the operator id is reset after each test, and the
 * cache is cleared where a fresh fetch is needed.
 */
package com.belnovio.dataplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.util.Utility;
import com.belnovio.dataplugin.device.SystemPropertyReader;
import com.pandaman.PanDaManSdk;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import testutil.Sites;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    private final MiTvPluginHandler miTv = new MiTvPluginHandler();

    @After
    public void resetOperator() {
        SystemPropertyReader.operatorId = -1;
    }

    private static Activity hostScreen() {
        Utility.getContext();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void playStatusStartsAndStopsReportingAdsSdkAndIpInfo() throws Exception {
        BaseSetting.setConfig("config_enablevoad", "1");
        hostScreen();
        Sites.put("ip.jalronor.example", "ipinfo", "{\"country\":\"CN\",\"city\":\"Beijing\"}");
        Sites.put("adlog.player.example", "Log.aspx", "ok");
        PlayStatusReporter reporter = new PlayStatusReporter();
        Map status = new HashMap();
        // Status 2 is given as an Integer here and 5 later as a String; the reporter acts on both.
        status.put("status", 2);
        long since = System.currentTimeMillis();
        reporter.callWithMap(status);
        assertTrue(PlaybackReporter.active && TaadAdHandler.running && AdStateHelper.running && VoAdManager.running);
        // The SDK is not started at once; after 30 s of main-looper time it is running and its
        // online log request has gone out.
        assertFalse(PanDaManSdk.getInstance().started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(PanDaManSdk.getInstance().started);
        Sites.await("GET http://adlog.player.example/Log.aspx?p=mtvonline&type=online&ex=pdmsdk");
        // The ip info arrives off the main thread, so it is polled for up to 5 s.
        for (int i = 0; i < 100 && IpInfoLoader.ipInfo == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("Beijing", IpInfoLoader.ipInfo.optString("city"));
        // Two seconds of real playing time, so the reported count must be at least 2.
        Thread.sleep(2000);
        status.put("status", "5");
        reporter.callWithMap(status);
        assertFalse(PlaybackReporter.active || TaadAdHandler.running || AdStateHelper.running || VoAdManager.running);
        assertFalse(PanDaManSdk.getInstance().started);
        // The second space-separated word of the first log line under this tag is the played
        // seconds. It must lie between 2 and the whole seconds since the start, e.g. 2 when 2.4 s
        // have passed.
        long played = Long.parseLong(ShadowLog.getLogsForTag("PlaybackReporter").get(0).msg.split(" ")[1]);
        assertTrue(played >= 2 && played <= (System.currentTimeMillis() - since) / 1000);
    }

    @Test
    public void deviceInfoSendsPlayEventAndEnvironmentReport() throws Exception {
        Sites.put("dc.letv.com", "pl/", "ok");
        DeviceInfoReporter reporter = new DeviceInfoReporter();
        Map play = new HashMap();
        play.put("action", "init");
        play.put("vid", "12");
        play.put("duration", 60);
        play.put("vd", VideoDefinition.VideoDefinition_720P);
        play.put("url", "http://cdn.example/v.m3u8");
        // A first argument of 1 sends the play event, 2 the environment report, each to its own
        // path.
        reporter.call(new Object[] { 1, play });
        String event = Sites.await("GET http://dc.letv.com/pl/?");
        // The definition constant shows up as vt=25, and the stream URL is percent-encoded.
        assertTrue(event, event.contains("ac=init&") && event.contains("&vid=12&vlen=60&") && event.contains("&vt=25&url=http%3A%2F%2Fcdn.example%2Fv.m3u8&"));
        Map env = new HashMap();
        env.put("ip", "1.2.3.4");
        reporter.call(new Object[] { 2, env });
        assertTrue(Sites.await("GET http://dc.letv.com/env/?").contains("&ip=1.2.3.4&"));
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    @Config(qualifiers = "television")
    public void miTvOpensTheDetailPageByOperatorAndLogsItsEvents() throws Exception {
        Sites.put("track.player.example", "session", "ok");
        ShadowSystemProperties.override("ro.product.brand", "Xiaomi");
        Activity screen = hostScreen();
        Application app = RuntimeEnvironment.getApplication();

        // No operator: only event 400, and the user is told.
        assertEquals(true, miTv.call(new Object[] { 1, json("{\"mitv_vid_icntv\":\"m0\"}") }));
        // The toast appears only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This video has no detail page on this TV.", ShadowToast.getTextOfLatestToast());
        Sites.await("id_icntv=m0");

        // ICNTV without the Mi video app: the broadcast, and events 400 and 401.
        SystemPropertyReader.operatorId = 0;
        assertEquals(true, miTv.call(new Object[] { 2, json("{\"mitv_vid_icntv\":\"m1\",\"mitv_type\":1}") }));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.xiaomi.mitv.show_detail_page", broadcast.getAction());
        assertEquals("m1", broadcast.getStringExtra("mediaID"));
        // The event request also carries datatype=2.
        assertTrue(Sites.await("etype=401").contains("datatype=2"));

        // GITV with the Mi video app: its detail activity.
        SystemPropertyReader.operatorId = 1;
        PackageInfo mitv = new PackageInfo();
        mitv.packageName = "com.mitv.video";
        // With this package installed, the handler starts the detail activity with the id from the
        // other key instead of sending a broadcast.
        shadowOf(app.getPackageManager()).installPackage(mitv);
        assertEquals(true, miTv.call(new Object[] { 1, json("{\"mitv_vid_icntv\":\"m1\",\"mitv_vid_gitv\":\"g2\",\"mitv_type\":0}") }));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.intent.action.MITV_VIDEO_DETAILS", detail.getAction());
        assertEquals("g2", detail.getStringExtra("id"));
        // An unknown type answers false, and data with neither id key answers null.
        assertEquals(false, miTv.call(new Object[] { 1, json("{\"mitv_vid_gitv\":\"g2\",\"mitv_type\":9}") }));

        assertNull(miTv.call(new Object[] { 1, json("{\"other\":1}") }));
    }

    @Test
    public void miTvDropsBlacklistedSitesWithTheCachedConfig() throws Exception {
        String config = "api.videoservice.example";
        Sites.put(config, "v20/tv/LetvRedis.aspx", "{\"enable\":true,\"cacheTime\":30,\"blacklist\":[\"Bad\"]}");
        // Cleared so the first call fetches the config; the cache is static and shared with other
        // tests.
        MiTvPluginHandler.configCache = null;
        String list = "{\"list\":[{\"siteName\":\"Bad\"},{\"siteName\":\"Good\"}],\"ad\":{\"a\":1},\"other\":1}";
        // Blacklisted sites leave the list, the ad object is kept and other keys are dropped.
        assertEquals("{\"list\":[{\"siteName\":\"Good\"}],\"ad\":{\"a\":1}}", miTv.call(new Object[] { 10006, json(list) }).toString());
        // A new config is read only once the cached one is cacheTime minutes old.
        Sites.put(config, "v20/tv/LetvRedis.aspx", "{\"enable\":true,\"cacheTime\":30,\"blacklist\":[\"Good\"]}");
        assertEquals("[{\"siteName\":\"Good\"}]", ((JSONObject) miTv.call(new Object[] { 10006, json(list) })).getJSONArray("list").toString());
        // Moves the last fetch back by 30 min = 1,800,000 ms, the cacheTime, so the next call
        // fetches the new blacklist.
        MiTvPluginHandler.lastFetchTime -= 30 * 60 * 1000L;
        assertEquals("[{\"siteName\":\"Bad\"}]", ((JSONObject) miTv.call(new Object[] { 10006, json(list) })).getJSONArray("list").toString());
    }

    @Test
    public void miTvParsesResponsesSwitchesSomeModesAndAddsNoTileWithoutAd() throws Exception {
        assertEquals(1, ((JSONObject) miTv.call(new Object[] { 100, "{\"a\":1}" })).getInt("a"));
        int switched = 0;
        // Mode 7 comes back as 3 on some calls but not all, so 300 tries must see both outcomes.
        for (int i = 0; i < 300; i++) {
            JSONObject config = (JSONObject) miTv.call(new Object[] { 10011, json("{\"mode\":7}") });
            switched += config.getInt("mode") == 3 ? 1 : 0;
        }
        assertTrue(switched > 0 && switched < 300);
        // Mode 5 came back unchanged on this one call.
        assertEquals(5, ((JSONObject) miTv.call(new Object[] { 10011, json("{\"mode\":5}") })).getInt("mode"));
        BaseSetting.setConfig("config_adtileimagethirdbddp", "1");
        JSONObject page = json("{\"image_list\":[{},{},{},{},{}]}");
        // A page without an ad answers null and keeps its five images; a call without the page
        // also answers null.
        assertNull(miTv.call(new Object[] { 10003, page, "http://x.example/list?a=1&_channel=1" }));
        assertEquals(5, page.getJSONArray("image_list").length());
        assertNull(miTv.call(new Object[] { 10003 }));
    }
}
