package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the self-upgrade server (the domain SelfUpgrader is given; the hitv UpgradeService
 * calls upgrade/check_app_version, upgrade/check_app_diff_version and
 * upgrade/report_silent_app_upgrade_event). The app reaches it through the setting hiclass.standin
 * with host.upgrade.example=http://127.0.0.1:port.
 *
 * It holds the packages it is given (add): per package name, apk bytes by version code with their
 * update flag (1 optional, 2 forced). check_app_version answers with the newest version held
 * (updateFlag 0 when it is not newer than currentVersion); check_app_diff_version answers with a
 * BSDIFF40 patch from the held apk of currentVersion to the newest one (errorCode 202001 when it
 * holds no such apk). Replies are the XML that hitv ReplyParser reads. Files are served under
 * /files/ with Range (206). Reported events are kept (events()).
 * The patch is one control triple (diff of the common length, the rest as extra), its blocks
 * compressed with the system's bzip2.
 */
public class UpgradeStandIn {

    private final Map<String, TreeMap<Integer, Object[]>> packages = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private HttpServer server;

    public synchronized UpgradeStandIn start(int port) throws IOException {
        server = LocalServer.start(port, "/", this::exchange, LocalServer.daemonThreads("upgrade-stand-in"));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return LocalServer.url(server);
    }

    /** Holds one version of a package: its apk, name, update flag (1 optional, 2 forced) and notes. */
    public synchronized void add(String pkg, int versionCode, String versionName, int updateFlag, byte[] apk, String desc) {
        packages.computeIfAbsent(pkg, k -> new TreeMap<>()).put(versionCode, new Object[]{versionName, updateFlag, apk, desc});
        files.put("apk/" + pkg + "_" + versionCode + ".apk", apk);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    private synchronized String answer(String path, Map<String, String> p) throws IOException {
        String pkg = p.get("packageName");
        TreeMap<Integer, Object[]> versions = packages.get(pkg);
        if (path.endsWith("/report_silent_app_upgrade_event") || path.endsWith("/report_app_upgrade_event")) {
            events.add(p);
            return "<response><resultCode>0</resultCode></response>";
        }
        if (versions == null) {
            return "<response><errorCode>202002</errorCode><errordesc>unknown package</errordesc></response>";
        }
        int current = Integer.parseInt(p.getOrDefault("currentVersion", "0"));
        int latest = versions.lastKey();
        Object[] v = versions.get(latest);
        byte[] apk = (byte[]) v[2];
        byte[] file = apk;
        String name = "apk/" + pkg + "_" + latest + ".apk";
        if (path.endsWith("/check_app_diff_version")) {
            Object[] old = versions.get(current);
            if (old == null || current >= latest) {
                return "<response><errorCode>202001</errorCode><errordesc>no diff</errordesc></response>";
            }
            name = "diff/" + pkg + "_" + current + "_" + latest + ".patch";
            file = files.get(name);
            if (file == null) {
                file = patch((byte[]) old[2], apk);
                files.put(name, file);
            }
        } else if (!path.endsWith("/check_app_version")) {
            return null;
        }
        return "<response><resultCode>0</resultCode><AppPackageName>" + pkg + "</AppPackageName>"
                + "<appId>1</appId><latestVersion>" + latest + "</latestVersion>"
                + "<latestVersionName>" + v[0] + "</latestVersionName>"
                + "<downloadUrl>" + url() + "/files/" + name + "</downloadUrl>"
                + "<fileSize>" + file.length + "</fileSize>"
                + "<updateFlag>" + (latest > current ? v[1] : 0) + "</updateFlag>"
                + "<versionDesc>" + v[3] + "</versionDesc><checkSum>" + md5(file) + "</checkSum>"
                + "<logLevel>2</logLevel><ruleId>" + latest + "</ruleId></response>";
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data;
                synchronized (this) {
                    data = files.get(path.substring("/files/".length()));
                }
                if (data == null) {
                    send(ex, 404, new byte[0]);
                    return;
                }
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range == null) {
                    send(ex, 200, data);
                    return;
                }
                String[] r = range.replace("bytes=", "").split("-");
                int from = Integer.parseInt(r[0]);
                int to = r.length > 1 && !r[1].isEmpty() ? Math.min(Integer.parseInt(r[1]), data.length - 1) : data.length - 1;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(data, from, part, 0, part.length);
                send(ex, 206, part);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String reply = answer(path, params);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            send(ex, reply == null ? 404 : 200, reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** BSDIFF40 patch turning old into neu: one control triple (common length, rest, 0). */
    static byte[] patch(byte[] old, byte[] neu) throws IOException {
        int common = Math.min(old.length, neu.length);
        byte[] diff = new byte[common];
        for (int i = 0; i < common; i++) {
            diff[i] = (byte) (neu[i] - old[i]);
        }
        byte[] extra = new byte[neu.length - common];
        System.arraycopy(neu, common, extra, 0, extra.length);
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        ctrl.write(offt(common));
        ctrl.write(offt(extra.length));
        ctrl.write(offt(0));
        byte[] c = bzip2(ctrl.toByteArray()), d = bzip2(diff), e = bzip2(extra);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("BSDIFF40".getBytes(StandardCharsets.US_ASCII));
        out.write(offt(c.length));
        out.write(offt(d.length));
        out.write(offt(neu.length));
        out.write(c);
        out.write(d);
        out.write(e);
        return out.toByteArray();
    }

    private static byte[] offt(long v) {
        byte[] b = new byte[8];
        long y = Math.abs(v);
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (y >>> (8 * i));
        }
        if (v < 0) {
            b[7] |= (byte) 0x80;
        }
        return b;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        Process p = new ProcessBuilder("bzip2", "-c").start();
        Thread writer = new Thread(() -> {
            try (OutputStream in = p.getOutputStream()) {
                in.write(data);
            } catch (IOException ignored) {
                // bzip2 ended early; its exit code tells
            }
        });
        writer.start();
        byte[] out = readAll(p.getInputStream());
        try {
            writer.join();
            if (p.waitFor() != 0) {
                throw new IOException("bzip2 failed");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }
}
