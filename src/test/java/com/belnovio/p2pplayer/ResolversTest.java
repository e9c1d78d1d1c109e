package com.belnovio.p2pplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnovio.android.common.BaseSetting;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Sites;

/**
 * Robolectric's runner lets the resolvers use Android framework classes on the plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ResolversTest {
    /**
     * Host both Letv tests stub under the gslb path for their node list; one test removes that
     * page again to force a failure.
     */
    private static final String GSLB = "live.gslb.letv.com";

    /** The host's part: init, start, poll isReady, read the play URL. */
    private static String play(BaseParser resolver, String src) throws Exception {
        Sites.start();
        resolver.init();
        assertTrue(resolver.canHandle(src));
        resolver.startChannel(src);
        // Polls at most 200 times at 50 ms, about 10 s; if the resolver never becomes ready, the
        // play URL is still read and the caller's assertion on it reports the failure.
        for (int i = 0; i < 200 && !resolver.isReady(src); i++) {
            Thread.sleep(50);
        }
        return resolver.getPlayUrl(src);
    }

    private static String gslb(String streamId, String... locations) {
        StringBuilder sb = new StringBuilder("{\"nodelist\":[");
        for (String location : locations) {
            sb.append("{\"location\":\"").append(location.replace("/", "\\/")).append("\"},");
        }
        return sb.append("{\"desc\":\"/m3u8/").append(streamId).append("/desc.m3u8\"}]}").toString();
    }

    @Test
    public void brtnSwapsTheChannelIntoThePageStream() throws Exception {
        // The page's m3u8_url names channel btv1; the expected result swaps in btv7 from the
        // source's cid and keeps the other query parameter k=x.
        Sites.put("itv.brtn.cn", "channel", "<a m3u8_url=\"http://stream.brtn.example/hls/index.m3u8?channel=btv1&k=x\">");
        BrtnResolver brtn = new BrtnResolver();
        String src = "brtn://his.cdn.brtn.cn/live?cid=btv7";
        assertEquals("http://stream.brtn.example/hls/index.m3u8?channel=btv7&k=x", play(brtn, src));
        // A resolve on a thread that is not the current start's worker, as a late one, is dropped.
        brtn.resolve(null);
        assertEquals("http://stream.brtn.example/hls/index.m3u8?channel=btv7&k=x", brtn.getPlayUrl(src));
        // The Referer is the channel page the stream URL was read from.
        assertEquals("http://itv.brtn.cn/channel", brtn.getHttpHeader(src).get("Referer"));
        assertEquals("error://cid=null", play(brtn, "brtn://his.cdn.brtn.cn/live"));
        assertEquals("error://cid=null", brtn.info.playUrl);
    }

    @Test
    public void cditvReadsTheVideoTag() throws Exception {
        // The resolver takes the src attribute of the page's video tag; the poster attribute
        // before it is ignored.
        Sites.put("www.cditv.example", "live/1.html", "<video poster=\"view.png\"  src=\"http://cditv.example/1.m3u8\"></video>");
        CditvResolver cditv = new CditvResolver();
        assertEquals("http://cditv.example/1.m3u8", play(cditv, "cditv://http://www.cditv.example/live/1.html"));
        // A direct resolve call after the result is in leaves the play URL as it was.
        cditv.resolve("");
        assertEquals("http://cditv.example/1.m3u8", cditv.getPlayUrl("cditv://http://www.cditv.example/live/1.html"));
        assertEquals("_cditv_web", cditv.info.sourceType);
        assertEquals("error://proxy=null", play(cditv, "cditv://http://www.cditv.example/live/none.html"));
    }

    @Test
    public void ijntvFindsTheChannelInTheList() throws Exception {
        // The list holds groups of channel objects; the resolver must find the entry whose cid
        // equals the source's cid and return its live_url with the escaped slashes undone.
        Sites.put("pmobile.ijntv.cn", "ijntv_ipad/channel.php", "{\"list\":[[{\"channel_stream\":\"a\",\"cid\":\"15\",\"live_url\":\"http:\\/\\/ijntv.example\\/15.m3u8\"}],"
                + "[{\"channel_stream\":\"b\",\"cid\":\"5\",\"live_url\":\"http:\\/\\/ijntv.example\\/5.m3u8\"}]]}");
        IjntvProxyHandler ijntv = new IjntvProxyHandler();
        assertEquals("http://ijntv.example/5.m3u8", play(ijntv, "ijntv://live?cid=5"));
        // A fetch task made with a null source and run on its own leaves the earlier result in
        // place.
        new IjntvFetchTask(ijntv, null).run();
        assertEquals("http://ijntv.example/5.m3u8", ijntv.getPlayUrl("ijntv://live?cid=5"));
        assertEquals("ijntv_ipad", ijntv.info.sourceType);
        assertEquals("error://null", play(ijntv, "ijntv://live?cid=9"));
    }

    @Test
    public void letvLiveAsksTheGslbWithTheRecommendedNode() throws Exception {
        Sites.put("g3com.cp21.ott.cibntv.net", "r", "<recommend>node1,node2</recommend>");
        // The only location carries port 8080, and the expected play URL below has that port
        // dropped.
        Sites.put(GSLB, "gslb", gslb("cctv1", "http://cdn.letv.example:8080/m3u8/cctv1/desc.m3u8?k=1"));
        LetvLiveResolver letv = new LetvLiveResolver();
        String src = "http://live.togic.com/live/letv_ipad3/cctv1/index.m3u8";
        assertEquals("http://cdn.letv.example/m3u8/cctv1/desc.m3u8?k=1", play(letv, src));
        // parseUrl with an empty string after the result is in changes nothing.
        letv.parseUrl("");
        assertEquals("http://cdn.letv.example/m3u8/cctv1/desc.m3u8?k=1", letv.getPlayUrl(src));
        // The letv_ipad3 form gets no extra headers, while the letv_ipad4 form gets its own
        // User-Agent.
        assertNull(letv.getHttpHeader(src));
        assertEquals("SuperNode Downloader/0.9.56", letv.getHttpHeader("http://live.togic.com/live/letv_ipad4/x/").get("User-Agent"));
        Sites.remove(GSLB, "gslb");
        assertEquals("error://httpStr=null", play(letv, src));
    }

    @Test
    public void letvProxyTakesTheFirstGslbLocationOrTheFirstThatProbesAsM3u8() throws Exception {
        // Two locations: the first has no stub page, the second carries port 443 and is stubbed
        // later in this test.
        Sites.put(GSLB, "gslb", gslb("cctv5", "http://n1.letv.example/m3u8/cctv5/a.m3u8", "http://n2.letv.example:443/m3u8/cctv5/b.m3u8"));
        LetvProxyHandler letv = new LetvProxyHandler();
        String src = "letv://live?stream_id=cctv5";
        // Before the timeout config is set, the first location is taken as it stands, with no
        // request to it.
        assertEquals("http://n1.letv.example/m3u8/cctv5/a.m3u8", play(letv, src));
        // stream_id is still found when another query parameter comes before it.
        assertEquals("http://n1.letv.example/m3u8/cctv5/a.m3u8", play(letv, "letv://live?a=1&stream_id=cctv5"));
        // The task is made for the earlier start; with autoResolve off the new start launches
        // nothing, so only this stale task runs, and it must not make the new start ready.
        LetvResolveTask late = new LetvResolveTask(letv, src);
        letv.autoResolve = false;
        letv.startChannel(src);
        late.run();
        assertFalse(letv.isReady(src));
        letv.autoResolve = true;
        // This handler's User-Agent differs from the one LetvLiveResolver sends for its ipad4
        // form.
        assertEquals("SuperNode Downloader/0.9.26", letv.getHttpHeader(src).get("User-Agent"));
        // With the timeout config set, n1, which has no page, is passed over for n2, whose page
        // begins with #EXTM3U, and the 443 port is dropped.
        BaseSetting.setConfig("config_p2pparse_httptimeout", "3000");
        Sites.put("n2.letv.example", "m3u8/cctv5/b.m3u8", "#EXTM3U\n");
        assertEquals("http://n2.letv.example/m3u8/cctv5/b.m3u8", play(letv, src));
        Sites.remove("n2.letv.example", "m3u8/cctv5/b.m3u8");
        assertEquals("error://M3u8HttpTimeOut", play(letv, src));
        letv.stopChannel(src);
        letv.release();
    }

    @Test
    public void lntvReadsThePlayurlVariable() throws Exception {
        // The play URL is the value assigned to the playurl variable in the page's script.
        Sites.put("www.lntv.example", "live/1.html", "<script>var playurl='http://lntv.example/1.m3u8';</script>");
        LntvProxyHandler lntv = new LntvProxyHandler();
        assertEquals("http://lntv.example/1.m3u8", play(lntv, "lntv://http://www.lntv.example/live/1.html"));
        new LntvResolveTask(lntv, "").run();
        assertEquals("http://lntv.example/1.m3u8", lntv.getPlayUrl("lntv://http://www.lntv.example/live/1.html"));
        assertEquals("error://proxy=null", play(lntv, "lntv://http://www.lntv.example/live/2.html"));
    }

    @Test
    public void pptvBuildsTheStreamFromTheJumpServer() throws Exception {
        // Three stubs feed the result: the numbered M3U8 list supplies the path live/5/30/abc, the
        // show page supplies kk, and the jump server for abc supplies the server host.
        Sites.put("web-play.ixraren.com", "web-m3u8-300151.m3u8", "#EXTM3U\nhttp://pp.example/live/5/30/abc.m3u8\n");
        Sites.put("m.ixraren.com", "show/h1G4Np4EdLIVkics.html", "{\"kk\":\"KK1\"}");
        Sites.put("jump.synacast.com", "live2/abc", "<root><server_host>s1.example</server_host><delay_play_time>0</delay_play_time></root>");
        PptvResolver pptv = new PptvResolver();
        // The result is the jump server's host plus the listed path, with a fixed query holding
        // playback, the kk value and an o parameter.
        assertEquals("http://s1.example/live/5/30/abc.m3u8?type=m3u8.web.pad&playback=0&kk=KK1&o=v.ixraren.com", play(pptv, "pptv://300151"));
        assertEquals("pptv_vid", pptv.info.sourceType);
        // Without the jump server's stream the source itself is played.
        assertEquals("pptv://cctv", play(pptv, "pptv://cctv"));
        // The pptv_live_api source type marks a source that was played as it stands.
        assertEquals("pptv_live_api", pptv.info.sourceType);
    }

    @Test
    public void qiyiResolvesTsliveAndApiSources() throws Exception {
        // The tslive flow reads the l URL from this JSON; the API flow below takes the first url
        // in the a array that is an M3U8.
        Sites.put("f.live.video.qiyi.com", "live/abc.flv", "{\"l\":\"http://10.1.1.1/live?key=K1&t=2\"}");
        Sites.put("cache.video.qiyi.com", "liven/123", "{\"a\":[{\"url\":\"http://q.example/a.flv\"},{\"url\":\"http://q.example/b.m3u8?x=1\"}]}");
        QiyiResolver qiyi = new QiyiResolver();
        // The expected URL is built from l's host with port 55336, the stream id abc from the
        // source path, and only l's key parameter, so t=2 is dropped.
        assertEquals("http://10.1.1.1:55336/tslive/abc/abc.m3u8?key=K1", play(qiyi, "http://m3u8.live.video.qiyi.com/tslive/abc/x.m3u8"));
        // Sites.await returns the request made for that path, which must carry this browser
        // User-agent header.
        assertTrue(Sites.await("live/abc.flv").contains("User-agent: Mozilla/5.0 (Windows NT 6.1; Trident/7.0; rv:11.0) like Gecko\n"));
        // a.flv is skipped, and b.m3u8 is taken with its query intact.
        assertEquals("http://q.example/b.m3u8?x=1", play(qiyi, "iqiyi://123"));
        qiyi.resolve("");
        assertEquals("http://q.example/b.m3u8?x=1", qiyi.getPlayUrl("iqiyi://123"));
        assertEquals("error://json=null", play(qiyi, "iqiyi://456"));
    }

    @Test
    public void wasuNeedsTheCidInThePagesPlayUrl() throws Exception {
        // The play URL is the value of the input with id assetProgramPlayUrl.
        Sites.put("www.wasu.example", "play/1.html", "<input id=\"assetProgramPlayUrl\" value=\"http://wasu.example/c7/index.m3u8\">");
        WasuResolver wasu = new WasuResolver();
        String src = "wasu://c7?page=http://www.wasu.example/play/1.html";
        // The source's cid c7 appears in the page's URL, so that URL is accepted.
        assertEquals("http://wasu.example/c7/index.m3u8", play(wasu, src));
        new WasuResolverTask(wasu, "").run();
        assertEquals("http://wasu.example/c7/index.m3u8", wasu.getPlayUrl(src));
        assertEquals("ArcSoft Player 1.0", wasu.getHttpHeader(src).get("User-Agent"));
        assertEquals("error://cidError", play(wasu, "wasu://c8?page=http://www.wasu.example/play/1.html"));
        // A source without a page query fails with both fields reported as null.
        assertEquals("error://page=null&cid=null", play(wasu, "wasu://c7"));
    }

    @Test
    public void yunnanTvStampsTheUrlAndTakesHeadersFromTheSource() throws Exception {
        YunnanTvResolver yunnan = new YunnanTvResolver();
        // After the scheme comes the stream URL; its query holds Name:value header pairs joined by
        // &.
        String src = "yunnantv://http://yntv.example/live/1.m3u8?Referer:http://yntv.example/&X-Requested-With:app";
        // The play URL is the stream URL without the header query, followed by ? and a run of
        // digits.
        assertTrue(play(yunnan, src).matches("http://yntv\\.example/live/1\\.m3u8\\?\\d+"));
        Map headers = yunnan.getHttpHeader(src);
        assertEquals("http://yntv.example/", headers.get("Referer"));
        assertEquals("app", headers.get("X-Requested-With"));
        // An extra a=1 pair before the headers does not stop Referer from being read.
        assertEquals("http://yntv.example/", yunnan.getHttpHeader(src.replace("?", "?a=1&")).get("Referer"));
        String played = yunnan.getPlayUrl(src);
        // A task run with an empty source leaves the stamped URL exactly as it was.
        new YunnanTvResolverTask(yunnan, "").run();
        assertEquals(played, yunnan.getPlayUrl(src));
    }

    @Test
    public void eachSourceFormHasOneResolverAndStopClearsTheResult() throws Exception {
        // The resolvers are listed in the same order as the sources, so each source must be
        // accepted by exactly the resolver at its own index.
        BaseParser[] all = { new BrtnResolver(), new CditvResolver(), new IjntvProxyHandler(), new LetvLiveResolver(),
                new LetvProxyHandler(), new LntvProxyHandler(), new PptvResolver(), new QiyiResolver(), new WasuResolver(),
                new YunnanTvResolver() };
        String[] sources = { "brtn://x", "cditv://http://x", "ijntv://x", "http://live.togic.com/live/letv_ipad6/x/",
                "letv://x", "lntv://http://x", "pptv://1", "iqiyi://1", "wasu://x", "yunnantv://http://x" };
        for (int s = 0; s < sources.length; s++) {
            for (int r = 0; r < all.length; r++) {
                // The message names the source and resolver index, so a failure shows which pair
                // overlapped.
                assertEquals(sources[s] + " " + r, r == s, all[r].canHandle(sources[s]));
            }
        }
        // letv_ipad3, ipad4 and ipad6 are accepted elsewhere in this test class, but letv_ipad5 is
        // not.
        assertFalse(new LetvLiveResolver().canHandle("http://live.togic.com/live/letv_ipad5/x/"));
        YunnanTvResolver yunnan = new YunnanTvResolver();
        play(yunnan, "yunnantv://http://x");
        // After stopChannel the resolver reports not ready and returns no play URL, as the next
        // two lines check.
        yunnan.stopChannel("yunnantv://http://x");
        assertFalse(yunnan.isReady("yunnantv://http://x"));
        assertNull(yunnan.getPlayUrl("yunnantv://http://x"));
    }
}
