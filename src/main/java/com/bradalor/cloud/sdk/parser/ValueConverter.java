package com.bradalor.cloud.sdk.parser;

/**
 * Converts the text of an XML element into the value a bean field takes. Null and blank text
 * give "" or 0, and so does a number that does not parse.
 */
class ValueConverter {

    static String toText(String text) {
        return text == null ? "" : text.trim();
    }

    static int toNumber(String text) {
        try {
            return Integer.parseInt(toText(text));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Times come as numbers (seconds or milliseconds, as the server sends them).
     */
    static long toTime(String text) {
        try {
            return Long.parseLong(toText(text));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
