/*
 * Runnable that writes a bitmap to the given path as a PNG at quality 100, once the subclass's
 * checkStatus allows it. Any old file at the target is removed first, and the image is written to
 * a ".tmp" file beside it and then renamed into place.
 */
package com.zalmevik.hitv.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageSaveTask implements Runnable {
	
	Bitmap bitmap;
	
	String fileName;
	
	public ImageSaveTask(Bitmap bitmap, String fileName) {
		this.fileName = fileName;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		saveBitmapToFile(bitmap, fileName);
	}
	
	private void saveBitmapToFile(Bitmap bitmap1, String fileName) {
		if (bitmap1 == null || TextUtils.isEmpty(fileName)) {
			HiLog.w("trying to save null bitmap");
			return;
		}
		// A false result skips the save; the log treats it as low free space.
		if (!checkStatus()) {
			HiLog.w("Low free space onsd, do not cache " + fileName);
			return;
		}
		
		File file = new File(fileName);
		OutputStream outStream = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			// write to a temporary file first, then rename it

			File tmpFile = new File(fileName + ".tmp");
			outStream = new FileOutputStream(tmpFile);
			// A recycled bitmap cannot be compressed, so nothing is renamed into place.
			if (!bitmap1.isRecycled()) {
				bitmap1.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			} else {
				return;
			}
			tmpFile.renameTo(new File(fileName));
			HiLog.i("Image saved.");
		} catch (Exception e) {
			e.printStackTrace();
			HiLog.w("Image saved failed! FileNotFoundException");
		} finally {
			if (outStream != null) {
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Checked before any file work; return true to allow the save.
	 */
	public abstract boolean checkStatus();

}
