package stubs.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The stand-ins' shared HTTP server start: a server on 127.0.0.1 with one handler, its daemon
 * threads, its stop and its base URL, for the stand-ins in this package that serve over HTTP; with
 * the url-encoded form and multipart file reading and the RSA key pair that several of them share.
 */
final class LocalServer {

    private LocalServer() {
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) that hands path to handler on executor (null: the server's own thread). */
    static HttpServer start(int port, String path, HttpHandler handler, Executor executor) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, handler);
        server.setExecutor(executor);
        server.start();
        return server;
    }

    /** A cached pool of daemon threads, each named name. */
    static Executor daemonThreads(String name) {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    /** Stops server if there is one; gives null for the field that held it. */
    static HttpServer stop(HttpServer server) {
        if (server != null) {
            server.stop(0);
        }
        return null;
    }

    /** "http://127.0.0.1:port" of a started server. */
    static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds the pairs of a query string or url-encoded body (null or empty: none). */
    static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text of a multipart header as sent: the app writes names in UTF-8. */
    static String utf8(String headerText) {
        return new String(headerText.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The first part of a multipart body: {its file name ("file" without one), its bytes}; null when the body is not multipart. */
    static Object[] multipartFile(byte[] raw) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int headerEnd = text.indexOf("\r\n\r\n");
        if (!text.startsWith("--") || headerEnd < 0) {
            return null;
        }
        int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), headerEnd);
        String header = text.substring(0, headerEnd);
        int f = header.indexOf("filename=\"");
        String name = f < 0 ? "file" : utf8(header.substring(f + 10, header.indexOf('"', f + 10)));
        return new Object[]{name, Arrays.copyOfRange(raw, headerEnd + 4, end)};
    }

    /** A new 1024-bit RSA key pair, the one a signing stand-in makes at construction. */
    static KeyPair rsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
