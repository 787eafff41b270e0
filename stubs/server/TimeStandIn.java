package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the time server that the server clock (SystemClockSync / SyncHandler) asks:
 * POST /t?device_id=D answers hex(AES/CBC/PKCS5(key = MD5(D + salt), iv)) of
 * {"time": this server's clock in ms, "ips": [its own host:port]}, with the salt and IV the app's
 * TimeCrypto holds. The app reaches it through the setting hiclass.standin with
 * timeUrl=http://127.0.0.1:port. The clock is the machine's, moved by skew (setSkew); the device ids
 * that asked are kept (askedBy()).
 */
public class TimeStandIn {

    private static final String SALT = "KEY_SALT_PLACEHOLDER";
    private static final String IV = "IV_PLACEHOLDER__";

    private final List<String> askedBy = new ArrayList<>();
    private volatile long skew;
    private HttpServer server;

    public synchronized TimeStandIn start(int port) throws IOException {
        server = LocalServer.start(port, "/t", this::exchange, null);
        reply(""); // loads the cipher now: the app waits 200 ms at most for an answer
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://" + host();
    }

    private String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** This server's clock runs skewMillis ahead of the machine's. */
    public void setSkew(long skewMillis) {
        skew = skewMillis;
    }

    public synchronized List<String> askedBy() {
        return new ArrayList<>(askedBy);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String deviceId = query == null ? "" : query.replaceFirst("^.*device_id=([^&]*).*$", "$1");
        ex.getRequestBody().readAllBytes();
        synchronized (this) {
            askedBy.add(deviceId);
        }
        byte[] body = reply(deviceId);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] reply(String deviceId) throws IOException {
        String json = "{\"time\":" + (System.currentTimeMillis() + skew) + ",\"ips\":[\"" + host() + "\"]}";
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest((deviceId + SALT).getBytes(StandardCharsets.UTF_8)), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
