/*
 * Downloads one file over HTTP into a temporary file next to the target, resuming from what an
 * earlier attempt left behind, and renames it to the target only when the transfer succeeds.
 * download drives up to three attempts of downloadByStream, retrying only when an attempt ended in
 * an exception, and each attempt recomputes its resume point from the temporary file's current
 * length. downloadByStream sends a Range request, writes the body at the resume offset, reports
 * progress through Global.setDownloadedPercent and stops early once SelfUpgradeService.sInstance
 * becomes null.
 */
package com.zalmevik.upgrade;

import com.zalmevik.upgrade.util.SUSConst;
import com.zalmevik.upgrade.util.SUSLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
	private static final String TAG = Downloader.class.getSimpleName() + "Tag";
	private static final int DOWNLOAD_RETRY_TIMES = 3; // 下载重试次数
	private static final int MAX_BUFFER_SIZE = 1024; // 缓冲区大小1024
	/**
	 * Limit on consecutive zero-byte reads before the attempt gives up; any non-zero read resets
	 * the count.
	 */
	private static final int MAX_ZERO_NUM = 100; // 连续读到0字节的最大次数
	/**
	 * Resume starts this many bytes (1024 * 10 = 10240) before the end of the temporary file, so
	 * that tail is downloaded and written again.
	 */
	private static final long RE_DOWNLOAD_SIZE =  1024 * 10; // 重新下载位置偏移量

	/**
	 * fileSize must be the full length of the remote file, since it bounds the Range header, the
	 * read loop and the progress percent; the temporary file is always downloadPath plus .tmp.
	 */
	public static int download(String downloadURL, long fileSize, String downloadPath, String tmpFilePath) {
		SUSLog.d(TAG, "download downloadURL = " + downloadURL + " fileSize = " + fileSize + " downloadPath = " + downloadPath + " tmpFilePath = " + tmpFilePath);
		File downloadFile = new File(downloadPath);
		// An existing target file counts as done, so no request is made and nothing is checked
		// about its size or content.
		if (downloadFile.exists()) {
			SUSLog.d(TAG, downloadPath + " already exist");
			return SUSConst.IDownloadResultCode.SUCCESS;
		}

		boolean shouldRetry = false; // 是否需要重试下载的标志
		String tmpDownloadPath = downloadPath + ".tmp";
		SUSLog.d(TAG, "tmpFilePath = " + tmpDownloadPath);
		File tmpFile = new File(tmpDownloadPath);
		int retry = 0; // 重试次数
		int downloadResultCode = -1; // 下载结果状态码
		// retry counts attempts, so at most three calls to downloadByStream are made; the loop
		// leaves early on any result other than the two exception codes, success included.
		while (retry < DOWNLOAD_RETRY_TIMES) {
			boolean exists = tmpFile.exists();
			long downloadSize = 0;
			if (exists) {
				downloadSize = tmpFile.length(); 
				SUSLog.d(TAG, tmpDownloadPath + " exist! lastDownloadSize = " + downloadSize);
				// Worked example: a temporary file of 50000 bytes resumes at 50000 - 10240 =
				// 39760; a file shorter than 10240 bytes clamps to 0 and starts over.
				downloadSize -= RE_DOWNLOAD_SIZE;
				if (downloadSize < 0) {
					downloadSize = 0;
				}
			} else {
				SUSLog.d(TAG, "no tmpFile download from 0");
				downloadSize = 0;
			}
			downloadResultCode = downloadByStream(downloadURL, fileSize, downloadSize, tmpFile);
			SUSLog.d(TAG, "downloadResultCode = " + downloadResultCode);
			// 8: 下载异常, 7: IO异常
			shouldRetry = (SUSConst.IDownloadResultCode.NON_IO_EXCEPTION_DURING_DOWNLOAD == downloadResultCode) 
					|| (SUSConst.IDownloadResultCode.IO_EXCEPTION_DURING_DOWNLOAD == downloadResultCode);
			if (shouldRetry) {
				SUSLog.d(TAG, "exception ocurred during downloading! It probably caused by network problem, so we try to redownload");
			}
			if (!shouldRetry) {
				SUSLog.d(TAG, "shouldRetry is false, so we break download here");
				break;
			}
			retry++;
		}

		// Only a successful result renames; on every other code the temporary file stays in place,
		// so a later call resumes from it.
		if (downloadResultCode == SUSConst.IDownloadResultCode.SUCCESS) {
			SUSLog.d(TAG, "Download success! File size is " + tmpFile.length()
					+ " renameTo " + downloadFile.getAbsolutePath());
			tmpFile.renameTo(downloadFile);
		}
		return downloadResultCode;
	}

	/**
	 * Returns a code from SUSConst.IDownloadResultCode, except for the literal 4 after too many
	 * consecutive zero-byte reads; the file, stream and connection are closed in finally on every
	 * path.
	 */
	private static int downloadByStream(String downloadURL, long fileSize, long downloadPointer, File tmpFile) {
		SUSLog.d(TAG, "downloadByStream downloadURL = " + downloadURL + " fileSize = " + fileSize + " downloadPointer = " + downloadPointer + " tmpFile = " + tmpFile);
		URL url = null;
		try {
			url = new URL(downloadURL);
		} catch (MalformedURLException e) {
			SUSLog.d(TAG, "MalformedURLException occurred");
			e.printStackTrace();
			return SUSConst.IDownloadResultCode.MALFORMED_URL_EXCEPTION;
		}

		HttpURLConnection connection = null;
		InputStream stream = null;
		int buffSize = MAX_BUFFER_SIZE;
		RandomAccessFile file = null;
		int percent = 0;
		int lastPercent = 0;

		try {
			connection = (HttpURLConnection) url.openConnection();
			if (connection == null) {
				SUSLog.d(TAG, "connection is null");
				return SUSConst.IDownloadResultCode.OPENCONNECT_FAIL;
			}
			connection.setConnectTimeout(6000);
			connection.setReadTimeout(8000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Accept-Language", "zh-CN");
			connection.setRequestProperty("Referer", url.toString());
			connection.setRequestProperty("Charset", "UTF-8");
			// 设置获得文件的范围，断点下载
			String range = "bytes=" + downloadPointer + "-" + (fileSize - 1);
			SUSLog.d(TAG, "range = " + range);
			// Asks for bytes downloadPointer through fileSize - 1 inclusive; with fileSize 100000
			// and pointer 39760 the header is bytes=39760-99999.
			connection.setRequestProperty("Range", range);
			SUSLog.d(TAG, "connecting");
			connection.connect();
			int responseCode = connection.getResponseCode();
			SUSLog.d(TAG, "responseCode = " + responseCode);
			if (responseCode != HttpURLConnection.HTTP_OK
					&& responseCode != HttpURLConnection.HTTP_PARTIAL) {
				SUSLog.d(TAG, "ResponseCode from server connect Error");
				return SUSConst.IDownloadResultCode.RESPONSE_INCORRECT;
			}

			// A 200 reply carries the whole file, so writing restarts at offset 0 rather than at
			// the resume point.
			if (responseCode != HttpURLConnection.HTTP_PARTIAL) { // 服务器不支持断点下载
				SUSLog.d(TAG, "server do not support break download");
				downloadPointer = 0;
			}

			file = new RandomAccessFile(tmpFile, "rw");
			// Opening in rw mode keeps existing bytes, so data before the seek position from an
			// earlier attempt stays and is overwritten from here on.
			file.seek(downloadPointer);
			SUSLog.d(TAG, "file.seek to " + downloadPointer);
			stream = connection.getInputStream();

			if (stream == null) {
				SUSLog.d(TAG, "stream is null");
				return SUSConst.IDownloadResultCode.GET_INPUTSTREAM_FAIL;
			}
			byte[] buffer;
			// The buffer holds at most 1024 bytes and is shrunk to the exact remainder near the
			// end, so reads never ask for more than fileSize - downloadPointer bytes; with 300
			// bytes left it becomes byte[300].
			long length = fileSize - downloadPointer;
			if (length > MAX_BUFFER_SIZE) {
				buffSize = MAX_BUFFER_SIZE;
			} else {
				buffSize = (int) length;
			}
			buffer = new byte[buffSize];
			int countZeroNum = 0;
			// Checked before each read, so clearing SelfUpgradeService.sInstance cancels the
			// transfer after at most one more buffer.
			while (SelfUpgradeService.sInstance != null) {
				
				length = fileSize - downloadPointer;
				if (length <= 0) {
					break;
				}
				if (length <= MAX_BUFFER_SIZE) {
					buffSize = (int) length;
					buffer = new byte[buffSize];
				}
				int read = stream.read(buffer);
				// End of stream leaves the loop the same way as reaching fileSize, so it is
				// reported as SUCCESS while the service is alive.
				if (read < 0) {
					SUSLog.d(TAG, "read = " + read + " break download");
					break;
				} else {
					if (read == 0) {
						countZeroNum++;
					} else {
						countZeroNum = 0;
					}

					if (countZeroNum > MAX_ZERO_NUM) {
						SUSLog.d(TAG, "countZeroNum = " + countZeroNum);
						return 4;
					}
					file.write(buffer, 0, read);
					downloadPointer += read;
					// Computed in long arithmetic before the cast; 1000 of 2000 bytes gives 50,
					// and progress is published only when this whole-number percent changes.
					percent = (int) (100 * downloadPointer / fileSize);
					if (lastPercent != percent) {
						SUSLog.d(TAG, " read = " + read
								+ " downloadPointer = " + downloadPointer
								+ " tmpfileSize = " + file.length());
						Global.setDownloadedPercent(percent);
						lastPercent = percent;
					}
				}
			}

			// A null instance here means the loop stopped for cancellation, so the partial
			// temporary file is left for a later resume.
			if (SelfUpgradeService.sInstance == null) {
				// 服务已停止，下载取消
				return SUSConst.IDownloadResultCode.SERVICE_DESTROYED;
			} else {
				return SUSConst.IDownloadResultCode.SUCCESS;
			}
		} catch (IOException e) {
			// IOException maps to one retryable code and every other exception to the other, so
			// any thrown failure leads download to another attempt.
			SUSLog.d(TAG, "IOException ocurred");
			e.printStackTrace();
			return SUSConst.IDownloadResultCode.IO_EXCEPTION_DURING_DOWNLOAD;
		} catch (Exception e) {
			SUSLog.d(TAG, "except IOException");
			e.printStackTrace();
			return SUSConst.IDownloadResultCode.NON_IO_EXCEPTION_DURING_DOWNLOAD;
		} finally {
			// Each close sits in its own guard, so one failing close does not skip the others.
			if (file != null) {
				try {
					SUSLog.d(TAG,  "close RandomAccessFile");
					file.close();
				} catch (Exception e) {
					SUSLog.d(TAG, "file.close() exception");
					e.printStackTrace();
				}
			}
			if (stream != null) {
				try {
					SUSLog.d(TAG,  "close stream");
					stream.close();
				} catch (Exception e) {
					SUSLog.d(TAG, "stream.close()");
					e.printStackTrace();
				}
			}
			if (connection != null) {
				SUSLog.d(TAG, "connection.disconnect()");
				connection.disconnect();
			}
		}
	}

}
