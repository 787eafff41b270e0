package com.zalmevik.edu.hiclass;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Permission;
import java.util.Collections;
import java.util.function.Supplier;

import stubs.server.ReportStandIn;

/**
 * Test helpers that start no back end: settings files and pointing -Dhiclass.standin at one, waiting
 * for the replies of other threads, a report server, and trapping System.exit.
 */
public final class Harness {

    private Harness() {
    }

    /** Writes text to a new temporary settings file; returns its path. */
    public static String setting(String prefix, String text) throws IOException {
        File f = File.createTempFile(prefix, ".properties");
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f.getPath();
    }

    /** Points -Dhiclass.standin at the settings file path; returns the setting found, for restore(). */
    public static String point(String path) {
        return System.setProperty(HttpConfig.STANDIN_PROPERTY, path);
    }

    /** Puts back the setting point() found (none: clears it). */
    public static void restore(String previous) {
        if (previous == null) {
            System.clearProperty(HttpConfig.STANDIN_PROPERTY);
        } else {
            System.setProperty(HttpConfig.STANDIN_PROPERTY, previous);
        }
    }

    /** A report server's stand-in, started, whose strategy asks for the events with these tags. */
    public static ReportStandIn reports(String... tags) throws IOException {
        ReportStandIn r = new ReportStandIn().start(0);
        Collections.addAll(r.tags, tags);
        return r;
    }

    /** Makes System.exit record its status in exit[0] and throw instead; returns the security manager it replaced. */
    public static SecurityManager trapExit(int[] exit) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        return before;
    }

    /** Idles the main looper until s gives a value other than null/false (the replies come from other threads). */
    public static <T> T waitFor(Supplier<T> s) throws InterruptedException {
        return waitFor(s, 30);
    }

    /** waitFor, giving up after about this many seconds. */
    public static <T> T waitFor(Supplier<T> s, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = s.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        fail("no answer in time");
        return null;
    }
}
