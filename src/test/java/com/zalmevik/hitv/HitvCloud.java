package com.zalmevik.hitv;

import com.zalmevik.edu.hiclass.Harness;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import stubs.server.HitvCloudStandIn;

/**
 * The hitv cloud stand-in, started once per test JVM, and its settings file (url, publicKey).
 * use() points -Dhiclass.standin at it before a test class runs, done() puts back the setting found.
 */
public final class HitvCloud {

    public static final HitvCloudStandIn STAND_IN;
    private static final String SETTING;
    private static String previous;

    static {
        try {
            STAND_IN = new HitvCloudStandIn().start(0);
            SETTING = Harness.setting("hitv-standin", "url=http://" + STAND_IN.domain() + "\npublicKey=" + STAND_IN.publicKeyBase64() + "\n");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void use() {
        previous = Harness.point(SETTING);
    }

    public static void done() {
        Harness.restore(previous);
    }

    /** The SDK info a caller builds: the domain comes from the setting. */
    public static HiSDKInfo info(String token) {
        HiSDKInfo info = new HiSDKInfo();
        info.setToken(token);
        return info;
    }
}
