/*
 * Stand-in for the web sites that the parsers, resolvers and plug-ins read. It is a small HTTP
 * proxy on 127.0.0.1: point Java at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 * and every http:// request the code makes is answered from a folder of saved files, laid out
 * as <folder>/<host>/<path> (the query is ignored; a path ending in "/" reads "index.html").
 * A missing file answers 404. Each request is printed with its method, URL, headers, the body of
 * a POST, and the status it got.
 *
 *   java -cp target/classes stubs.SiteProxy <folder> <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class SiteProxy {
    private final File root;
    private final HttpServer server;
    private final PrintStream log;

    public SiteProxy(File root, int port, PrintStream log) throws IOException {
        this.root = root;
        this.log = log;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public SiteProxy start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (path.endsWith("/")) {
            path += "index.html";
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        File file = host == null ? null : new File(new File(root, host.split(":")[0]), path);
        boolean found = file != null && file.isFile();
        byte[] reply = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
        int status = found ? 200 : 404;
        StringBuilder sb = new StringBuilder();
        sb.append(exchange.getRequestMethod()).append(' ').append(uri);
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            sb.append("\n  ").append(h.getKey()).append(": ").append(String.join(", ", h.getValue()));
        }
        if (body.length > 0) {
            sb.append("\n  body: ").append(new String(body, StandardCharsets.UTF_8));
        }
        sb.append("\n  -> ").append(status);
        synchronized (log) {
            log.println(sb);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: SiteProxy <folder> <port>");
            System.exit(2);
        }
        SiteProxy proxy = new SiteProxy(new File(args[0]), Integer.parseInt(args[1]), System.out).start();
        System.out.println("site stand-in on 127.0.0.1:" + proxy.getPort() + " serving " + args[0]);
    }
}
