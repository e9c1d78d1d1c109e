package testutil;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.SiteProxy;

/** Serves pages written by a test through the site stand-in, which the code's HTTP goes through. */
public final class Sites {
    private static File root;

    private Sites() {
    }

    /** Starts the stand-in once per test JVM and points http.proxyHost/Port at it. */
    public static synchronized File start() throws Exception {
        if (root == null) {
            root = Files.createTempDirectory("sites").toFile();
            SiteProxy proxy = new SiteProxy(root, 0, new PrintStream(java.io.OutputStream.nullOutputStream())).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        }
        return root;
    }

    public static File put(String host, String path, String content) throws Exception {
        File file = new File(new File(start(), host), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
