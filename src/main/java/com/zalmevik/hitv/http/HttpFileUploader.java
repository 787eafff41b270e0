/*
 * Uploads one file as a hand-built multipart POST and returns the server's reply as text, or null
 * when the file is null or any step fails. A random UUID boundary is created per call and used
 * both in the optional Content-Type header and in the body's part header and closing delimiter.
 * The body is one part header, the raw file bytes copied in 1 KB chunks, then the closing
 * delimiter. After flushing, the response is read as UTF-8. The finally block disconnects and
 * closes the streams whether or not an exception was caught.
 */
package com.zalmevik.hitv.http;

import com.zalmevik.hitv.logging.HiLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class HttpFileUploader {

    public static String uploadFile(File file, String urlStr, String fileParName, String mimeType, boolean setContenttype) {
        URL url;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        InputStream input = null;

        String end = "\r\n";
        String twoHyphens = "--";
        // A fresh UUID per call keeps the delimiter from being likely to occur inside the file
        // bytes.
        String boundary = UUID.randomUUID().toString();

        int bytesRead = 0;
        int MAX_BUFFER_SIZE = 1024; // 1k
        byte[] buffer = null;

        String response = null;
        try {
            url = new URL(urlStr);
            HiLog.d("HttpFileUploader", "begin to connect  ");
            conn = (HttpURLConnection) url.openConnection();

            // Connect and read each time out after 10 seconds, and the timeout surfaces as an
            // IOException caught below.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // send message -- POST
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");

            if (setContenttype) {
                // The boundary parameter is appended to whatever mimeType the caller passes, so it
                // is only declared when setContenttype is true.
                conn.setRequestProperty("Content-Type", mimeType + ";boundary=" + boundary);
            }

            // Returns null after the connection is configured but before any body is written, and
            // the finally block still disconnects.
            if (file == null) {
                return response;
            }

            dos = new DataOutputStream(conn.getOutputStream());

            StringBuffer sb = new StringBuffer();

            // part header of the uploading file
            sb.append(twoHyphens).append(boundary).append(end)
                    .append("Content-Disposition: form-data; name=\"" + fileParName + "\"; filename=\"" + file.getName() + "\"" + end).append("Content-Type: application/octet-stream; charset=" + "utf-8" + end)
                    .append(end);
            // String.getBytes uses the platform default charset, so non-ASCII file or field names
            // depend on that setting.
            dos.write(sb.toString().getBytes());
            InputStream fileInput = new FileInputStream(file);
            try {
                buffer = new byte[MAX_BUFFER_SIZE];
                // For a 2500-byte file the reads are typically 1024, 1024 and 452 bytes, and only
                // bytesRead bytes of each chunk are written.
                while ((bytesRead = fileInput.read(buffer)) != -1) {
                    dos.write(buffer, 0, bytesRead);
                    HiLog.d("HttpFileUploader", "upload   " + bytesRead);
                }
            } finally {
                fileInput.close();
            }
            // The CRLF ends the file data so the closing delimiter starts on its own line.
            dos.write(end.getBytes());

            // end
            String closingDelimiter = twoHyphens + boundary + twoHyphens + end;
            dos.write(closingDelimiter.getBytes());
            dos.flush();

            // response
            HiLog.d("HttpFileUploader", "request success");
            // Reading the input stream completes the request, and for error status codes
            // HttpURLConnection throws here, leaving response null.
            input = conn.getInputStream();
            StringBuffer responseBuffer = new StringBuffer();
            int ch;
            InputStreamReader reader = new InputStreamReader(input, "UTF-8");
            while ((ch = reader.read()) != -1) {
                responseBuffer.append((char) ch);
            }
            response = responseBuffer.toString();
            HiLog.d("HttpFileUploader", "result : " + response);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            HiLog.d("HttpFileUploader", "URL: " + e.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            HiLog.d("HttpFileUploader", "File: " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            HiLog.d("HttpFileUploader", "IO: " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            HiLog.d("HttpFileUploader", "Exception: " + e.toString());
        } finally {
            // Runs on success and after any caught exception, so the method never throws and
            // returns null on failure.
            if (conn != null) {
                conn.disconnect();
                HiLog.d("HttpFileUploader", "conn.disconnect() end");
            }
            if (dos != null) {
                try {
                    dos.close();
                    HiLog.d("HttpFileUploader", "dos.close() end");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                    HiLog.d("HttpFileUploader", "input.close() end");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }
}
