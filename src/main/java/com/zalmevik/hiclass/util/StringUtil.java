package com.zalmevik.hiclass.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * Reads "completed/total" (credit or learning rate) and tells whether the completed part has
     * reached the total. Empty or malformed text counts as not reached.
     */
    public static boolean isCreditEqual(String credit) {
        if (TextUtils.isEmpty(credit)) {
            return false;
        }
        String[] parts = credit.split("/");
        if (parts.length != 2) {
            return false;
        }
        try {
            return Double.parseDouble(parts[0].trim()) >= Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
