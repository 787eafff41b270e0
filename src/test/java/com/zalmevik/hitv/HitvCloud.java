package com.zalmevik.hitv;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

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
            File setting = File.createTempFile("hitv-standin", ".properties");
            try (Writer w = new FileWriter(setting)) {
                w.write("url=http://" + STAND_IN.domain() + "\npublicKey=" + STAND_IN.publicKeyBase64() + "\n");
            }
            SETTING = setting.getPath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void use() {
        previous = System.setProperty(HttpConfig.STANDIN_PROPERTY, SETTING);
    }

    public static void done() {
        if (previous == null) {
            System.clearProperty(HttpConfig.STANDIN_PROPERTY);
        } else {
            System.setProperty(HttpConfig.STANDIN_PROPERTY, previous);
        }
    }

    /** The SDK info a caller builds: the domain comes from the setting. */
    public static HiSDKInfo info(String token) {
        HiSDKInfo info = new HiSDKInfo();
        info.setToken(token);
        return info;
    }
}
