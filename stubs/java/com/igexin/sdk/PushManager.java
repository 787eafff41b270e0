// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). No push server is reached: the client
// id is made once per install and kept, the switches, tags, silent time and alias are kept in the
// SDK's own preferences, and calls made before initialize() fail as the SDK's do.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager sInstance = new PushManager();
    private static final String VERSION = "2.14.0.0";
    private boolean mInitialized;

    public static PushManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains("cid")) {
            sp.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        mInitialized = true;
    }

    public String getClientid(Context context) {
        return mInitialized ? prefs(context).getString("cid", null) : null;
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return mInitialized && prefs(context).getBoolean("push_on", true);
    }

    /** 0 成功, 20006 未初始化(与 SDK 的返回码一致) */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (!mInitialized) {
            return 20006;
        }
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) {
            names.append(names.length() > 0 ? "," : "").append(tag.getName());
        }
        prefs(context).edit().putString("tags", names.toString()).apply();
        return 0;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if (!mInitialized || beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        prefs(context).edit().putInt("silent_begin", beginHour).putInt("silent_duration", duration).apply();
        return true;
    }

    /**
     * Only checks its arguments and sends nothing, where the SDK reports the action to the Getui
     * server; sendApplinkFeedback below does the same.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return mInitialized && taskId != null && messageId != null;
    }

    public boolean sendApplinkFeedback(Context context, String url) {
        return mInitialized && url != null;
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        if (!mInitialized || alias == null) {
            return false;
        }
        prefs(context).edit().putString("alias", alias).apply();
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        if (!mInitialized) {
            return false;
        }
        prefs(context).edit().remove("alias").apply();
        return true;
    }

    /**
     * Gives a fixed string here, where the SDK reports the version of the SDK it belongs to.
     */
    public String getVersion(Context context) {
        return VERSION;
    }
}
