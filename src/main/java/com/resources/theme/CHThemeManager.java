/*
 * Holds the room's customoption object in a process-wide singleton and passes its values to one
 * registered listener. Both setThemeSkin and setThemeCustomOptionListener call apply, so the
 * listener is called by whichever of the two runs second, and the order of the calls does not
 * matter. Each later call to either method delivers the stored values again.
 */
package com.resources.theme;

import org.json.JSONObject;

/**
 * 房间主题:保存检查房间返回的房间自定义外观(room.customoption:topType/topValue, bgType/bgValue,
 * wbType/wbValue, whiteboardImage),通知界面
 */
public class CHThemeManager {
    private static CHThemeManager mInstance;
    private JSONObject mCustomOption;
    private CHThemeListener.CHSkinCustomOptionListener mCustomOptionListener;

    public static synchronized CHThemeManager getInstance() {
        if (mInstance == null) {
            mInstance = new CHThemeManager();
        }
        return mInstance;
    }

    public void setThemeSkin(JSONObject roomObject, CHThemeListener listener) {
        // A null object, or one without room or customoption, clears the stored option, so a
        // listener registered later gets no callback.
        JSONObject room = roomObject == null ? null : roomObject.optJSONObject("room");
        mCustomOption = room == null ? null : room.optJSONObject("customoption");
        apply();
        if (listener != null) {
            // onLoadSkinFinish is called even when no custom option was found.
            listener.onLoadSkinFinish();
        }
    }

    //界面注册后立即应用已有的自定义外观
    public void setThemeCustomOptionListener(CHThemeListener.CHSkinCustomOptionListener listener) {
        mCustomOptionListener = listener;
        apply();
    }

    private void apply() {
        if (mCustomOptionListener != null && mCustomOption != null) {
            JSONObject o = mCustomOption;
            // A missing type key reads as -1 through the optInt default, and a missing string
            // reads as "" through optString.
            mCustomOptionListener.onSkinCustomOption(o.optInt("topType", -1), o.optString("topValue"),
                    o.optInt("bgType", -1), o.optString("bgValue"),
                    o.optInt("wbType", -1), o.optString("wbValue"), o.optString("whiteboardImage"));
        }
    }
}
