/*
 * Runs clock synchronization as a two-step message loop on a background looper. Message 0 rebuilds
 * the host list from cached hosts plus the resolved addresses of the sync domain, then posts
 * message 1. Message 1 POSTs to each host in turn until a fast enough response decrypts to a
 * server time, which it stores with its elapsed-realtime stamp in the clock's snapshot. It then
 * either quits the looper or schedules another round with a growing delay. Both steps share state
 * through owner.clock: the host list, failCount, retryDelays, the handler and the snapshot.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SyncHandler extends Handler {

    final SyncThread owner;

    SyncHandler(SyncThread syncThread) {
        owner = syncThread;
    }

    @Override
    public void handleMessage(Message msg) {
        // Stays 0 unless a response is accepted; the checks after the host loop treat 0 as a
        // failed round.
        long time = 0;
        switch (msg.what) {
            case 0:
                TimeCrypto.logMessage("SystemTime", "msg.what" + msg.what);
                // Rebuilt on every round so hosts do not pile up across retries; cached hosts go
                // in first, so they are tried before DNS results.
                owner.clock.hosts = new ArrayList<>();
                String[] hostCached = owner.clock.getSavedHosts();
                if (hostCached != null && hostCached.length > 0) {
                    for (String host : hostCached) {
                        owner.clock.hosts.add(host);
                    }
                }

                List<InetAddress> list = null;
                // A resolution failure is only logged, and the round goes on with the cached hosts
                // alone.
                try {
                    list = owner.clock.resolveHosts("timesync.example");
                } catch (UnknownHostException e) {
                    Log.d("SystemTime", e + ":" + e.getMessage());

                }
                if (list != null && !list.isEmpty()) {
                    for (InetAddress address : list) {
                        String host = address.getHostAddress();
                        owner.clock.hosts.add(host);
                    }
                }
                // Message 1 then walks the list just built, so message 0 must run before it in
                // each round.
                owner.clock.handler.sendEmptyMessage(1);
                return;
            case 1:
                // Hosts are tried in list order, and the first accepted response ends the search.
                for (String host : owner.clock.hosts) {
                    String url;

                    url = "http://" + host + "/t?";

                    StringBuilder uriBuilder = new StringBuilder(url);
                    // The same deviceId later feeds the key that decrypts the reply.
                    uriBuilder.append("device_id").append("=").append(owner.deviceId);

                    // up to three attempts per host; a failed or slow response is retried,
                    // an exception moves on to the next host
                    for (int i = 0; i < 3; i++) {
                        HttpURLConnection httpConnection = null;
                        DataOutputStream dos = null;
                        InputStream inputStream = null;
                        ByteArrayOutputStream ops = null;
                        try {
                            URL connect = new URL(uriBuilder.toString());
                            httpConnection = (HttpURLConnection) connect.openConnection();
                            httpConnection.setRequestMethod("POST");
                            httpConnection.setDoInput(true);
                            httpConnection.setDoOutput(true);
                            // With 200 ms connect and read timeouts, a slow host throws, and the
                            // catch below abandons that host rather than retrying it.
                            httpConnection.setConnectTimeout(200);
                            httpConnection.setReadTimeout(200);
                            httpConnection.connect();
                            dos = new DataOutputStream(httpConnection.getOutputStream());
                            dos.writeBytes("123");

                            // The request stamp is taken after the body is written and before the
                            // flush, so the measured round trip runs from the send to the end of
                            // the body read.
                            long requestTime = SystemClock.elapsedRealtime();
                            dos.flush();
                            dos.close();

                            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                inputStream = httpConnection.getInputStream();

                                ops = new ByteArrayOutputStream();
                                byte[] buff = new byte[1024];
                                int len = 0;
                                while (-1 != (len = inputStream.read(buff))) {
                                    ops.write(buff, 0, len);
                                    ops.flush();
                                }

                                String result = ops.toString("utf-8");
                                long rTime = 0l;
                                // rTime is set only for a non-empty body, so an empty reply leaves
                                // rTime at 0, fails the check below, and counts as a retryable
                                // attempt.
                                if (!TextUtils.isEmpty(result)) {
                                    rTime = SystemClock.elapsedRealtime();
                                }

                                long timeConsume = 0;
                                // The round trip must be at most 200 ms; e.g. requestTime 10,000
                                // and rTime 10,150 give 150, which is accepted, while 250 would
                                // skip to the next attempt.
                                if (result != null && rTime > 0 && requestTime > 0
                                        && ((timeConsume = rTime - requestTime) <= 200L)) {
                                    // A decryption failure or a malformed or incomplete JSON body
                                    // throws inside this try, so the catch ends work on this host.
                                    String data = TimeCrypto.decryptResponse(owner.deviceId, result);
                                    JSONObject resultJson = new JSONObject(data);

                                    long serverTime = resultJson.getLong("time");
                                    JSONArray serverHosts = resultJson.getJSONArray("ips");

                                    if(serverHosts != null && serverHosts.length() > 0) {
                                        List<String> hosts = new ArrayList<>();
                                        for (int j = 0; j < serverHosts.length(); j++) {
                                            hosts.add(serverHosts.get(j).toString());
                                        }
                                        // The server's list replaces the cache that message 0
                                        // reads in the next round.
                                        owner.clock.saveHosts(hosts);
                                    }
                                    // server time corrected by half the round trip
                                    time = serverTime + (timeConsume) / 2;
                                    // e.g. serverTime 1,000,000 with timeConsume 150 gives
                                    // 1,000,075, paired with rTime so currentTimeMillis can add
                                    // the elapsed time since the reply.
                                    owner.clock.clockState.setBaseTime(time);
                                    owner.clock.clockState.setBaseElapsed(rTime);
                                    // This break leaves only the retry loop; the time check after
                                    // the loop then leaves the host loop.
                                    break;
                                }

                            }
                        } catch (Exception e) {
                            Log.d("SystemTime", e + ":" + e.getMessage());

                            // Any exception abandons this host, resets time and moves on to the
                            // next host.
                            time = 0;
                            break;
                        } finally {
                            // Runs after every attempt, including one ended by break, so each
                            // connection and stream is released before the next try.
                            if (ops != null) {
                                try {
                                    ops.close();
                                } catch (IOException e) {
                                    Log.d("SystemTime", e + ":" + e.getMessage());

                                }
                            }

                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    Log.d("SystemTime", e + ":" + e.getMessage());

                                }
                            }
                            if (dos != null) {
                                try {
                                    dos.close();
                                } catch (IOException e) {
                                    Log.d("SystemTime", e + ":" + e.getMessage());

                                }
                            }

                            if (httpConnection != null) {
                                httpConnection.disconnect();
                            }

                        }

                    }

                    if (time > 0)
                        break;

                }

                // At most one failure is counted per round, however many hosts failed.
                if (time == 0)
                    owner.clock.failCount++;

                // stop once a plausible time was obtained or after too many failures
                if ((time /1000 ) > 1505109931 || owner.clock.failCount > 11) {
                    // Quitting the current thread's looper ends this handler's message loop; time
                    // is in milliseconds, so it is divided by 1000 before the comparison, and
                    // failCount above 11 means twelve failed rounds.
                    Looper.myLooper().quit();
                    return;
                }

                // From the sixth failed round onward, a new round starts every five minutes until
                // the limit above is reached.
                if (owner.clock.failCount > 5) {
                    owner.clock.clockState.setBaseTime(0);
                    owner.clock.clockState.setBaseElapsed(0);
                    owner.clock.handler.sendEmptyMessageDelayed(0, 1000 * 60 * 5);
                } else if (owner.clock.failCount <= 5 && owner.clock.failCount > 0) {
                    owner.clock.clockState.setBaseTime(0);
                    owner.clock.clockState.setBaseElapsed(0);
                    // failCount 1 to 5 picks retryDelays entries 1, 2, 4, 8 or 16 seconds;
                    // clearing the snapshot first makes currentTimeMillis fall back to the system
                    // clock meanwhile.
                    owner.clock.handler.sendEmptyMessageDelayed(0, 1000 * owner.clock.retryDelays[owner.clock.failCount] );
                }

                break;
        }

    }
}
