/*
 * Downloads one file at a time with OkHttp, and can route the request to an address found in an
 * HTTP-DNS cache. download() cancels any earlier call and builds the request, putting a resolved
 * IP in place of the host when one is found. It then enqueues the request and streams the body
 * into the target file, reporting progress, success or failure through OnDownloadListener on
 * OkHttp's callback thread. The client built in the constructor checks server certificates against
 * the platform's default trust store and is reused for every download.
 */
package com.gardavex.whiteboardsdk.utils;

import android.content.Context;
import android.util.Log;

import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.model.ShareDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtil {
    private OkHttpClient okHttpClient;
    /**
     * Holds the most recent call so the next download() can cancel it, which means one instance
     * runs a single download at a time.
     */
    private Call call;

    public DownloadUtil() {
        X509TrustManager xtm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    // Each check builds a new default trust manager and lets it decide; a setup
                    // failure is rethrown as CertificateException, so the handshake fails.
                    defaultTrustManager().checkServerTrusted(chain, authType);
                } catch (NoSuchAlgorithmException | KeyStoreException e) {
                    throw new CertificateException(e);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        // If TLS setup throws, the exception is only printed and okHttpClient stays null.
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new X509TrustManager[]{xtm},
                    new SecureRandom());
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(OkhttpUtils.STAND_IN) // 替身服务设置指向的地址
                    .sslSocketFactory(ctx.getSocketFactory(), xtm)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                        }
                    })
                    .build();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        // Initialising the factory with a null KeyStore makes it use the system's default trusted
        // certificates; the first X509 manager found is returned.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new NoSuchAlgorithmException("No X509TrustManager");
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String key, File file, ShareDoc doc);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e, String key, ShareDoc doc);
    }

    public void download
            (
                    final String url,
                    final File saveFile,
                    final String key,
                    final ShareDoc doc,
                    final Context context,
                    final OnDownloadListener listener
            ) {
        // A cancelled call still reaches onFailure, where isCanceled() keeps it from telling the
        // listener.
        if (null != call) {
            call.cancel();
        }
        String ip = changeIP(url, context);
        Request request = null;
        OkHttpClient client = okHttpClient;

        if (ip == null) {
            request = new Request.Builder().url(url).build();
        } else {
            URL url1 = null;
            try {
                url1 = new URL(url);
                // When an IP is available it takes the place of the host in the URL, and the
                // original host goes into the Host header so the server still sees the name that
                // was requested.
                String ipUrl = url.replaceFirst(url1.getHost(), ip);
                request = new Request.Builder().url(ipUrl).addHeader("Host", url1.getHost()).build();
                final String host = url1.getHost();
                // This client checks the certificate against the original host, not the IP in the
                // rewritten URL; newBuilder keeps the base client's timeouts, interceptor and TLS
                // setup.
                client = okHttpClient.newBuilder().hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                    }
                }).build();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        }

        // A malformed URL in the IP branch leaves request null, and the method returns without
        // calling the listener.
        if (request == null) {
            return;
        }
        JSONObject fileDataJSON = Packager.createFileDataJSON(doc);
        try {
            fileDataJSON.put("download_fileurl", url);
            fileDataJSON.put("download_DNSIP", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //判断是否手动取消了
                if (call.isCanceled()) {
                    Log.e("leo", "onFailure: " + e.toString());
                } else {
                    listener.onDownloadFailed(e,key,doc);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // The body stream is opened first; a non-2xx status becomes an IOException, so
                    // it reaches onDownloadFailed through the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(saveFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when the server sends no length, so progress is
                        // reported only when the total is known; for example 512 of 2048 bytes
                        // gives 25.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // Success is reported after the last write is flushed but before the streams
                    // are closed in finally.
                    listener.onDownloadSuccess(key, saveFile, doc);
                } catch (Exception e) {
                    listener.onDownloadFailed(e,key,doc);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns null, which means the URL is used unchanged, unless HttpDnsInterceptUtils.contain
     * gives 1 or 3, which pick the WS or KS cache for the host lookup. Any exception also gives
     * null.
     */
    private String changeIP(String url, Context context) {
        URL url1 = null;
        try {
            url1 = new URL(url);
            int contain = HttpDnsInterceptUtils.contain(url);
            if (contain == 1) {
                return HttpdnsWSCacheUtil.getIpByHostAsync(url1.getHost(), context);
            } else if (contain == 3) {
                return HttpdnsKSCacheUtil.getIpByHostAsync(url1.getHost(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
