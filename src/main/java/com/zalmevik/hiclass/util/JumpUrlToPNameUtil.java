/*
 * Rewrites a JSON object string so that an existing packageName key holds this app's package name,
 * leaving other keys unchanged and adding none; invalid JSON yields "".
 */
package com.zalmevik.hiclass.util;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpUrlToPNameUtil {
    private static final String PACKAGENAME = "packageName";

    public static String jumpUrlToStr(Context context, String str) {
        try {
            JSONObject object = new JSONObject(str);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String value = iterator.next();
                if (value.equals(PACKAGENAME)) {
                    // Only a key already present is overwritten, so the key set does not change
                    // while it is being iterated.
                    object.put(PACKAGENAME, context.getApplicationContext().getPackageName());
                }
            }
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
