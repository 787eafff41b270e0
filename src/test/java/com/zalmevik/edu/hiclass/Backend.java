package com.zalmevik.edu.hiclass;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ju.lib.datacommunication.network.http.HttpConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Permission;
import java.util.Collections;
import java.util.function.Supplier;

import stubs.server.BackendStandIn;
import stubs.server.ReportStandIn;

/**
 * The REST back end's stand-in, started once per test JVM, and its settings file (url, publicKey,
 * md5Key, aesKey/aesIv). use() points -Dhiclass.standin at it before a test class runs, done() puts
 * back the setting found (point()/restore() do so for any settings file). Also: waiting for the OkHttp
 * threads' replies, and a dump of the screen.
 */
public final class Backend {

    public static final BackendStandIn STAND_IN;
    public static final String SETTING;
    private static String previous;

    static {
        try {
            STAND_IN = new BackendStandIn().start(0);
            STAND_IN.aesKey = "0123456789abcdef";
            STAND_IN.aesIv = "fedcba9876543210";
            STAND_IN.md5Key = "standin-md5";
            SETTING = setting("backend-standin", "url=" + STAND_IN.baseUrl() + "\npublicKey=" + STAND_IN.publicKeyBase64()
                    + "\nmd5Key=" + STAND_IN.md5Key + "\naesKey=" + STAND_IN.aesKey + "\naesIv=" + STAND_IN.aesIv + "\n");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void use() {
        previous = point(SETTING);
    }

    public static void done() {
        restore(previous);
    }

    /** Writes text to a new settings file named after prefix; returns its path. */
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

    /** The permissions the splash asks for, as a user who passed it has granted them. */
    public static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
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

    /** The next activity the app started whose class is c (others started meanwhile are skipped). */
    public static Intent started(Class<?> c) throws InterruptedException {
        return waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                    return i;
                }
            }
            return null;
        });
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The showing popup, or null. */
    public static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** Prints what the screen shows: the activity's visible texts, its popup's, and the latest toast (then cleared). */
    public static void show(String step, Activity a) {
        StringBuilder sb = new StringBuilder("[" + step + "] " + a.getClass().getSimpleName() + ":");
        texts(a.getWindow().getDecorView(), sb);
        PopupWindow p = popup();
        if (p != null) {
            texts(p.getContentView(), sb.append("\n      popup:"));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("\n      toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        System.out.println(sb);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                sb.append(" |").append(t instanceof EditText ? "[" : "").append(s.toString().trim().replace('\n', ' '))
                        .append(t instanceof EditText ? "]" : "");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
