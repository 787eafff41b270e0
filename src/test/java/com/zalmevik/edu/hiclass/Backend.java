package com.zalmevik.edu.hiclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.Supplier;

import stubs.server.BackendStandIn;
import stubs.server.ReportStandIn;

/**
 * The REST back end's stand-in, started once per test JVM, and its settings file (url, publicKey,
 * md5Key, aesKey/aesIv). use() points -Dhiclass.standin at it before a test class runs, done() puts
 * back the setting found (through Harness, whose helpers start no back end). Also: the screens'
 * steps a test takes (permissions, started activities, typing, popups) and a dump of the screen.
 */
public final class Backend {

    public static final BackendStandIn STAND_IN;
    public static final String SETTING;
    private static final String TEXT;
    private static String previous;

    static {
        try {
            STAND_IN = new BackendStandIn().start(0);
            STAND_IN.aesKey = "0123456789abcdef";
            STAND_IN.aesIv = "fedcba9876543210";
            STAND_IN.md5Key = "standin-md5";
            TEXT = "url=" + STAND_IN.baseUrl() + "\npublicKey=" + STAND_IN.publicKeyBase64()
                    + "\nmd5Key=" + STAND_IN.md5Key + "\naesKey=" + STAND_IN.aesKey + "\naesIv=" + STAND_IN.aesIv + "\n";
            SETTING = Harness.setting("backend-standin", TEXT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void use() {
        previous = Harness.point(SETTING);
    }

    public static void done() {
        Harness.restore(previous);
    }

    /** A settings file of this back end with the app's reports sent to the report server's stand-in r. */
    public static String withReports(ReportStandIn r) throws IOException {
        return Harness.setting("backend-reports", TEXT + "reportUrl=" + r.url() + "\n");
    }

    /** The permissions the splash asks for, as a user who passed it has granted them. */
    public static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    /** The next activity the app started whose class is c (others started meanwhile are skipped). */
    public static Intent started(Class<?> c) throws InterruptedException {
        return Harness.waitFor(() -> {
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
