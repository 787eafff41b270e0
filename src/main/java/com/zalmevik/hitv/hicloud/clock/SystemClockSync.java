/*
 * Gives a corrected wall-clock time from a lazily created singleton that starts a background sync
 * as soon as it is constructed. It keeps a snapshot of a server base time and the elapsed realtime
 * at which that time was taken. The current time is computed from the snapshot, or falls back to
 * the system clock while no sync has succeeded. The sync host list is kept in shared preferences
 * as one semicolon-joined string under a single key, seeded per environment from a system
 * property.
 */
package com.zalmevik.hitv.hicloud.clock;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class SystemClockSync extends SystemTime {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    public static volatile SystemTime instance;
    TimeSnapshot clockState;
    private volatile Thread syncThread;
    List<String> hosts;
    /**
     * Seconds, indexed by failCount 1 to 5 in SyncHandler.
     */
    int[] retryDelays = new int[] { 0, 1, 2, 4, 8, 16 };
    int failCount;
    Handler handler;
    protected SharedPreferences prefs;
    private Application application;
    private String server;

    protected SystemClockSync(Application application, String server) {
        super(application,server);
        this.clockState = new TimeSnapshot(this);
        this.application = application;
        this.server = server;
        startSync(application, server);
    }

    /**
     * Only the first call's application and server are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static SystemTime getInstance(Application application, String server) {
        if (instance == null) {
            synchronized (SystemClockSync.class) {
                if (instance == null)
                    instance = new SystemClockSync(application, server);
            }
        }

        return instance;
    }

    @Override
    public long currentTimeMillis() {

        // A base time of 0 means not synced, whether that is before the first success or after a
        // reset or a failed round.
        if (clockState.getBaseTime() == 0) {
            return System.currentTimeMillis();
        }
        // e.g. base time 1,000,000 taken at elapsed 5,000 and read at elapsed 8,000 gives
        // 1,003,000.
        return clockState.getBaseTime() + SystemClock.elapsedRealtime() - clockState.getBaseElapsed();
    }

    public void startSync(Application application, String server) {
        // 判断是否已经获取网络时间
        if (!(clockState.getBaseTime() > 0 && clockState.getBaseElapsed() > 0)) {
            // prefs must be set before initDefaultHosts and before the sync thread starts, since
            // both read it.
            prefs = application.getSharedPreferences("clockhostcache", Context.MODE_PRIVATE);
            initDefaultHosts();
            syncThread = new SyncThread(this, server);
            syncThread.start();
        }

    }

    public String[] getSavedHosts() {
        String addrs = prefs.getString("lbgs.hismarttv.com", "");
        if (TextUtils.isEmpty(addrs))
            return null;

        // saveHosts ends the string with a separator, and split drops trailing empty strings, so
        // "a;b;" yields two hosts.
        return addrs.split(";");
    }

    /**
     * Stores the default host list for the environment named by the "log.tag.clock" system property,
     * unless a list is already cached.
     */
    public void initDefaultHosts() {
        // On reflection failure this is the empty string, so the default list is used.
        String environment = getSystemProperty("log.tag.clock");
        if ("SIT".equals(environment)) {
            if (TextUtils.isEmpty(prefs.getString("lbgs.hismarttv.com", ""))) {
                prefs.edit().putString("lbgs.hismarttv.com", "10.18.201.70;10.18.217.71").apply();
            }
        } else if ("UT".equals(environment)) {
            if (TextUtils.isEmpty(prefs.getString("lbgs.hismarttv.com", ""))) {
                prefs.edit().putString("lbgs.hismarttv.com", "10.18.210.145;10.18.210.156").apply();
            }

        } else {
            if (TextUtils.isEmpty(prefs.getString("lbgs.hismarttv.com", ""))) {
                prefs.edit().putString("lbgs.hismarttv.com", "203.0.113.10;203.0.113.11").apply();
            }

        }
    }


    private static final String getSystemProperty(String key){
        String value = "";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            // The receiver is null because get is static.
            value = (String) method.invoke(null, key);
        } catch (Exception e) {
            Log.d("SystemTime", e + ":" + e.getMessage());
        }
        return value;
    }

    public void saveHosts(List<String> hosts) {
        if (hosts == null || hosts.isEmpty())
            return;

        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            // Empty entries are skipped; if every entry is empty an empty string is stored, which
            // getSavedHosts reports as null.
            if (TextUtils.isEmpty(host))
                continue;
            sb.append(host).append(";");
        }
        prefs.edit().putString("lbgs.hismarttv.com", sb.toString()).apply();
    }

    public List<InetAddress> resolveHosts(String domain) throws UnknownHostException {
        // Throws UnknownHostException, which the caller in SyncHandler logs and ignores.
        return Arrays.asList(InetAddress.getAllByName(domain));
    }

    @Override
    public void resetCurrentTimeMillis() {
        // A running sync is left alone, so only one sync thread runs through this path.
        if (syncThread != null && syncThread.isAlive()) {
            TimeCrypto.logMessage("SystemTime", "sysnThread.isAlive()");
            return;
        } else {
            // Clearing the snapshot makes currentTimeMillis use the system clock and lets
            // startSync pass its not-yet-synced check.
            clockState.setBaseTime(0);
            clockState.setBaseElapsed(0);
            TimeCrypto.logMessage("SystemTime", "sysnThread.notisAlive()");
            startSync(application, server);

        }

    }
}
