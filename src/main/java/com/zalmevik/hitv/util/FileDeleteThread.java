/*
 * A thread that deletes either one file or a list of files through FileUtil.deleteDownloadFile,
 * chosen by the mode given at construction. The constructor stores only the input that matches the
 * mode, so run does nothing for any other mode value. Its logging goes to the 'FileUtil' tag.
 */
package com.zalmevik.hitv.util;

import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.util.List;

public class FileDeleteThread extends Thread {
	
	private static final String TAG = "FileUtil";

	/*删除单个文件**/
	public static final int DELETESINGLEFILE = 0;
	/**删除多个文件**/
	public static final int DELETEMULTIPLEFILES = 1;
	
	private File delFile;
	private List<File> delFileList;
	private int delMode;

	public void setDelFile(File f) {
		this.delFile = f;
	}
	
	public File getDelFile() {
		return delFile;
	}
	
	public void setDelFileList(List<File> list) {
		this.delFileList = list;
	}
	
	public List<File> getDelFileList() {
		return delFileList;
	}

	public void setDelMode(int mode) {
		this.delMode = mode;
	}
	
	public int getDelMode() {
		return delMode;
	}
	
	
	public FileDeleteThread(File f, List<File> list, int mode) {
		this.setDelMode(mode);
		// Mode 0 needs a non-null f and mode 1 a non-null list, because each is dereferenced for
		// the log line.
		if (mode == DELETESINGLEFILE) {
			print("FileDeleteThread Constructor:Single File_" + f.getPath());
			this.setDelFile(f);
		} else if (mode == DELETEMULTIPLEFILES) {
			print("FileDeleteThread Constructor:Multiple File, ListSize:" + list.size());
			this.setDelFileList(list);
		}
	}
	
    @Override
    public void run() {
    	
		if (this.delMode == DELETESINGLEFILE) {
			if (this.delFile != null) {
				print("FileUtil.deleteDownloadFile Single:" + this.delFile.getPath());
				FileUtil.deleteDownloadFile(this.delFile);
			}
		} else if (this.delMode == DELETEMULTIPLEFILES) {
			if (delFileList != null && delFileList.size() > 0) {
				try {
					// Walks the list from last to first and skips null entries; an exception stops
					// the remaining deletions.
					for (int i = this.delFileList.size() - 1; i >= 0; i--) {
						File tempFile = this.delFileList.get(i);
						if (tempFile != null) {
							print("FileUtil.deleteDownloadFile exec:" + tempFile.getPath());
							FileUtil.deleteDownloadFile(tempFile);
						}
					} 	
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }	
    	}
    }
	        
    private static void print(String msg) {
        HiLog.i(TAG, msg);
    }
}
