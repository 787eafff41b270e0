/*
 * Checks input loosely. A phone number passes on length alone: exactly 11 characters of any kind.
 * A password passes when it has characters from at least two of three classes: ASCII letters,
 * digits and the symbols %&',;=?!.
 */
package com.zalmevik.hiclass.util;

public class RegexUtil {

    /**
     * Each pattern is wrapped in .* and matched against the whole string, so one character of the
     * class anywhere is enough. Example: "abc1" counts letters and digits, giving 2.
     */
    private static final String REGEX_CHARACTER = ".*([A-Za-z])+.*";
    private static final String REGEX_NUM = ".*([0-9])+.*";
    private static final String REGEX_SYMBOL = ".*([%&',;=?!])+.*";

    public static boolean isPhoneNO(String phoneNO) {
        if (phoneNO != null && phoneNO.length() == 11) {
            return true;
        }
        return false;
    }

    public static boolean isValidPwd(String pwd) {
        if (pwd == null) {
            return false;
        }

        int typeNum = 0;

        if (pwd.matches(REGEX_CHARACTER)) {
            typeNum++;
        }

        if (pwd.matches(REGEX_NUM)) {
            typeNum++;
        }

        if (pwd.matches(REGEX_SYMBOL)) {
            typeNum++;
        }

        if (typeNum >= 2) {
            return true;
        }
        return false;
    }
}
