/*
 * Runs a loopback socket server whose accept loop gives each connection its own daemon thread,
 * where serve reads the request line and headers, checks the token against tokens and hands off to
 * websocket or longPoll. publish appends to messages under this object's lock, and its notifyAll
 * wakes waiting long polls so they scan again, while WebSocket subscribers get the frame straight
 * from the publishing thread. start must run before port or stop, which use server.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stubs.server.Json.map;

/**
 * Stand-in for the push-stream server (an nginx push stream module) that com.zalmevik.ngxpushstream
 * subscribes to once the push server's get_msg_configs has named it (PushRoutes). One plain socket
 * server on 127.0.0.1 for both ways the client reads:
 * GET /ws/&lt;channel&gt;/...?token=T upgrades to a WebSocket that gets each message published to one
 * of its channels as a text frame (and a ping every pingSeconds, so an idle client keeps reading);
 * GET /lp/&lt;channel&gt;/...?token=T is a long poll that answers the messages of its channels newer than
 * its If-Modified-Since / If-None-Match (time and tag of the last message it got; 1970 gives all kept),
 * or waits for one (304 after holdSeconds), with Last-Modified and Etag of the last one sent.
 * A message is {"id","channel","text","tag","time"}, several are joined by "\r\n". A token the push
 * server did not grant (tokens) is refused with 400 and X-Nginx-PushStream-Explain: "sac return error."
 * ("token isn't set." without one).
 */
public class PushStreamStandIn {

    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;

    /** Tokens the push server granted the stream (with each config it gave). */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public volatile int pingSeconds = 30;
    public volatile int holdSeconds = 120;
    /** Long polls answered 304 (nothing new within holdSeconds). */
    public final AtomicInteger notModified = new AtomicInteger();

    private static final class Message {
        final long id;
        final String channel;
        final String text;
        final long time;

        Message(long id, String channel, String text, long time) {
            this.id = id;
            this.channel = channel;
            this.text = text;
            this.time = time;
        }

        String json() {
            return Json.write(map("id", id, "channel", channel, "text", text, "tag", String.valueOf(id),
                    "time", HTTP_DATE.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(time), ZoneOffset.UTC))));
        }
    }

    /** An open connection: a WebSocket, or a long poll while it waits. */
    private static final class Subscriber {
        final Socket socket;
        final List<String> channels;
        final boolean websocket;

        Subscriber(Socket socket, List<String> channels, boolean websocket) {
            this.socket = socket;
            this.channels = channels;
            this.websocket = websocket;
        }
    }

    private final List<Message> messages = new ArrayList<>();
    private final Set<Subscriber> subscribers = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    public synchronized PushStreamStandIn start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon(this::ping);
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        server.close();
        drop();
    }

    /** Closes every open connection, as a restarting server does; the kept messages stay. */
    public void drop() {
        for (Subscriber s : subscribers) {
            close(s.socket);
        }
        subscribers.clear();
        synchronized (this) {
            notifyAll();
        }
    }

    /** Open WebSockets and waiting long polls on this channel. */
    public int subscribers(String channel) {
        return (int) subscribers.stream().filter(s -> s.channels.contains(channel)).count();
    }

    /** Keeps the message and delivers it to the channel's subscribers. */
    public void publish(String channel, String text) {
        Message m;
        synchronized (this) {
            m = new Message(messages.size() + 1, channel, text, System.currentTimeMillis() / 1000);
            messages.add(m);
            notifyAll();
        }
        for (Subscriber s : subscribers) {
            if (s.websocket && s.channels.contains(channel)) {
                send(s, 1, m.json().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            URI uri = URI.create(request[1]);
            String token = null;
            for (String p : String.valueOf(uri.getQuery()).split("&")) {
                if (p.startsWith("token=")) {
                    token = p.substring(6);
                }
            }
            List<String> path = Arrays.asList(uri.getPath().split("/"));
            List<String> channels = path.subList(Math.min(2, path.size()), path.size());
            if (token == null || token.isEmpty() || !tokens.contains(token)) {
                String explain = token == null || token.isEmpty() ? "token isn't set." : "sac return error.";
                answer(socket, "400 Bad Request", "X-Nginx-PushStream-Explain: " + explain + "\r\n", "");
            } else if (path.size() > 1 && "ws".equals(path.get(1))) {
                websocket(socket, headers.get("sec-websocket-key"), channels);
            } else if (path.size() > 1 && "lp".equals(path.get(1))) {
                longPoll(socket, headers, channels);
            } else {
                answer(socket, "404 Not Found", "", "");
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            close(socket);
        }
    }

    private void websocket(Socket socket, String key, List<String> channels) throws Exception {
        // A missing Sec-WebSocket-Key or Sec-WebSocket-Version is not refused here, and the reply
        // is computed from the text "null"; RFC 6455 instead has the server stop the handshake and
        // answer with an HTTP error such as 400.
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
        socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        Subscriber s = new Subscriber(socket, channels, true);
        subscribers.add(s);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // Client frames are taken whether or not the mask bit is set, and FIN and the RSV
                // bits are ignored, so each fragment is read as a frame of its own; RFC 6455
                // requires a server to close the connection on an unmasked client frame.
                int opcode = in.readUnsignedByte() & 0x0F;
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7F;
                len = len == 126 ? in.readUnsignedShort() : len == 127 ? in.readLong() : len;
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    send(s, 8, payload);
                    return;
                } else if (opcode == 9) {
                    send(s, 10, payload);
                }
            }
        } finally {
            subscribers.remove(s);
        }
    }

    private void longPoll(Socket socket, Map<String, String> headers, List<String> channels) throws IOException {
        long since = 0;
        long sinceTag = -1;
        try {
            since = ZonedDateTime.parse(headers.get("if-modified-since"), HTTP_DATE).toEpochSecond();
            sinceTag = Long.parseLong(headers.get("if-none-match"));
        } catch (Exception e) {
            // no time or tag yet
        }
        Subscriber s = new Subscriber(socket, channels, false);
        List<Message> newer = new ArrayList<>();
        long until = System.currentTimeMillis() + holdSeconds * 1000L;
        synchronized (this) {
            subscribers.add(s);
            while (newer.isEmpty() && !socket.isClosed() && System.currentTimeMillis() < until) {
                for (Message m : messages) {
                    if (channels.contains(m.channel) && (m.time > since || m.time == since && m.id > sinceTag)) {
                        newer.add(m);
                    }
                }
                if (newer.isEmpty()) {
                    try {
                        wait(Math.max(1, until - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            subscribers.remove(s);
        }
        if (newer.isEmpty()) {
            notModified.incrementAndGet();
            answer(socket, "304 Not Modified", "", "");
            return;
        }
        Message last = newer.get(newer.size() - 1);
        StringBuilder body = new StringBuilder();
        for (Message m : newer) {
            body.append(m.json()).append("\r\n");
        }
        String time = HTTP_DATE.format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(last.time), ZoneOffset.UTC));
        answer(socket, "200 OK", "Last-Modified: " + time + "\r\nEtag: " + last.id + "\r\n", body.toString());
    }

    private void ping() {
        while (!server.isClosed()) {
            try {
                Thread.sleep(pingSeconds * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            for (Subscriber s : subscribers) {
                if (s.websocket) {
                    send(s, 9, new byte[0]);
                }
            }
        }
    }

    /** One unmasked frame from the server. */
    private static void send(Subscriber s, int opcode, byte[] payload) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        // Only the 7-bit and 16-bit length forms are written here, so a payload of 65536 bytes or
        // more gets a wrong length, whereas RFC 6455 frames it with the 64-bit form.
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        }
        frame.writeBytes(payload);
        synchronized (s) {
            try {
                s.socket.getOutputStream().write(frame.toByteArray());
            } catch (IOException e) {
                close(s.socket);
            }
        }
    }

    private static void answer(Socket socket, String status, String headers, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Type: text/plain; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "push-stream-stand-in");
        t.setDaemon(true);
        t.start();
    }
}
