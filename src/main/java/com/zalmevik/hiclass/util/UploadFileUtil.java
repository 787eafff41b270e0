/*
 * Uploads local files over HTTP on one background worker thread and reports each batch through
 * CallBack. Each public method first queues a counter reset and then one task per path. Because
 * the pool has a single thread, the tasks run one at a time in submit order, so the shared
 * counters and reply array are only touched from that thread, and a batch started later waits
 * behind earlier ones. Both uploadFiles variants shrink images larger than imgSize before sending
 * and report once per batch. uploadMediaFiles sends files unchanged and reports after every file.
 * Every callback runs on the worker thread.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ju.lib.datacommunication.network.http.HttpConfig;
import com.zalmevik.hitv.http.HttpFileUploader;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileUtil {

    /**
     * Base URL that every upload path is appended to. It is replaced once at class load when
     * HttpConfig supplies a url value.
     */
    private static String DOMAIN_UPLOAD = "https://upload.edu-app.example/";

    static {
        // 设置了替身服务（-Dhiclass.standin，见 HttpConfig.STANDIN_PROPERTY）时，上传也发往替身
        String standInUrl = HttpConfig.getStandIn("url");
        if (standInUrl != null) {
            // The trailing slash is needed because each endpoint below is appended with no leading
            // slash.
            DOMAIN_UPLOAD = standInUrl + "/";
        }
    }

    /**
     * Multipart field names: both uploadFiles variants send images as fileData and
     * uploadMediaFiles sends as file. HeadPortraitFile is not a field name but the dirName query
     * value.
     */
    private static final String FILE_UPLOAD_NAME = "fileData";
    private static final String HEAD_FILE_UPLOAD_NAME = "HeadPortraitFile";
    private static final String MEDIA_FILE_UPLOAD_NAME = "file";
    private static UploadFileUtil sUploadFileUtil;
    /**
     * A single thread makes every task of every batch run in sequence, which the unsynchronized
     * counters below depend on.
     */
    private ExecutorService mThreadPoolExecutor = Executors.newFixedThreadPool(1);
    /**
     * Collects the first data object of each successful uploadFiles reply; resetBatch replaces it
     * per batch, uploadMediaFiles does not.
     */
    private JSONArray mReplyJson = new JSONArray();
    /**
     * Tasks finished in the current batch; compared with paths.size() to recognise the last task.
     */
    private int mNowCount = 0;
    private int mSucessCount = 0;
    private int mErrorCount = 0;
    /**
     * Passed to fail as it stands; resetBatch leaves it alone and only uploadMediaFiles zeroes it.
     */
    private int mLargeCount = 0;

    private UploadFileUtil() {
    }

    /**
     * Lazily creates the one shared instance, so every caller shares its worker thread, replies
     * and counters.
     */
    public static UploadFileUtil getInstance() {
        if (sUploadFileUtil == null) {
            sUploadFileUtil = new UploadFileUtil();
        }
        return sUploadFileUtil;
    }

    /**
     * Queues the reset of the replies and counters on the single worker thread, so it runs after
     * the previous batch's tasks and before any task of this batch.
     */
    private void resetBatch() {
        mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    mReplyJson = new JSONArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mNowCount = 0;
                mErrorCount = 0;
                mSucessCount = 0;
            }
        });
    }

    /**
     * Uploads exam images. The callback fires once, from the task that brings mNowCount to
     * paths.size(). With an empty list no upload task is submitted and the callback never fires.
     */
    public void uploadFiles(Context context, List<String> paths, String examId, final long imgSize, final CallBack callBack) {
        // The reset is queued rather than done here so it cannot clear counters that a
        // still-running earlier batch is using.
        resetBatch();
        for (int i = 0; i < paths.size(); i++) {
            final String filePath = paths.get(i);
            mThreadPoolExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    StringBuilder stringBuilder = new StringBuilder(DOMAIN_UPLOAD);
                    stringBuilder.append("heduapi/app_api/v1.0/fileUpload");
                    stringBuilder.append("?fileType=1");
                    stringBuilder.append("&examId=" + examId);
                    stringBuilder.append("&customerId=" + SPUtil.getInstance().getCustomerId());
                    stringBuilder.append("&accessToken=" + SPUtil.getInstance().getToken());
                    File file = new File(filePath);
                    // 日志中不输出accessToken
                    HiLog.d("upload:" + stringBuilder.substring(0, stringBuilder.indexOf("&accessToken=")));
                    // 超过大小限制的图片先压缩再上传
                    if (file.length() <= imgSize) {
                        result = HttpFileUploader.uploadFile(file, stringBuilder.toString(), FILE_UPLOAD_NAME, "multipart/form-data", true);
                    } else {
                        // If the image cannot be decoded or its smaller copy cannot be written,
                        // result stays null and the file is counted as an error below.
                        Bitmap bitmap = BitmapUtils.getBitmapByUri(context, Uri.fromFile(file));
                        File compressFile = bitmap == null ? null : BitmapUtils.compressBitmapAndSave(context, bitmap, imgSize);
                        if (compressFile != null) {
                            HiLog.d("compressFile:" + compressFile.length() + "file:" + file.length() + " imgSize:" + imgSize + " result:" + result);
                            result = HttpFileUploader.uploadFile(compressFile, stringBuilder.toString(), FILE_UPLOAD_NAME, "multipart/form-data", true);
                        }
                    }
                    // Counted before the reply is examined so a failed file still moves the batch
                    // toward completion.
                    mNowCount++;
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A reply counts as success only if its data array has at least one
                            // element, and only that first element is kept.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject dataJson = jsonArray.optJSONObject(0);
                                mReplyJson.put(dataJson);
                                mSucessCount++;
                            } else {
                                mErrorCount++;
                            }
                            HiLog.d("mNowCount:" + mNowCount + "mReplyJson:" + mReplyJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            mErrorCount++;
                        }
                    } else {
                        mErrorCount++;
                    }
                    // Only the task that finishes last sees mNowCount equal to the list size.
                    // Example: with three paths where the second upload returns null, the third
                    // task calls fail with a two-object array, success 2 and error 1.
                    if (mNowCount == paths.size()) {
                        if (callBack != null) {
                            if (mErrorCount == 0) {
                                callBack.sucess(mReplyJson.toString());
                            } else {
                                callBack.fail(mReplyJson.toString(), mSucessCount, mErrorCount, mLargeCount);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 上传文件
     *
     * @param context   上下文
     * @param paths     文件路径
     * @param imgSize   文件最大限制
     * @param callBack  回调结果
     */
    public void uploadFiles(Context context, List<String> paths, final long imgSize, final CallBack callBack) {
        // Same flow as the exam variant: a queued reset, one task per path, and one callback after
        // the last task.
        resetBatch();
        for (int i = 0; i < paths.size(); i++) {
            final String filePath = paths.get(i);
            mThreadPoolExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    StringBuilder stringBuilder = new StringBuilder(DOMAIN_UPLOAD);
                    // Public endpoint: no examId is sent, and the file is placed under the
                    // HeadPortraitFile directory through dirName.
                    stringBuilder.append("heduapi/pub_api/v1.0/file/upload");
                    stringBuilder.append("?category=1");
                    stringBuilder.append("&dirName=" + HEAD_FILE_UPLOAD_NAME);
                    stringBuilder.append("&fileType=1");
                    stringBuilder.append("&customerId=" + SPUtil.getInstance().getCustomerId());
                    stringBuilder.append("&accessToken=" + SPUtil.getInstance().getToken());
                    File file = new File(filePath);
                    // 超过大小限制的图片先压缩再上传
                    if (file.length() <= imgSize) {
                        result = HttpFileUploader.uploadFile(file, stringBuilder.toString(), FILE_UPLOAD_NAME, "multipart/form-data", true);
                    } else {
                        // As in the exam variant, a decode or save failure leaves result null, so
                        // the file counts as an error.
                        Bitmap bitmap = BitmapUtils.getBitmapByUri(context, Uri.fromFile(file));
                        File compressFile = bitmap == null ? null : BitmapUtils.compressBitmapAndSave(context, bitmap, imgSize);
                        if (compressFile != null) {
                            HiLog.d("compressFile:" + compressFile.length() + "file:" + file.length() + " imgSize:" + imgSize + " result:" + result);
                            result = HttpFileUploader.uploadFile(compressFile, stringBuilder.toString(), FILE_UPLOAD_NAME, "multipart/form-data", true);
                        }
                    }
                    mNowCount++;
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject dataJson = jsonArray.optJSONObject(0);
                                mReplyJson.put(dataJson);
                                mSucessCount++;
                            } else {
                                mErrorCount++;
                            }
                            HiLog.d("mNowCount:" + mNowCount + "mReplyJson:" + mReplyJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            mErrorCount++;
                        }
                    } else {
                        mErrorCount++;
                    }
                    // Fires once per batch; an empty list submits no task, so no callback is made.
                    if (mNowCount == paths.size()) {
                        if (callBack != null) {
                            if (mErrorCount == 0) {
                                callBack.sucess(mReplyJson.toString());
                            } else {
                                callBack.fail(mReplyJson.toString(), mSucessCount, mErrorCount, mLargeCount);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The callback fires after every file with running totals since the queued reset, so after the
     * first failure each later file also reports through fail. Example: for paths A, B, C where B
     * fails, A gives sucess, B gives fail with 1 success and 1 error, and C gives fail with 2
     * successes and 1 error.
     */
    public void uploadMediaFiles(Context context, List<String> paths, long imgSize, final CallBack callBack) {
        mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Unlike resetBatch, this also zeroes mLargeCount but leaves mReplyJson, which
                // this method never fills.
                mNowCount = 0;
                mErrorCount = 0;
                mSucessCount = 0;
                mLargeCount = 0;
            }
        });
        for (int i = 0; i < paths.size(); i++) {
            final String filePath = paths.get(i);
            mThreadPoolExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    StringBuilder stringBuilder = new StringBuilder(DOMAIN_UPLOAD);
                    File file = new File(filePath);
                    stringBuilder.append("heduopapi/course/file/upload");
                    String path = stringBuilder.toString();
                    path = path + "?accessToken=" + SPUtil.getInstance().getToken();
                    JSONObject dataJson = new JSONObject();
                    // The file is sent as it is, with no size check or compression, and only the
                    // access token is added to the query.
                    String result = HttpFileUploader.uploadFile(file, path, MEDIA_FILE_UPLOAD_NAME, "multipart/form-data", true);
                    try {
                        mNowCount++;
                        if (result != null) {
                            JSONObject resultJson = new JSONObject(result);
                            // Here data is expected as a single object, not an array; when it is
                            // missing, dataJson becomes null.
                            dataJson = resultJson.optJSONObject("data");
                            if (dataJson != null) {
                                mSucessCount++;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mErrorCount++;
                    }
                    // Counts the null-reply and missing-data cases. After a parse failure, already
                    // counted in the catch, result is non-null and dataJson keeps its empty
                    // initial object, so each failed file adds exactly one error.
                    if (result == null || dataJson == null) {
                        mErrorCount++;
                    }
                    if (callBack != null) {
                        // mErrorCount is zero only while every file so far has succeeded, so
                        // dataJson is non-null here.
                        if (mErrorCount == 0) {
                            callBack.sucess(dataJson.toString());
                        } else {
                            callBack.fail(dataJson == null ? "" : dataJson.toString(), mSucessCount, mErrorCount, mLargeCount);
                        }
                    }
                }
            });
        }
    }

    /**
     * Result listener; both methods are called on the upload worker thread.
     */
    public interface CallBack {
        void sucess(String reslutJson);

        void fail(String reslutJson, int sucessCount, int errorCount, int largeCount);
    }
}
