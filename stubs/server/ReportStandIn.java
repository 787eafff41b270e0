package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import static stubs.server.Json.map;

/**
 * Stand-in for the log report server of com.ju.lib.datareport (crash, exception and business
 * reports): GET /?appKey=&amp;deviceId=&amp;version= gives the report strategy (the JSON that
 * Strategy reads: the event codes it takes, gzip on, no encryption, each type posted at once to
 * /upload/&lt;type&gt; here); POST /upload/&lt;type&gt; takes a batch (gzip of a JSON array of log
 * records) and keeps each record (records()). The app reaches it through the setting
 * hiclass.standin with reportUrl=http://127.0.0.1:port.
 */
public class ReportStandIn {

    /** The event codes the strategy lets the app report. */
    public final List<String> tags = new ArrayList<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    private HttpServer server;

    public synchronized ReportStandIn start(int port) throws IOException {
        server = LocalServer.start(port, "/", this::exchange, null);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return LocalServer.url(server);
    }

    /** The records received so far, each with "type" (exception, business, cycle) added. */
    public synchronized List<Map<String, Object>> records() {
        return new ArrayList<>(records);
    }

    private Map<String, Object> type(String name) {
        return map("status", true, "fileSize", 1, "duration", 0, "url", url() + "/upload/" + name, "isUseEncrypt", false);
    }

    @SuppressWarnings("unchecked")
    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String reply = "";
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/upload/")) {
                String text = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
                for (Object record : (List<Object>) Json.parse(text)) {
                    ((Map<String, Object>) record).put("type", path.substring("/upload/".length()));
                    records.add((Map<String, Object>) record);
                }
            } else if (path.equals("/") && ex.getRequestURI().getQuery() != null && ex.getRequestURI().getQuery().contains("appKey=")) {
                reply = Json.write(map("tags", new ArrayList<>(tags), "compress", true, "encrypt", false,
                        "exceptionStrategy", type("exception"), "businessStrategy", type("business"),
                        "cycleStrategy", type("cycle")));
            } else {
                status = 404;
            }
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }
}
