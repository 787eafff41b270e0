package com.zalmevik.hiclass;

import static com.zalmevik.edu.hiclass.Backend.STAND_IN;
import static com.zalmevik.edu.hiclass.Backend.started;
import static com.zalmevik.edu.hiclass.Backend.type;
import static com.zalmevik.edu.hiclass.Harness.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevik.hiclass.activity.LoginActivity;
import com.zalmevik.hiclass.activity.MainViewPagerActivity;

import org.robolectric.Robolectric;

import stubs.server.BackendStandIn;

/** The way in for the portal tests: a new account logged in through LoginActivity, and lookups on its screens. */
public final class Portal {
    private static int users;
    public static BackendStandIn.Account account;

    /** Logs a new account in (seeded first by seed) and builds the main screen. */
    public static MainViewPagerActivity main(java.util.function.Consumer<BackendStandIn.Account> seed) throws Exception {
        return Robolectric.buildActivity(MainViewPagerActivity.class, login(seed)).setup().get();
    }

    /** Logs a new account in (seeded first by seed) through LoginActivity; returns its intent for the main screen. */
    public static android.content.Intent login(java.util.function.Consumer<BackendStandIn.Account> seed) throws Exception {
        String name = "portal" + (++users);
        account = STAND_IN.addAccount(name, "Right123", null);
        seed.accept(account);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_oa_account, name);
        type(login, R.id.et_oa_password, "Right123");
        login.findViewById(R.id.tv_oa_login).performClick();
        return started(MainViewPagerActivity.class);
    }

    /** The bottom tab with this title (the view inside its container, which takes the click). */
    public static View tab(MainViewPagerActivity main, String text) throws Exception {
        android.widget.LinearLayout tabs = main.findViewById(R.id.tabContainer);
        return waitFor(() -> {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if (text.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_tv_text)).getText().toString())) {
                    return ((android.view.ViewGroup) tabs.getChildAt(i)).getChildAt(0);
                }
            }
            return null;
        });
    }

    /** The first fragment of class c with a view, searched through the child managers. */
    public static <T> T fragment(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f) && f.getView() != null) {
                return c.cast(f);
            }
            T inner = f.isAdded() ? fragment(f.getChildFragmentManager(), c) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The row at position once it is laid out. */
    public static View row(RecyclerView rv, int position) throws Exception {
        return waitFor(() -> {
            rv.scrollToPosition(position);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
            return h == null ? null : h.itemView;
        });
    }

    /**
     * Scrolls the list to its end and pulls up there (load more). The scroll bar is measured by
     * positions, as the rows here differ in height and the estimate would never reach the end.
     */
    public static void loadMore(RecyclerView rv) throws Exception {
        ((androidx.recyclerview.widget.LinearLayoutManager) rv.getLayoutManager()).setSmoothScrollbarEnabled(false);
        waitFor(() -> {
            rv.scrollBy(0, 10000);
            return !rv.canScrollVertically(1);
        });
        drag((View) rv.getParent(), 200, -150);
    }

    /** A finger drag on the refresh layout from y to y + dy: down pulls to refresh, up loads more. */
    public static void drag(View layout, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /** Row position of a list as its adapter builds it (lists here are not laid out until shown). */
    public static View item(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The first view of class c in root's tree, or null. */
    public static <T> T find(View root, Class<T> c) {
        if (c.isInstance(root)) {
            return c.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) root).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The tv_title of the row at position, or null while it is not laid out. */
    public static String title(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : text(h.itemView, R.id.tv_title);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
