package com.zalmevik.hiclass.activity;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.BackendStandIn;

/** The way in: a new account logged in through LoginActivity, and its records on the stand-in. */
final class Trainee {
    private static int users;
    /** The main screen's intent of the last login. */
    static Intent toMain;

    /** Logs a new account in; returns it. */
    static BackendStandIn.Account login() throws Exception {
        String name = "trainee" + (++users);
        BackendStandIn.Account a = STAND_IN.addAccount(name, "Right123", "1390000" + String.format("%04d", users));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_oa_account, name);
        type(login, R.id.et_oa_password, "Right123");
        login.findViewById(R.id.tv_oa_login).performClick();
        toMain = started(MainViewPagerActivity.class);
        return a;
    }

    /** A mutable JSON object. */
    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Adds a record of this kind for the account (or for all when a is null); returns it. */
    static Map<String, Object> add(BackendStandIn.Account a, String kind, Map<String, Object> record) {
        if (a != null) {
            record.put("customerId", a.customerId);
        }
        synchronized (STAND_IN) {
            STAND_IN.trainingRecords.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
        }
        return record;
    }

    /** Builds the activity the app started last of class c (start() keeps its ids in static fields). */
    static <T extends Activity> T open(Class<T> c) throws InterruptedException {
        Intent i = started(c);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** waitFor, printing the screen when it times out. */
    static <T> T until(Activity a, java.util.function.Supplier<T> s) throws InterruptedException {
        try {
            return com.zalmevik.edu.hiclass.Harness.waitFor(s);
        } catch (AssertionError e) {
            com.zalmevik.edu.hiclass.Backend.show("timed out", a);
            throw e;
        }
    }

    /** Whether a shown TextView has this text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The list row (a RecyclerView's child) on screen that shows this text, or null. */
    static View row(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text);
    }

    static View row(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            View item = v;
            while (item.getParent() instanceof View && !(item.getParent() instanceof RecyclerView)) {
                item = (View) item.getParent();
            }
            return item.getParent() instanceof RecyclerView ? item : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
