/*
 * Turns a shared document's current page into a download URL and a cache file name, fetches the
 * file through a shared DownloadUtil and reports the result to a delegate. downFileDefault builds
 * the URL from the document's swf path and one of the room's document server addresses, while
 * downFileCustom takes it from the document's per-page address list. Both log the start and pass
 * the work to startDownloadCustom. Results are posted to the UI thread of the given Activity, and
 * getCacheDir picks external or internal cache storage and keeps that choice in a static state.
 */
package com.gardavex.whiteboardsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.manage.Packager;
import com.gardavex.whiteboardsdk.model.EventType;
import com.gardavex.whiteboardsdk.model.ShareDoc;
import com.gardavex.whiteboardsdk.room.LogPoint;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownLoad {

	/**
	 * 0 means not checked yet, 1 means the external cache was usable and 2 means the internal
	 * cache is used; once the value is 2, external storage is never tried again.
	 */
	static public int externalCacheNotAvailableState;
	public FileDownLoadDelegate delegate;
	private Activity mActivity;
	/**
	 * Created on the first download and reused, so starting another download cancels the one still
	 * running.
	 */
	public DownloadUtil downloadUtil = null;

	public FileDownLoad(FileDownLoadDelegate delegate, Activity mActivity) {
		this.delegate = delegate;
		this.mActivity = mActivity;
	}

	public void downFileDefault(Context context, final ShareDoc doc, int index) {
		if (context == null) return;
		String swfPath = doc.getSwfpath();
		// The key is file id plus page, e.g. file id "abc" on page 3 gives "abc-3"; it names the
		// cache file and tells the delegate which result this is.
		final String key = doc.getFileid() + "-" + doc.getCurrentPage();
		String[] fileBeen = swfPath.split("\\.");
		// The swf path must contain exactly one dot; for "docs/f.jpg" on page 3 the page path
		// becomes "docs/f-3.jpg", or "docs/f-3.pdf" when a cospdf path is set.
		if (fileBeen.length != 2) return;
		String httpUrl ;
		String fileName;
		if (!TextUtils.isEmpty(doc.getCospdfpath())) {
			httpUrl = fileBeen[0] + "-" + doc.getCurrentPage() + ".pdf";
			// The path stem is URL-encoded, which turns its slashes into %2F, so they do not
			// create subdirectories in the cache.
			fileName = URLEncoder.encode(fileBeen[0]) + key +".pdf";
		}else{
			httpUrl = fileBeen[0] + "-" + doc.getCurrentPage() + "."+fileBeen[1];
			fileName = URLEncoder.encode(fileBeen[0]) + key + "." + fileBeen[1];
		}
		ArrayList<String> listScAddr = GardaVexRoomManage.getInstance().getDocAddress();
		// index picks which document server address to use; an index past the end of the list
		// means nothing is downloaded.
		if (listScAddr.size()> index) {
			httpUrl = GardaVexRoomManage.getInstance().getProtocol()+listScAddr.get(index) + "/" + httpUrl;
			final File file = new File(getCacheDir(context), fileName);
			if (httpUrl == null || fileName == null) {
				return;
			}
			JSONObject data = Packager.createFileDataJSON(doc);
			LogPoint.getInstance().eventUploading(EventType.courseware_load, "课件加载", listScAddr.get(index));
			GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(),"课件开始下载  域名"+listScAddr.get(index)+"数据"+data.toString());
			startDownloadCustom(file, httpUrl, key, doc, context);
		}
	}

	public void downFileCustom(Context context, final ShareDoc doc) {
		if (context == null) return;
		int currentPage = doc.getCurrentPage();
		ArrayList<String> pagesAddr = doc.getPagesAddr();
		final String key = doc.getFileid() + "-" + doc.getCurrentPage();
		// Pages are 1-based: page 2 reads element 1 of the address list.
		if (pagesAddr == null || pagesAddr.size()<=0 || currentPage > pagesAddr.size()) return;
		String httpUrl = pagesAddr.get(doc.getCurrentPage() - 1);
		if (httpUrl == null) return;
		String[] fileBeen = httpUrl.split("\\.");
		if (fileBeen == null || fileBeen.length < 0) return;
		// The extension comes from the last dot-separated part, while the file name stem is the
		// first part, encoded.
		String pdf = fileBeen[fileBeen.length - 1];
		final String fileName = URLEncoder.encode(fileBeen[0]) + key +  "." + pdf;
		final File file = new File(getCacheDir(context), fileName);
		if (fileName == null) {
			return;
		}
		JSONObject data = Packager.createFileDataJSON(doc);
		LogPoint.getInstance().eventUploading(EventType.courseware_load, "自定义课件加载", "");
		GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(),"自定义课件下载  数据"+data.toString());
		startDownloadCustom(file, httpUrl, key, doc, context);
	}

	private void startDownloadCustom(final File file, final String httpUrl, final String key, final ShareDoc doc, Context context) {
		if (downloadUtil == null) {
			downloadUtil = new DownloadUtil();
		}
		downloadUtil.download(httpUrl, file, key, doc, context, new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess(final String key, final File file, final ShareDoc doc) {
				// With no Activity the result is dropped, because delegates are only called on its
				// UI thread.
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (key != null) {
								delegate.didFinishLoadingFile(key, file, doc);
								JSONObject data = Packager.createFileDataJSON(doc);
								LogPoint.getInstance().eventUploading(EventType.courseware_load, "课件加载成功", "");
								GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(),"课件加载成功  数据"+data.toString());
							}
						}
					});
				}
			}

			@Override
			public void onDownloading(int progress) {
			}

			@Override
			public void onDownloadFailed(final Exception e, final String key, final ShareDoc doc) {
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (key != null) {
								delegate.didFailedLoadingFile(key, doc);
								// The failure details, including the URL that was tried, go into
								// JSON only for the log message.
								try {
									JSONObject data = new JSONObject();
									data.put("error_message", e.getMessage());
									data.put("error_toString", e.toString());
									data.put("download_url", httpUrl);
									data.put("doc", Packager.createFileDataJSON(doc));
									LogPoint.getInstance().eventUploading(EventType.courseware_load, "课件加载失败", "");
									GardaVexRoomManage.getInstance().logMessage(EventType.courseware_load.name(), "课件加载失败__错误：+:" + data.toString());
								} catch (JSONException jsonException) {
									jsonException.printStackTrace();
								}
							}
						}
					});
				}
			}
		});
	}

	static public File getCacheDir(final Context context) {
		// External cache is tried when it worked before, or when it has not been checked yet and
		// the storage state starts with mounted. A null or uncreatable directory falls back to the
		// internal cache.
		if (externalCacheNotAvailableState == 1 || externalCacheNotAvailableState == 0 && Environment.getExternalStorageState().startsWith(Environment.MEDIA_MOUNTED)) {
			externalCacheNotAvailableState = 1;
			File file = context.getExternalCacheDir();
			if (file != null && (file.exists() || file.mkdirs())) {
				return file;
			}
		}
		externalCacheNotAvailableState = 2;
		return context.getCacheDir();
	}

	public interface FileDownLoadDelegate {
		void didFinishLoadingFile(String fileID, File filePath, ShareDoc doc);
		void didFailedLoadingFile(String fileID, ShareDoc doc);
	}

}
