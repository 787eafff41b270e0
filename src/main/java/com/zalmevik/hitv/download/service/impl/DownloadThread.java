/*
 * Each instance downloads one Part of a task. run first waits until the appointment time if the
 * task is a ready, scheduled one, and then switches it to downloading. It stops unless the task is
 * downloading. It then opens a ranged HTTP request from the part's first unwritten byte to its
 * last byte, following at most five redirects, and download copies the body into the file at that
 * offset. Progress is kept in the part's currentLength and saved to the database after each save
 * unit and whenever the task leaves downloading. Every state change here is made while holding the
 * task's monitor after re-checking the state, so among several part threads only one marks the
 * task failed or finished.
 */
package com.zalmevik.hitv.download.service.impl;

import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.download.bean.PrepareDownloadListener;
import com.zalmevik.hitv.environment.EnvironmentService;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.HiCommonService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务中一段（Part）的下载线程：用Range请求从断点续传，写入保存文件的对应位置，
 * 按EnvironmentService给出的间隔把进度写进数据库并报告进度。任务离开下载中状态（暂停、取消）时停止。
 * 就绪的预约任务等到预约时间再开始。
 * 最后一段完成时任务置为已下载，出错时置为失败。
 */
public class DownloadThread implements Runnable {

    private static final String TAG = "DownloadThread";
    /**
     * Used for both the connect and the read timeout: 30,000 ms each.
     */
    private static final int TIMEOUT = 30 * 1000;

    private final DownloadServiceImpl service;
    private final DownloadTask task;
    private final Part part;

    public DownloadThread(DownloadServiceImpl service, DownloadTask task, Part part, PrepareDownloadListener pdl) {
        this.service = service;
        this.task = task;
        this.part = part;
    }

    @Override
    public void run() {
        if (task.getState() == DownloadContext.READY && task.isAppointmentTask()) {
            // 预约任务：等到预约时间再开始
            long wait = task.getAppointmentBeginTime() - System.currentTimeMillis();
            try {
                if (wait > 0) {
                    Thread.sleep(wait);
                }
            } catch (InterruptedException e) {
                // If interrupted while waiting, the thread ends without downloading and the task
                // keeps its state.
                return;
            }
            // Locks and re-checks, so when several part threads wake together only the first moves
            // READY to DOWNLOADING, and a task paused during the wait is not restarted.
            synchronized (task) {
                if (task.getState() == DownloadContext.READY) {
                    task.setState(DownloadContext.DOWNLOADING);
                }
            }
        }
        // This covers both paths: a task without an appointment must already be downloading, and a
        // task paused or cancelled in the meantime ends here.
        if (task.getState().getStateValue() != DownloadTask.STATUSDOWNLOADING) {
            return;
        }
        String url = task.isPatchTask() ? task.getPatchUrl() : task.getAppDownloadUrl();
        File file = task.isPatchTask() ? task.getPatchSaveFile() : task.getSaveFile();
        long fileLength = task.isPatchTask() ? task.getPatchFileSize() : task.getAppSize();
        HttpURLConnection conn = null;
        try {
            // Resume point: begin 1000 and currentLength 250 give start 1250. With length 500, end
            // is 1499, which is inclusive, as the HTTP Range header expects.
            long start = part.getBegin() + part.getCurrentLength();
            long end = part.getBegin() + part.getLength() - 1;
            if (CommonTools.isVideoTask(task) && CommonTools.isMultiTask(task)) {
                // 多文件任务：总长度按OBJ_LIST顺序分给各文件，每个文件存为savePath/FILEID+SUFFIXNAME
                JSONArray list = new JSONObject(task.getExtraInfo()).optJSONArray(HiCommonConst.FileListKey.OBJ_LIST);
                // base is the position in the task where the current file starts; file sizes 300
                // and 500 put the files at 0..299 and 300..799.
                long base = 0;
                // The loop also stops between files if the task has left downloading.
                for (int i = 0; list != null && i < list.length()
                        && task.getState().getStateValue() == DownloadTask.STATUSDOWNLOADING; i++) {
                    JSONObject obj = list.getJSONObject(i);
                    // Takes the overlap of the part's range with this file. A part covering
                    // 250..449 gets 250..299 from the first file and 300..449 from the second,
                    // which is requested as bytes 0..149 of that file.
                    long from = Math.max(start, base);
                    long to = Math.min(end, base + obj.optLong(HiCommonConst.FileListKey.SIZE) - 1);
                    // A file lying entirely outside the part gives from > to and is skipped, but
                    // base still moves past it.
                    if (from <= to) {
                        conn = open(obj.optString(HiCommonConst.FileListKey.URL), from - base, to - base);
                        download(conn.getInputStream(), new File(task.getSavePath(), obj.optLong(HiCommonConst.FileListKey.FILEID)
                                + obj.optString(HiCommonConst.FileListKey.SUFFIXNAME)), from, to, fileLength, base);
                        conn.disconnect();
                    }
                    base += obj.optLong(HiCommonConst.FileListKey.SIZE);
                }
            } else if (start <= end) {
                conn = open(url, start, end);
                download(conn.getInputStream(), file, start, end, fileLength, 0);
            }
            // Only a fully written part saves its final length here and then checks whether the
            // whole task is done.
            if (part.isFinished()) {
                HiCommonService.getInstance().getDbService()
                        .updateDownloadingThreadSize(task.getTaskId(), part.getBegin(), part.getCurrentLength());
                finishIfComplete();
            }
        } catch (IOException | JSONException e) {
            HiLog.e(TAG + " task " + task.getTaskId() + " part " + part.getThreadId() + ": " + e);
            synchronized (task) {
                // Only a task that is still downloading is marked failed. An error after a pause
                // or cancel, or an error in a second part after the first has already failed the
                // task, changes nothing.
                if (task.getState().getStateValue() == DownloadTask.STATUSDOWNLOADING) {
                    task.setState(DownloadContext.FAILED);
                    task.setSpeed(0);
                    service.updateAllDownloadStatus(task);
                    service.reportDownloadFailed(task);
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, long start, long end) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        setUp(conn, start, end);
        // processRedirect sends the request, so getResponseCode below returns the response at the
        // end of the redirects.
        conn = processRedirect(conn, 5, start, end);
        int code = conn.getResponseCode();
        // A 206 is accepted for any range, but a 200 only when the request starts at byte 0. A 200
        // body starts at the beginning of the file, so at any other offset it would be written in
        // the wrong place.
        if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0)) {
            throw new IOException("http " + code + " for range " + start + "-" + end);
        }
        return conn;
    }

    /** 把[start, end]（任务内的位置）写进file中减去base后的位置 */
    private void download(InputStream in, File file, long start, long end, long fileLength, long base) throws IOException {
        // Both the save unit and the buffer size come from EnvironmentService, based on the total
        // file length.
        int saveUnit = EnvironmentService.getDownloadSaveUnitSize(fileLength);
        byte[] buffer = new byte[EnvironmentService.getDownloadBufferSize(fileLength)];
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // This is the offset inside this file; base is 0 for single-file tasks.
            raf.seek(start - base);
            long position = start;
            long unsaved = 0;
            long begin = System.currentTimeMillis();
            int n;
            // Each read asks for at most the bytes left up to end, so the part never writes past
            // its range even if the server sends more.
            while (position <= end && (n = in.read(buffer, 0, (int) Math.min(buffer.length, end - position + 1))) != -1) {
                raf.write(buffer, 0, n);
                position += n;
                unsaved += n;
                // Updated after every read, so each save and finishIfComplete see the current
                // count.
                part.setCurrentLength(position - part.getBegin());
                if (unsaved >= saveUnit) {
                    long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                    // Speed in bytes per second over the last save unit: 65,536 bytes in 500 ms
                    // gives 131,072. elapsed is at least 1, so the division never divides by zero.
                    task.setSpeed(unsaved * 1000 / elapsed);
                    begin = System.currentTimeMillis();
                    unsaved = 0;
                    HiCommonService.getInstance().getDbService()
                            .updateDownloadingThreadSize(task.getTaskId(), part.getBegin(), part.getCurrentLength());
                    service.reportDownloadProgress(task);
                }
                // Checked after each write. On pause or cancel the progress is saved and the
                // method returns without an error, leaving the part unfinished so a later run
                // resumes from there.
                if (task.getState().getStateValue() != DownloadTask.STATUSDOWNLOADING) {
                    HiCommonService.getInstance().getDbService()
                            .updateDownloadingThreadSize(task.getTaskId(), part.getBegin(), part.getCurrentLength());
                    return;
                }
            }
        } finally {
            raf.close();
            in.close();
        }
        // If the stream ended before end, the method throws, and run's catch then marks the task
        // failed.
        if (part.getBegin() + part.getCurrentLength() <= end) {
            throw new IOException("connection closed at " + part.getCurrentLength() + "/" + part.getLength());
        }
    }

    /**
     * 所有段都下载完时把任务置为已下载
     */
    private void finishIfComplete() {
        synchronized (task) {
            // Another part thread may already have finished the task, or the task may have been
            // paused; in either case nothing is done.
            if (task.getState().getStateValue() != DownloadTask.STATUSDOWNLOADING) {
                return;
            }
            // If any part is not yet fully written, its thread is still working, so the task is
            // marked finished by the last part to finish.
            for (Part p : task.getParts()) {
                if (!p.isFinished()) {
                    return;
                }
            }
            task.setState(DownloadContext.FINISHED);
            task.setSpeed(0);
            service.finishDownloadDbProcess(task.getTaskId());
            service.reportDownloadFinish(task);
        }
    }

    private static void setUp(HttpURLConnection conn, long rangeBegin, long rangeEnd) {
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Redirects are followed by processRedirect instead, so that setUp, with its timeouts and
        // Range header, is applied to each new connection.
        conn.setInstanceFollowRedirects(false);
        // With end 0 the request carries no Range header, and open accepts the 200 reply because
        // start is 0 in that case.
        if (rangeEnd > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeBegin + "-" + rangeEnd);
        }
    }

    public static void printResponseHeaders(HttpURLConnection conn) {
        DownloadTask.printResponseHeader(conn);
    }

    /**
     * 跟随3xx重定向（至多maxRedirects次），新连接沿用Range（rangeEnd大于0时）
     */
    public static HttpURLConnection processRedirect(HttpURLConnection conn, int maxRedirects, long rangeBegin, long rangeEnd)
            throws IOException {
        for (int i = 0; i < maxRedirects; i++) {
            int code = conn.getResponseCode();
            // A 304, or any code outside 300..308, is a final answer. A 3xx without a Location
            // header is also returned as it is, and open then rejects its code.
            if (code < 300 || code > 308 || code == 304) {
                return conn;
            }
            String location = conn.getHeaderField("Location");
            if (location == null) {
                return conn;
            }
            // Location may be relative, so it is resolved against the current connection's URL.
            URL next = new URL(conn.getURL(), location);
            conn.disconnect();
            conn = (HttpURLConnection) next.openConnection();
            setUp(conn, rangeBegin, rangeEnd);
        }
        // After maxRedirects hops the last connection is returned even if it still redirects, and
        // open then rejects its code.
        return conn;
    }
}
