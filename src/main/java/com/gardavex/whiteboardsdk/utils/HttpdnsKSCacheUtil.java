/*
 * Caches host-to-IP answers in SharedPreferences as "ip-expiryMillis" and refreshes them with an
 * asynchronous OkHttp lookup whose plain-text reply carries an IP and a TTL. The preference file
 * name matches HttpdnsWSCacheUtil, so both classes read and write the same host keys.
 * getIpByHostAsync stores the context that share() needs, reads the cache and starts a lookup. The
 * static isget flag allows one lookup at a time across all hosts, and each callback clears it.
 * Entries expire after three quarters of the reported TTL.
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

public class HttpdnsKSCacheUtil {


    public static final String Cache = "httpdns_cache";

    /**
     * Until getIpByHostAsync stores a context, share() returns null: getCacheIp and setCacheIp
     * throw, and ClearCacheips does nothing.
     */
    private static Context mContext;


    public static String getIpByHostAsync(String hostName,Context context) {
        // Stored first because getCacheIp and the lookup callback both reach SharedPreferences
        // through share().
        mContext = context;
        getCacheIp(hostName);
        getHostIp(hostName);
        return null;

    }

    /**
     * Cleared after each finished lookup.
     */
    public static boolean isNetChange = false;

    /**
     * Set before enqueue and cleared in both callbacks. While it is set, calls for any other host
     * start no lookup.
     */
    public static volatile boolean isget = false;
    public static volatile boolean isgetdemo = false;

    private static void getHostIp(final String urlHost) {

        if(!isget) {

            isget = true;
            String url = getUrl(urlHost);

            Request request = new Request.Builder().url(url).get().build();
            // enqueue runs the call on OkHttp's dispatcher threads, so the callbacks and cache
            // writes happen off the caller's thread.
            OkhttpUtils.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isNetChange = false;
                    isget = false;

                    GardaVexRoomManage.getInstance().logMessage("load_dns", "getHostIp: onFailure" + "urlHost:" + urlHost);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                    if (response != null) {

                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            String ip = null;
                            String host = null;
                            String body = response.body().string();

                            if(body!=null) {
                                String[] split = body.split(";");
                                if(split.length>1){
                                    ip = split[0];
                                    String dn = split[split.length - 1];
                                    String[] split1 = dn.split(",");
                                    String hostname = split1.length==2?split1[1]:"0";
                                    // A TTL that is not a number throws NumberFormatException,
                                    // which the catch below logs.
                                    int ttl =  Integer.parseInt(hostname);
                                    if (ttl > 0 && ip != null) {
                                        // The (int) cast truncates: a TTL of 1 gives 0 seconds, so
                                        // the entry expires as soon as it is written.
                                        setCacheIp(urlHost,ip,(int)(ttl * 0.75));
                                    }
                                }else{
                                    String[] split1 = body.split(",");
                                    if(split1.length==2&&split1.length==2){
                                        host = split1[1];
                                        ip = split1[0];
                                        int ttl =  Integer.parseInt(host);
                                        if (ttl > 0 && ip != null) {
                                            setCacheIp(urlHost,ip,(int)(ttl * 0.75));
                                        }
                                    }

                                }
                            }


                            GardaVexRoomManage.getInstance().logMessage("load_dns", "getHostIp: onSuccess" + "__urlHost:" + urlHost + "___ip" + body);
                        }
                    }
                    } catch (NumberFormatException e) {
                        GardaVexRoomManage.getInstance().logMessage("load_dns", "getHostIp: bad ttl" + "urlHost:" + urlHost);
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                        isNetChange = false;
                        isget = false;
                    }
                }
            });
        }

    }



    public static String getUrl(String host){
        // The host is concatenated without URL encoding.
        String url = "http://120.92.215.64/d?dn=" + host + "&ttl=1";
        return url;
    }

    public static void setCacheIp(String hostName, String ip, int ttl){
        SharedPreferences.Editor edit = share().edit();
        edit.putString(hostName, ip+"-" + (System.currentTimeMillis() + Long.parseLong(String.valueOf((ttl*1000)))));//计算出缓存结束时间避免重复请求
        edit.commit();
    }

    public static String getCacheIp(String hostName){
        String ip = share().getString(hostName, null);

        if(ip!=null){
            // A stored value must split into exactly two parts on '-', or it is treated as absent.
            // The IP comes back until the current time passes expiry, then null. A non-numeric
            // expiry throws NumberFormatException to the caller.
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
     * Removes each listed host key. Because the file is shared, this also drops entries written by
     * HttpdnsWSCacheUtil for those hosts.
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
