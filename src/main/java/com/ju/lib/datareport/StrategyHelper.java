/*
 * Fetches the reporting policy for one key with a blocking HTTP GET and parses the body into
 * Strategy with Gson. getStrategy builds the request URL, checks for a 200 response and reads the
 * whole body as UTF-8. It returns null on any failure instead of throwing, so callers only need a
 * null check. The stream and connection are released in finally on every path.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.ju.lib.utils.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 从策略服务器获取上报策略：GET strategyUrl?appKey=&deviceId=&version=
 */
class StrategyHelper {
    private static final String TAG = StrategyHelper.class.getSimpleName();

    private final Context mContext;
    private final String mKey;
    private final String mDeviceId;
    private final String mVersion;
    private final String mStrategyUrl;

    StrategyHelper(Context context, String key, String deviceId, String version, String strategyUrl) {
        mContext = context;
        mKey = key;
        mDeviceId = deviceId;
        mVersion = version;
        mStrategyUrl = strategyUrl;
    }

    /**
     * 获取失败返回null
     */
    public Strategy getStrategy() {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // 设置了替身服务（HttpConfig.STANDIN_PROPERTY）时向替身取策略（reportUrl，未设时url），路径不变
            String standInUrl = HttpConfig.getStandIn("reportUrl") != null ? HttpConfig.getStandIn("reportUrl") : HttpConfig.getStandIn("url");
            // With neither an override base nor a configured URL there is nothing to request.
            if (standInUrl == null && TextUtils.isEmpty(mStrategyUrl)) {
                LogUtil.d(TAG, "strategy url is empty");
                return null;
            }
            // getFile keeps the path and query of the configured URL, so base B with a configured
            // path /s?q=1 becomes B/s?q=1; with no configured URL the base is used alone.
            String strategyUrl = standInUrl == null ? mStrategyUrl
                    : standInUrl + (TextUtils.isEmpty(mStrategyUrl) ? "" : new URL(mStrategyUrl).getFile());
            // Parameters join with & when the URL already has a query and with ? otherwise; each
            // value is URL-encoded as UTF-8.
            String url = strategyUrl + (strategyUrl.contains("?") ? "&" : "?")
                    + "appKey=" + URLEncoder.encode(mKey, "UTF-8")
                    + "&deviceId=" + URLEncoder.encode(mDeviceId, "UTF-8")
                    + "&version=" + URLEncoder.encode(String.valueOf(mVersion), "UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Six-second connect and read limits stop an unresponsive server from blocking the
            // caller's thread indefinitely.
            conn.setConnectTimeout(6 * 1000);
            conn.setReadTimeout(6 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.d(TAG, "strategy response: ", conn.getResponseCode());
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new Gson().fromJson(out.toString("UTF-8"), Strategy.class);
        } catch (Exception e) {
            LogUtil.d(TAG, "getStrategy: ", e);
            return null;
        } finally {
            Util.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
