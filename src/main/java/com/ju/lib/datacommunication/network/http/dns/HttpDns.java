/*
 * Resolves hostnames through the system resolver and records each successful result in a per-host
 * file under the cache directory, one address per line. When system resolution fails, the recorded
 * addresses are read back and returned. With no usable record, the resolver's original exception
 * is rethrown. save and load are synchronized, so one instance never reads and writes cache files
 * at once.
 */
package com.ju.lib.datacommunication.network.http.dns;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HttpStack;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 域名解析：系统解析成功的结果按域名缓存到缓存目录，系统解析失败时使用缓存的地址
 */
public class HttpDns implements HttpStack.Dns {
    private static final String TAG = "HttpDns";

    private final HiHttpClient mClient;
    private final File mCacheDirectory;
    private final String mDeviceId;

    /**
     * @param client         DNS使用的HTTP通道
     * @param cacheDirectory 解析结果缓存目录
     * @param deviceId       设备ID
     */
    public HttpDns(HiHttpClient client, File cacheDirectory, String deviceId) {
        mClient = client;
        mCacheDirectory = cacheDirectory;
        mDeviceId = deviceId;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        // The hostname itself is the file name; a null directory turns caching off entirely.
        File cache = mCacheDirectory == null ? null : new File(mCacheDirectory, hostname);
        try {
            List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(hostname));
            if (cache != null) {
                save(cache, addresses);
            }
            return addresses;
        } catch (UnknownHostException e) {
            // The cached list is used only when it holds at least one address; otherwise the
            // caller gets the resolver's own exception.
            List<InetAddress> cached = cache == null ? null : load(hostname, cache);
            if (cached == null || cached.isEmpty()) {
                throw e;
            }
            HttpLog.d(TAG, hostname + " from cache: " + cached);
            return cached;
        }
    }

    private synchronized void save(File cache, List<InetAddress> addresses) {
        StringBuilder builder = new StringBuilder();
        for (InetAddress address : addresses) {
            builder.append(address.getHostAddress()).append('\n');
        }
        // The directory is created on demand; a failed write is only logged, and the freshly
        // resolved list is still returned.
        mCacheDirectory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(builder.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HttpLog.e(TAG, "save " + cache + ": " + e);
        }
    }

    private synchronized List<InetAddress> load(String hostname, File cache) {
        if (!cache.isFile()) {
            return null;
        }
        List<InetAddress> addresses = new ArrayList<>();
        try (FileInputStream in = new FileInputStream(cache)) {
            // Reads the whole file in one read call; Math.max guards against read returning -1 at
            // end of stream.
            byte[] data = new byte[(int) cache.length()];
            int n = in.read(data);
            for (String ip : new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8).split("\n")) {
                // Each address is re-tagged with the requested hostname. UnknownHostException is
                // an IOException, so a line that cannot be parsed ends reading, and the addresses
                // parsed before it are returned.
                if (!ip.isEmpty()) {
                    // 地址字面量不会触发网络解析
                    addresses.add(InetAddress.getByAddress(hostname, InetAddress.getByName(ip).getAddress()));
                }
            }
        } catch (IOException e) {
            HttpLog.e(TAG, "load " + cache + ": " + e);
        }
        return addresses;
    }
}
