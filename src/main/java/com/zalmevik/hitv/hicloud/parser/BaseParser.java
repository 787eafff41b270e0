/*
 * Static helpers that turn tag text into values. parseString trims the text and maps null to an
 * empty string. The numeric parsers build on it and return zero when parsing fails.
 */
package com.zalmevik.hitv.hicloud.parser;

/**
 * 解析器公用的取值方法：文本去掉首尾空白，数字解析失败时取0
 */
public class BaseParser {

    protected static String parseString(String text) {
        return text == null ? "" : text.trim();
    }

    protected static String formatText(String text) {
        return parseString(text);
    }

    protected static int parseInt(String text) {
        try {
            // Trimming first lets " 42 " parse as 42. Null text, empty text and values beyond the
            // int range all give 0.
            return Integer.parseInt(parseString(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected static long parseLong(String text) {
        try {
            return Long.parseLong(parseString(text));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    protected static long parseNumber(String text) {
        return parseLong(text);
    }

    /**
     * 金额，保留服务器给出的小数
     */
    protected static double parseAmount(String text) {
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN", and these come back
            // unchanged rather than as 0.
            return Double.parseDouble(parseString(text));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
