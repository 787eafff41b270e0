/*
 * Turns a batch of report beans into one HTTP POST. The constructor picks a transform chain from
 * the strategy: compress, encrypt, both (compress first) or neither. post builds a JSON array from
 * the beans' data. It then either sends the array as UTF-8 JSON, or passes its bytes through the
 * chain and sends them as an octet stream. A non-200 response or an I/O error reaches the caller
 * as an IOException.
 */
package com.ju.lib.datareport;

import android.text.TextUtils;

import com.ju.lib.utils.log.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportPoster {
    private static final String TAG = ReportPoster.class.getSimpleName();

    private static final String D_A_K = "AES_KEY_16_CHARS";
    private static final String D_A_V = "0000000000000005";

    private final TransChain mChain;

    public ReportPoster(Strategy strategy) {
        // With both flags, the chain is ZipChain followed by SecretChain, so data is compressed
        // before it is encrypted.
        if (strategy.isCompress()) {
            if (strategy.isEncrypt()) {
                mChain = new ZipChain(new SecretChain());
            } else {
                mChain = new ZipChain();
            }
        } else {
            if (strategy.isEncrypt()) {
                mChain = new SecretChain();
            } else {
                mChain = new TransChain();
            }
        }
    }

    public void post(String url, Collection<ReportBean> beans) throws IOException {
        post(url, beans, false);
    }

    /**
     * Beans whose data does not parse as a JSON object are left out of the array, so the request
     * may carry fewer entries than beans given.
     */
    public void post(String url, Collection<ReportBean> beans, boolean isUsePlainText) throws IOException {
        JSONArray array = new JSONArray();
        for (ReportBean bean : beans) {
            try {
                array.put(new JSONObject(bean.getData()));
            } catch (JSONException e) {
            }
        }
        if (isUsePlainText) {
            uploadPlainText(url, array.toString());
        } else {
            // getBytes() here uses the platform default charset, while the plain-text path encodes
            // as UTF-8.
            byte[] data = array.toString().getBytes();
            data = mChain.trans(data);
            upload(url, data);
        }
    }

    private void upload(String url, byte[] data) throws IOException {
        LogUtil.d(TAG, "upload: " + url + ", length = " + data.length);

        // An empty payload returns without a request and without an exception, so the caller
        // treats it as sent.
        if (data.length == 0) {
            LogUtil.d(TAG, "upload data length is 0");
            return;
        }

        HttpURLConnection conn = null;
        DataOutputStream dos = null;

        try {
            URL targetUrl = new URL(url);
            conn = (HttpURLConnection) targetUrl.openConnection();
            conn.setRequestMethod("POST");// 请求方式
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            // Connect and read each time out after 6 s. A read timeout surfaces as a
            // SocketTimeoutException while the response is read.
            conn.setConnectTimeout(6 * 1000); // 连接超时

            conn.setReadTimeout(6 * 1000);
            conn.setRequestProperty("Content-Type", "application/octet-stream");

            conn.connect();

            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data);
            dos.flush();

            int responseCode = conn.getResponseCode();
            LogUtil.d(TAG, url + " RESPONSE " + responseCode);
            // Any status other than 200, including other 2xx codes, is reported as a failure.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Response code: " + responseCode);
            }
        }finally {
            Util.close(dos);
            if (conn!=null){
                conn.disconnect();
            }
        }
    }

    /**
     * 上报数据无加密传输，明文上报
     */
    private void uploadPlainText(String url, String data) throws IOException {
        LogUtil.d(TAG, "upload: " + url + ", data = " + data);
        if (TextUtils.isEmpty(data)) {
            LogUtil.e(TAG, "uploadPlainText put data is null");
            return;
        }
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        try {
            URL targetUrl = new URL(url);
            conn = (HttpURLConnection) targetUrl.openConnection();
            conn.setRequestMethod("POST");// 请求方式
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            conn.setConnectTimeout(6 * 1000); // 连接超时
            conn.setReadTimeout(6 * 1000);
            // Declares JSON here, while the transformed path sends application/octet-stream.
            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();

            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data.getBytes("UTF-8"));
            dos.flush();

            int responseCode = conn.getResponseCode();
            LogUtil.d(TAG, url + " RESPONSE " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Response code: " + responseCode);
            }
        }finally {
            Util.close(dos);
            if (conn!=null){
                conn.disconnect();
            }
        }
    }

    /**
     * base trans
     */
    private static class TransChain {
        private TransChain mNext;

        public TransChain() {
        }

        public TransChain(TransChain next) {
            mNext = next;
        }

        /**
         * Applies this link's doTrans, then hands the result to the next link, recursively. For
         * example, ZipChain(SecretChain) returns encrypt(compress(src)).
         */
        public final byte[] trans(byte[] src) {
            byte[] data = doTrans(src);
            return mNext == null ? data : mNext.trans(data);
        }

        /**
         * The base link returns its bytes unchanged, which is all that happens when neither flag
         * is set.
         */
        protected byte[] doTrans(byte[] src) {
            return src;
        }
    }

    private static class ZipChain extends TransChain {
        Zip mZip = new Zip();

        public ZipChain() {
        }

        public ZipChain(TransChain next) {
            super(next);
        }

        @Override
        protected byte[] doTrans(byte[] src) {
            return mZip.compress(src);
        }
    }

    private static class SecretChain extends TransChain {
        /**
         * Each SecretChain builds its AES helper from the class's two constants.
         */
        AES mSectet = new AES(D_A_K, D_A_V);

        public SecretChain() {
        }

        public SecretChain(TransChain next) {
            super(next);
        }

        @Override
        protected byte[] doTrans(byte[] data) {
            return mSectet.encrypt(data);
        }
    }
}
