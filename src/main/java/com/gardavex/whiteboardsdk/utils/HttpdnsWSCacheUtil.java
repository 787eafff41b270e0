/*
 * Keeps the same "ip-expiryMillis" SharedPreferences cache as HttpdnsKSCacheUtil, under the same
 * file name, but fills it from a JSON lookup. getIpByHostAsync returns a cached, unexpired IP
 * unless isNetChange is set. Otherwise it starts a background OkHttp lookup and returns null, so
 * the caller gets an IP on a later call once the cache holds one. One static isget flag keeps a
 * single lookup in flight, and both callbacks clear it together with isNetChange.
 */
package com.gardavex.whiteboardsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpdnsWSCacheUtil {


    public static final String Cache = "httpdns_cache";

    private static Context mContext;


    public static String getIpByHostAsync(String hostName,Context context) {
        mContext = context;
        String ip = getCacheIp(hostName);
        if(ip!=null&&!isNetChange){
            return ip;
        }

        getHostIp(hostName);

        return null;

    }

    /**
     * When true, cached IPs are bypassed and a lookup is forced; each finished lookup sets it back
     * to false. Nothing in this class sets it to true.
     */
    public static boolean isNetChange = false;

    public static volatile boolean isget = false;

    private static void getHostIp(final String urlHost) {

        if(!isget) {

            isget = true;
            String url = getUrl(urlHost);

            Request request = new Request.Builder().url(url).get().build();
            OkhttpUtils.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isNetChange = false;
                    isget = false;

                    GardaVexRoomManage.getInstance().logMessage("load_dns", "getHostIp: onFailure" + "urlHost:" + urlHost);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {

                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            String ip = null;
                            try {
                                String body = response.body().string();
                                // Expects {"data":{"<host>":{"ttl":N,"ips":[...]}}} and uses only
                                // the first IP. ttl 120 caches it for 90 s, while a missing ttl
                                // reads as 0 and caches nothing.
                                JSONObject jsonObject = new JSONObject(body);
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONObject json = data != null ? data.optJSONObject(urlHost) : null;
                                if(json!=null) {
                                    int ttl = json.optInt("ttl");
                                    JSONArray ips = json.optJSONArray("ips");
                                    if(ips!=null && ips.length()>0) {
                                        ip = ips.getString(0);
                                        if (ttl > 0 && ip != null) {
                                            setCacheIp(urlHost,ip,(int)(ttl * 0.75));
                                        }
                                        GardaVexRoomManage.getInstance().logMessage("load_dns", "getHostIp: onSuccess" + "__urlHost:" + urlHost + "___ip" + ip);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            response.close();
                        }
                    }
                    // Cleared for every delivered response, whether or not an IP was cached.
                    isNetChange = false;
                    isget = false;
                }
            });
        }

    }


    public static String getUrl(String host){
        // The host is appended without URL encoding.
        String url = "http://edge.wshttpdns.com/v1/httpdns/clouddns?ws_domain="+host+"&ws_ret_type=json";
        return url;
    }

    public static void setCacheIp(String hostName, String ip, int ttl){
        SharedPreferences.Editor edit = share().edit();
        // Same "ip-expiry" format, int overflow on ttl*1000 and synchronous commit as
        // HttpdnsKSCacheUtil.setCacheIp.
        edit.putString(hostName, ip+"-" + (System.currentTimeMillis() + Long.parseLong(String.valueOf((ttl*1000)))));//计算出缓存结束时间避免重复请求
        edit.commit();
    }

    public static String getCacheIp(String hostName){
        String ip = share().getString(hostName, null);

        if(ip!=null){
            // Exactly two '-' parts are required. Expired entries give null, and a non-numeric
            // expiry throws NumberFormatException.
            String[] split = ip.split("-");
            if(split!=null&&split.length==2){
               String cachedIp = split[0];
               String expiry = split[1];
               if(System.currentTimeMillis()>Long.parseLong(expiry))
                   return null;
               else ip=cachedIp;
            }else return null;
        }

        return ip;
    }


    /**
     * Also removes entries written by HttpdnsKSCacheUtil, since both classes use the same
     * preference file.
     */
    public static void ClearCacheips(ArrayList<String> arrayList){
        if(mContext != null){
            for (String item: arrayList) {
                String ip = share().getString(item, null);
                if(ip!=null){
                    share().edit().remove(item).commit();
                }
            }
        }
    }

    public static SharedPreferences share(){
        return mContext != null ? mContext.getSharedPreferences(Cache, Context.MODE_PRIVATE) : null;
    }
}
