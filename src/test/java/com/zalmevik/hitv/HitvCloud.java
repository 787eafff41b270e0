package com.zalmevik.hitv;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import stubs.server.HitvCloudStandIn;

/** Starts the hitv cloud stand-in once per test JVM and points the setting hiclass.standin at it. */
public final class HitvCloud {

    public static final HitvCloudStandIn STAND_IN = start();

    private static HitvCloudStandIn start() {
        try {
            HitvCloudStandIn standIn = new HitvCloudStandIn().start(0);
            File setting = File.createTempFile("hitv-standin", ".properties");
            try (Writer w = new FileWriter(setting)) {
                w.write("url=http://" + standIn.domain() + "\npublicKey=" + standIn.publicKeyBase64() + "\n");
            }
            System.setProperty(HttpConfig.STANDIN_PROPERTY, setting.getPath());
            return standIn;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The SDK info a caller builds: the domain comes from the setting. */
    public static HiSDKInfo info(String token) {
        STAND_IN.port();
        HiSDKInfo info = new HiSDKInfo();
        info.setToken(token);
        return info;
    }
}
