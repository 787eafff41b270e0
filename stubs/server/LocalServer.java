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
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The stand-ins' shared HTTP server start: a server on 127.0.0.1 with one handler, its daemon
 * threads, its stop and its base URL, for the stand-ins in this package that serve over HTTP; with
 * the url-encoded form reading and the RSA key pair that several of them share.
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
