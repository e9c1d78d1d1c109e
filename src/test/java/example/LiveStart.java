package example;

import com.belnovio.android.common.BaseSetting;
import com.belnovio.p2pplayer.BaseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live start: does the host channel manager's part for -Dsrc over the ten resolvers, made by
 * class name, and prints the resolver chosen, the play URL, the headers and the info fields.
 * -Dp2pparse_httptimeout (ms) is written to the host's setting config_p2pparse_httptimeout first.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStart {
    /**
     * Order matters: the first resolver whose canHandle accepts src is chosen.
     */
    private static final String[] RESOLVERS = { "BrtnResolver", "CditvResolver", "IjntvProxyHandler", "LetvLiveResolver",
            "LetvProxyHandler", "LntvProxyHandler", "PptvResolver", "QiyiResolver", "WasuResolver", "YunnanTvResolver" };

    @Test
    public void live() throws Exception {
        // Without -Dsrc, the source is empty.
        String src = System.getProperty("src", "");
        if (System.getProperty("p2pparse_httptimeout") != null) {
            BaseSetting.setConfig("config_p2pparse_httptimeout", System.getProperty("p2pparse_httptimeout"));
        }
        BaseParser chosen = null;
        // Every resolver is created and initialised, even after one has been chosen.
        for (String name : RESOLVERS) {
            BaseParser resolver = (BaseParser) Class.forName("com.belnovio.p2pplayer." + name).newInstance();
            resolver.init();
            if (chosen == null && resolver.canHandle(src)) {
                chosen = resolver;
            }
        }
        // With an empty or unknown src, nothing is started.
        if (chosen == null) {
            System.out.println("no resolver takes " + src);
            return;
        }
        System.out.println("resolver: " + chosen.getClass().getSimpleName());
        chosen.startChannel(src);
        // Polls readiness every 100 ms, up to 300 times, for at most 30 s.
        for (int i = 0; i < 300 && !chosen.isReady(src); i++) {
            Thread.sleep(100);
        }
        // After a timeout, the play URL, headers and info are still printed, so they may be unset.
        System.out.println("ready: " + chosen.isReady(src));
        System.out.println("play url: " + chosen.getPlayUrl(src));
        System.out.println("headers: " + chosen.getHttpHeader(src));
        BaseParser.Info info = chosen.info;
        System.out.println("info: startTime=" + info.startTime + " finishTime=" + info.finishTime + " sourceType="
                + info.sourceType + " playUrl=" + info.playUrl + " parserName=" + info.parserName);
        // The channel is stopped before the resolver is released.
        chosen.stopChannel(src);
        chosen.release();
    }
}
