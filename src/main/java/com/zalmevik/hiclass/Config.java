/*
 * Holds a default key and secret plus optional pairs for the dev, sit and online environments, and
 * a flag isUseLibConfig. Every environment getter falls back to the default key or secret when its
 * own value is empty, so setting only the default pair covers all three environments. Fields start
 * as empty strings, and the flag starts true.
 */
package com.zalmevik.hiclass;

import android.text.TextUtils;

public class Config {
    private String aliAppKey = "";
    private String aliAppSecret = "";
    private String aliAppKeyDev = "";
    private String aliAppSecretDev = "";
    private String aliAppKeySit = "";
    private String aliAppSecretSit = "";
    private String aliAppKeyOnline = "";
    private String aliAppSecretOnline = "";
    /**
     * Defaults to true; App switches it to false.
     */
    private boolean isUseLibConfig = true;

    public boolean isUseLibConfig() {
        return isUseLibConfig;
    }

    public void setUseLibConfig(boolean useLibConfig) {
        isUseLibConfig = useLibConfig;
    }


    public String getAliAppKey() {
        return aliAppKey;
    }

    public void setAliAppKey(String aliAppKey) {
        this.aliAppKey = aliAppKey;
    }

    public String getAliAppSecret() {
        return aliAppSecret;
    }

    public void setAliAppSecret(String aliAppSecret) {
        this.aliAppSecret = aliAppSecret;
    }

    /**
     * TextUtils.isEmpty treats null as empty too. For example, with aliAppKeyDev "" or null and
     * aliAppKey "k", this returns "k".
     */
    public String getAliAppKeyDev() {
        if (TextUtils.isEmpty(aliAppKeyDev)) {
            return aliAppKey;
        }
        return aliAppKeyDev;
    }

    public void setAliAppKeyDev(String aliAppKeyDev) {
        this.aliAppKeyDev = aliAppKeyDev;
    }

    /**
     * Falls back to the default secret, not the key, so key and secret fallbacks stay paired.
     */
    public String getAliAppSecretDev() {
        if (TextUtils.isEmpty(aliAppSecretDev)) {
            return aliAppSecret;
        }
        return aliAppSecretDev;
    }

    public void setAliAppSecretDev(String aliAppSecretDev) {
        this.aliAppSecretDev = aliAppSecretDev;
    }

    public String getAliAppKeySit() {
        if (TextUtils.isEmpty(aliAppKeySit)) {
            return aliAppKey;
        }
        return aliAppKeySit;
    }

    public void setAliAppKeySit(String aliAppKeySit) {
        this.aliAppKeySit = aliAppKeySit;
    }

    public String getAliAppSecretSit() {
        if (TextUtils.isEmpty(aliAppSecretSit)) {
            return aliAppSecret;
        }
        return aliAppSecretSit;
    }

    public void setAliAppSecretSit(String aliAppSecretSit) {
        this.aliAppSecretSit = aliAppSecretSit;
    }

    public String getAliAppKeyOnline() {
        if (TextUtils.isEmpty(aliAppKeyOnline)) {
            return aliAppKey;
        }
        return aliAppKeyOnline;
    }

    public void setAliAppKeyOnline(String aliAppKeyOnline) {
        this.aliAppKeyOnline = aliAppKeyOnline;
    }

    public String getAliAppSecretOnline() {
        if (TextUtils.isEmpty(aliAppSecretOnline)) {
            return aliAppSecret;
        }
        return aliAppSecretOnline;
    }

    public void setAliAppSecretOnline(String aliAppSecretOnline) {
        this.aliAppSecretOnline = aliAppSecretOnline;
    }
}
