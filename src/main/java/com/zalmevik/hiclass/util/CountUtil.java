/*
 * Formats a count as a short string. The count is divided by a unit and given a suffix: a
 * localized ten-thousand or hundred-million word, or K, M or B. It is printed with the requested
 * number of decimals. The single instance is created on the first getInstance call and holds no
 * state.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;

import com.zalmevik.hiclass.R;

public class CountUtil {

    private static CountUtil sInstance;

    private CountUtil() {
    }

    public static CountUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CountUtil();
        }
        return sInstance;
    }

    public String getCountString(Context context, long count, int digits, boolean useChinese) {

        if (useChinese) {
            // The test is strict > here but >= below, so 10000 stays "10000" while 1000 becomes
            // "1K".
            if (count > 100000000L) {
                return getResult(count, 100000000f, digits, context.getString(R.string.handred_million));
            } else if (count > 10000L) {
                return getResult(count, 10000f, digits, context.getString(R.string.ten_thousend));
            } else {
                return String.valueOf(count);
            }
        } else {
            if (count >= 1000000000L) {
                return getResult(count, 1000000000f, digits, "B");
            } else if (count >= 1000000L) {
                return getResult(count, 1000000f, digits, "M");
            } else if (count >= 1000L) {
                return getResult(count, 1000f, digits, "K");
            } else {
                return String.valueOf(count);
            }
        }

    }

    private String getResult(long count, float div, int digits, String format) {

        float result = count / div;
        if (digits > 0) {
            // Rounds using the default locale; for example, 123456 in Chinese mode with digits 1
            // gives 12.3456, printed as "12.3" followed by the suffix.
            return String.format("%." + digits + "f" + format, result);
        } else {
            // The cast truncates: 1999999 with digits 0 gives 1.999999, printed as "1M".
            return (int) result + format;
        }
    }
}
