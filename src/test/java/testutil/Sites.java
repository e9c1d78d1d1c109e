package testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.SiteProxy;

/** Serves pages written by a test through the site stand-in, which the code's HTTP goes through. */
public final class Sites {
    private static File root;
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    private Sites() {
    }

    /** Starts the stand-in once per test JVM and points http.proxyHost/Port at it. */
    public static synchronized File start() throws Exception {
        // Only the first call creates the folder and the proxy. The method is synchronized so that
        // two first calls at once cannot start two proxies.
        if (root == null) {
            root = Files.createTempDirectory("sites").toFile();
            // Port 0 lets the system pick a free port, which is read back below for
            // http.proxyPort.
            SiteProxy proxy = new SiteProxy(root, 0, new PrintStream(log, true)).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        }
        return root;
    }

    public static File put(String host, String path, String content) throws Exception {
        // The proxy reads files laid out as <root>/<host>/<path>.
        File file = new File(new File(start(), host), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static void remove(String host, String path) throws Exception {
        new File(new File(start(), host), path).delete();
    }

    /** Everything the stand-in printed so far: each request, its headers and its status. */
    public static String log() {
        synchronized (log) {
            return new String(log.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Waits up to 10 s for a request whose printed form holds the text, and gives that request. */
    public static String await(String text) throws Exception {
        // 200 polls, 50 ms apart, make the 10 s.
        for (int i = 0; i < 200; i++) {
            // Splits before each line that starts with an upper-case method and " http", so each
            // piece is one request with its indented lines.
            for (String request : log().split("\n(?=[A-Z]+ http)")) {
                if (request.contains(text)) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request with " + text);
    }
}
