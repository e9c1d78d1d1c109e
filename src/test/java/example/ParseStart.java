package example;

import android.net.Uri;

import com.belnovio.android.plugin.ParserException;
import com.belnovio.videoparser.BaseParser;
import com.belnovio.videoparser.DefaultVideoParser;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parse start: hands -Durl to the parser registry as the host app does and prints each
 * definition and stream URL, or the ParserException code and message.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseStart {
    @Test
    public void parse() {
        // Without -Durl, an empty URI is handed over, which may match no parser.
        Uri uri = Uri.parse(System.getProperty("url", ""));
        // A null result means no parser takes the URL, and nothing more is done.
        BaseParser parser = new DefaultVideoParser().getParserByUrl(uri);
        System.out.println("parser: " + (parser == null ? "none" : parser.getClass().getSimpleName()));
        if (parser == null) {
            return;
        }
        try {
            // Each entry maps a definition to its stream URL. The raw types mean each item is cast
            // here.
            for (Object entry : parser.parseUri(uri).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                System.out.println(e.getKey() + " = " + e.getValue());
            }
        } catch (ParserException e) {
            // The parser's error code and message are printed instead of failing the test.
            System.out.println("ParserException " + e.getCode() + ": " + e.getMessage());
        }
    }
}
