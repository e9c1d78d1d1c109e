/*
 * Checks the video parsers against canned pages. For a laozi page, the URL query picks a group and
 * an episode from the page's URL-encoded episode list, and the stream is then read through the
 * api/ck.php page from the player script it names. parse picks the parser for a URL from
 * DefaultVideoParser and returns its result map keyed by video definition; failureCode returns the
 * ParserException code instead.
 */
package com.belnovio.videoparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.belnovio.android.model.VideoDefinition;
import com.belnovio.android.plugin.ParserException;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Sites;

@RunWith(RobolectricTestRunner.class)
public class VideoParserTest {
    private static final String LAOZI = "www.laoziys.tv";

    /** A laozi page with the given episode list, its API page and its player script. */
    private static void laoziSite(String page, String episodes, String stream) throws Exception {
        // The episode list is URL-encoded into the VideoInfoList variable, and the parser must
        // decode it before splitting.
        Sites.put(LAOZI, page, "<script>var VideoInfoList=\"" + URLEncoder.encode(episodes, "UTF-8") + "\";</script>");
        // The api page names two scripts, but only the absolute js/player/ck.js one is stubbed,
        // and that script holds the stream in its app variable.
        Sites.put(LAOZI, "api/ck.php", "<script src=\"/ckplayer/ckplayer.js\"></script>"
                + "<script src=\"http://www.laoziys.tv/js/player/ck.js\"></script>");
        Sites.put(LAOZI, "js/player/ck.js", "var app = '" + stream + "';");
    }

    private static HashMap parse(String url) {
        Uri uri = Uri.parse(url);
        return new DefaultVideoParser().getParserByUrl(uri).parseUri(uri);
    }

    private static int failureCode(String url) {
        try {
            parse(url);
        } catch (ParserException e) {
            return e.getCode();
        }
        // fail throws, so the return after it is never reached.
        fail("no ParserException");
        return 0;
    }

    @Test
    public void laoziPageResolvesThroughEpisodeListApiAndScript() throws Exception {
        // Groups are split by $$$, a group's entries follow its $$, entries are split by #, and
        // each entry is name$id$from; the query 7-0-1 selects group 0, entry 1, which is
        // two$v2$ck.
        laoziSite("vod/a.html", "head$$one$v1$ck#two$v2$ck$$$head$$three$v3$ck", "http://cdn.example/two.m3u8");
        HashMap result = parse("http://www.laoziys.tv/vod/a.html?7-0-1");
        assertEquals("http://cdn.example/two.m3u8", result.get(VideoDefinition.VideoDefinition_HD2));
        // The stream is returned only under the HD2 definition key.
        assertEquals(1, result.size());
    }

    @Test
    public void lalilaliHandsADirectLaoziUrlOn() throws Exception {
        laoziSite("vod/b.html", "head$$one$v1$ck", "http://cdn.example/one.m3u8");
        // Episode 2's URL is a laozi page, which the lalilali parser hands on to be resolved.
        String list = "ep1$http://x.example/none#ep2$http://www.laoziys.tv/vod/b.html?8-0-0";
        Sites.put("m.lalilali.com", "video/id-5-src-1-num-2.html",
                "<script>var mac_from='ck',mac_url='" + URLEncoder.encode(list, "UTF-8") + "';</script>");
        // The request uses the www host while the page is stubbed on m.lalilali.com, so the parser
        // has to fetch from the m host.
        HashMap result = parse("http://www.lalilali.com/video/id-5-src-1-num-2.html");
        assertEquals("http://cdn.example/one.m3u8", result.get(VideoDefinition.VideoDefinition_HD2));
    }

    @Test
    public void episodeGroupsAndIndexesCountFromZeroAndSkipMalformedEntries() throws Exception {
        // The first group has no "$$" and the second has an entry without three fields: group 1,
        // entry 0 is still "b$v2$ck".
        laoziSite("vod/c.html", "broken$$$head$$bad$x#b$v2$ck", "http://cdn.example/b.m3u8");
        assertEquals("http://cdn.example/b.m3u8",
                parse("http://www.laoziys.tv/vod/c.html?9-1-0").get(VideoDefinition.VideoDefinition_HD2));
        // Episode 1 of that group is past its end.
        assertEquals(6, failureCode("http://www.laoziys.tv/vod/c.html?9-1-1"));
    }

    @Test
    public void emptyEpisodeListGivesCodeSix() throws Exception {
        laoziSite("vod/empty.html", "", "http://cdn.example/x.m3u8");
        assertEquals(6, failureCode("http://www.laoziys.tv/vod/empty.html?1-0-0"));
    }

    @Test
    public void cachedResultAnswersAfterAFailedFetch() throws Exception {
        laoziSite("vod/d.html", "head$$one$v1$ck", "http://cdn.example/d.m3u8");
        String url = "http://www.laoziys.tv/vod/d.html?3-0-0";
        parse(url);
        // The page is replaced with content holding no list, yet the same URL still answers with
        // the earlier result.
        Sites.put(LAOZI, "vod/d.html", "gone");
        assertEquals("http://cdn.example/d.m3u8", parse(url).get(VideoDefinition.VideoDefinition_HD2));
    }

    @Test
    public void registryTakesLaoziAndLalilaliHostsAndLeavesTheRestToTheCatchAll() {
        DefaultVideoParser registry = new DefaultVideoParser();
        assertTrue(registry.getParserByUrl(Uri.parse("http://www.laozi99.com/x")) instanceof LaoziParser);
        assertTrue(registry.getParserByUrl(Uri.parse("http://m.lalilali.com/x")) instanceof LalilaliParser);
        assertTrue(registry.getParserByUrl(Uri.parse("http://other.example/x")) instanceof SohuVideoParser);
        // A URI with no host gets no parser at all.
        assertNull(registry.getParserByUrl(Uri.parse("no-host")));
    }
}
