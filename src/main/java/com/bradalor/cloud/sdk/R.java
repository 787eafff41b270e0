package com.bradalor.cloud.sdk;

public final class R
{
    private R() {}
    /**
     * string resource ids
     */
    public static final class string {
        private string() {}
        public static final int app_name = 2131755109;
    }
}
