/*
 * Looks up a string resource by id through ResourcesUtils, passing this module's R.string class.
 */
package com.daldatia.utils;

import android.content.Context;

import com.daldatia.R;
import com.resources.utils.ResourcesUtils;

public class TextResourceUtil {
    public static String getStrings(Context context, int resId) {
        return ResourcesUtils.getStrings(context, resId, R.string.class);
    }

}
