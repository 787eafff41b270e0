/*
 * Form-encodes a string with a charset the caller names; for example, "a b&c" with "UTF-8" becomes
 * "a+b%26c".
 */
package com.zalmevik.hiclass.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL编码
 */
public class UrlEncoderUtils {

    /**
     * An unknown charset name throws UnsupportedEncodingException to the caller.
     */
    public static String excuteEncode(String value, String encode) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, encode);
    }
}
