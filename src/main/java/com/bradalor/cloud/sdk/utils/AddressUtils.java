package com.bradalor.cloud.sdk.utils;

/**
 * Address helpers for the service domain list.
 */
public class AddressUtils {

    /**
     * The services build their urls as scheme + host + "/" + path, so an address is kept as a
     * bare host[:port]: a leading http:// or https:// and trailing slashes are removed.
     */
    public static String convertAddress(String address) {
        if (address == null) {
            return null;
        }
        String host = address.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }
}
