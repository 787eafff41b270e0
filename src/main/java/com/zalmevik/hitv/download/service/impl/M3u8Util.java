/*
 * Fetches an HLS playlist over HTTP, parses it into an M3U8 holding a base path and a list of
 * segments with durations, then downloads each missing segment into the app's files directory.
 * download reads defaultPlaylistUrl and stores the directory in the static TEMP_DIR before it
 * calls getM3U8ByURL. Segment names are resolved against the base path of the last playlist
 * fetched. getM3U8ByURL recurses into nested playlists, so a master playlist is reduced to one of
 * its child playlists. mergeFiles separately joins downloaded part files into one output file and
 * then deletes the parts.
 */
package com.zalmevik.hitv.download.service.impl;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.zalmevik.hitv.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.List;

public class M3u8Util {

    /**
     * download overwrites this with the context's files directory, and every segment path is built
     * beneath it.
     */
    public static String TEMP_DIR = "temp";
    /**
     * Used only for segment connections; the playlist fetch in getM3U8ByURL sets its own 10-second
     * timeouts.
     */
    public static int connTimeout = 1800000; // 30分钟
    public static int readTimeout = 1800000; // 30分钟
    
    
    public static String defaultPlaylistUrl="http://playertest.longtailvideo.com/adaptive/bipbop/gear4/prog_index.m3u8";

    
    public static final String EDU_TEST_URL = 
			 "https://cdn.example/rendition/201705/205151773357244417/205151773357244929/65/244949643354450180/244949657044648708/r244949657044648708-2994k-1920x1080.m3u8";
    
    /**
     * The context only supplies the target directory. Segments already on disk are skipped, so
     * calling this again fetches only the files that are still missing.
     */
    public static long download(Context context) {
     	 
        String filePath = defaultPlaylistUrl;    
 
        // Must run before any segment path is built, because those paths are made from TEMP_DIR.
        TEMP_DIR = context.getFilesDir().toString();
        File temp = new File(TEMP_DIR);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        
        M3U8 m3u8 = null;
        try {
			 m3u8 = getM3U8ByURL(new URL(filePath));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} //解析一级大M3U8
        // getM3U8ByURL gives null for a non-200 response or an IOException, and m3u8 also stays
        // null when the URL is malformed.
        if (m3u8 == null) {
            return 0;
        }
        String basepath = m3u8.getBasepath();
        List<M3U8.Ts> tsList = m3u8.getTsList();
         
        if (tsList != null && tsList.size() > 0) {// 有切片
            File file;
            HttpURLConnection conn;
            FileOutputStream fos = null;
            InputStream inStream = null;
            for (int i = 0; i < tsList.size(); i++) {
                M3U8.Ts ts = tsList.get(i);
                String localName = ts.getFile();
                if (localName.startsWith("http://") || localName.startsWith("https://")) {
                    localName = localName.substring(localName.lastIndexOf("/") + 1);
                }
                file = new File(TEMP_DIR + File.separator + localName);
                // A name such as "../x.ts" resolves outside temp, so the segment is logged and
                // skipped instead of being written.
                if (!isInsideDir(temp, file)) {
                    Log.d("m3u8ByURL", "skip segment:" + ts.getFile());
                    continue;
                }
                // An existing file counts as complete, so it is not downloaded again.
                if (!file.exists()) {
                	Log.d("m3u8ByURL", "m3u8ByURL:" + file.getAbsolutePath());
                    try {
                    	// Relative names are appended to basepath, which already ends in "/".
                    	if(!ts.getFile().startsWith("http://") && !ts.getFile().startsWith("https://")) {
                    		filePath = basepath + ts.getFile();
                    	} else {
                    		filePath = ts.getFile();
                    	}
                         
                        conn = (HttpURLConnection) new URL(filePath)
                                .openConnection();
                        conn.setConnectTimeout(connTimeout);
                        conn.setReadTimeout(readTimeout);
                        conn.setInstanceFollowRedirects(true);
                        // On a non-200 response no stream is opened and no file is created, so a
                        // later run tries that segment again.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            inStream = conn.getInputStream();
                            fos = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int length = 0;
                            while ((length = inStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, length);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The partial file is removed so the exists() check does not count it as
                        // complete on a later run.
                        file.delete();
                    } finally {
                        try {
                            if (inStream != null) {
                                inStream.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        System.out.println("文件下载完毕!");
        return 0;
         
         
    }

    /**
     * Compares canonical paths, which resolves "..", and appends a separator so a sibling such as
     * "/files2" does not match "/files". If canonicalisation fails the result is false, so the
     * caller skips the segment.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Redirects are followed by DownloadThread.processRedirect, not automatically. Lines starting
     * "#EXTINF:" set the pending duration, and other "#" lines are ignored. A non-comment line
     * ending in "m3u8" returns the recursive result for that URL and drops any segments collected
     * so far. Every other line becomes a Ts entry. Returns null on a non-200 status or an
     * IOException.
     */
    public static M3U8 getM3U8ByURL(URL url) {
         
        M3U8 m3u8 = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            // 处理重定向程序
            conn = (HttpURLConnection) url.openConnection();
            
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(false);
            // This static setter turns off automatic redirects for every HttpURLConnection created
            // afterwards in the process, not just this one.
            HttpURLConnection.setFollowRedirects(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            if (null != Build.VERSION.SDK  && Build.VERSION.SDK_INT > 13){
            	conn.setRequestProperty("Connection", "Keep-Alive");
            }
            conn.setRequestProperty("Accept-Encoding", "");
            conn.connect();
            DownloadThread.printResponseHeaders(conn);
            // The connection is replaced by the one processRedirect returns, and its final URL is
            // what determines basepath below.
            conn = DownloadThread.processRedirect(conn, 50, 0, 0);
 
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String scheme = conn.getURL().toString();// 获得重定向后的URI
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String line = null;
                float d = .0f;
                m3u8 = new M3U8();
                String basepath = scheme.substring(0,scheme.lastIndexOf("/")+1);
                m3u8.setBasepath(basepath);
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#")) {
                        if (line.startsWith("#EXTINF:")) {
                            // substring(8) strips "#EXTINF:". For "#EXTINF:9.97,title" the comma
                            // cut leaves "9.97", and any unparsable value becomes 0.
                            line = line.substring(8);
                            int subIndex = line.indexOf(",");// 有的提供的时间后面带次分隔符，所以要处理
                            if (subIndex != -1) {
                                line = line.substring(0, subIndex);
                            }
                            try {
                                d = Float.parseFloat(line);
                            } catch (Exception e) {
                                d = .0f;
                            }
                        }
                    } else {
                        if (line.endsWith("m3u8")) {      
                            if (line.startsWith("http://") || line.startsWith("https://")) {
                                // The finally block still closes this level's reader after the
                                // recursive call returns.
                                return getM3U8ByURL(new URL(line));
                            }
                            return getM3U8ByURL(new URL(basepath + line));
                        } else {
                            m3u8.addTs(new M3U8.Ts(line, d));
                            // 时长只对紧随其后的切片有效
                            d = .0f;
                        }
                    }
                }
                reader.close();
                return m3u8;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Description:切片拼接
     */
    public static long mergeFiles(List<File> partFiles, String joinFile) {
        // Returns 0 for a null or empty list, or if any part is missing or not a regular file;
        // that check happens before anything is written.
        long size = 0;
        if (partFiles == null || partFiles.size() < 1) {
            return size;
        }
        File joinF = new File(joinFile);
        if (partFiles.size() == 1) {
            // A single part is moved by rename instead of copied, and the size is read from the
            // renamed file.
            partFiles.get(0).renameTo(joinF);
            size = joinF.length();
            return size;
        }

        for (int i = 0; i < partFiles.size(); i++) {
            if (!partFiles.get(i).exists() || !partFiles.get(i).isFile()) {
                size = 0;
                return size;
            }
        }

        FileOutputStream fs = null;
        FileChannel foutC = null;
        try {
            // The output opens in append mode, so any existing content of joinFile stays in front
            // of the parts.
            fs = new FileOutputStream(joinF, true);
            foutC = fs.getChannel();
            for (int i = 0; i < partFiles.size(); i++) {
                FileInputStream fis = new FileInputStream(partFiles.get(i));
                FileChannel finC = fis.getChannel();
                try {
                    // Writing at the current output size puts each part directly after the
                    // previous one.
                    foutC.transferFrom(finC, foutC.size(), finC.size());
                } finally {
                    fis.close();
                    finC.close();
                }
            }
            fs.close();
            foutC.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the parts are kept and 0 is returned, though joinFile may already hold
            // some copied data.
            size = 0;
            return size;
        } finally {
            try {
                if (foutC != null) {
                    foutC.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Parts are deleted only after every part has been copied.
        for (int i = 0; i < partFiles.size(); i++) {
            FileUtil.deleteDownloadFile(partFiles.get(i));
        }
        size = joinF.length();
        return size;
    }

}
