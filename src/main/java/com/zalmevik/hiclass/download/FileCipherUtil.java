/*
 * Switches a downloaded file between a plain and a disguised form by XOR-ing at most its first
 * 1024 bytes in place with one key character, then renaming it to add or remove the .cipher
 * suffix. XOR with the same character undoes itself, so encryptAndPauseVideo and
 * decryptAndPlayVideo run the same byte step and differ only in which suffix state they accept and
 * how they rename. Each method acts only on a task whose state value is 6. After a successful
 * rename it writes the new file name to the task and the download database. After a failed rename
 * it puts the first block back through restoreFirstBlock.
 */
package com.zalmevik.hiclass.download;

import android.util.Log;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * 文件加密工具类
 */
public class FileCipherUtil {
	private static final String TAG = "FileCipherUtil";


	private static final String key0 = "FECOI()*&<MNCXZPKL";
	private static final Charset charset = Charset.forName("UTF-8");
	private static byte[] keyBytes = key0.getBytes(charset);
	/**
	 * A name ending in this suffix marks the file as already encrypted, and both methods check it
	 * to decide whether to act.
	 */
	public static final String CIPHER_TEXT_SUFFIX = ".cipher";
	private static final int CIPHER_BUFFER_LENGHT = 32768;

	/**
	 * Always returns the task it was given, null included; exceptions are printed and swallowed,
	 * so on failure the caller gets the task back with its old file name.
	 */
	public static DownloadTask encryptAndPauseVideo(DownloadTask downloadTask){
		if (downloadTask==null) {
			return downloadTask;
		}
		FileInputStream input = null;
		RandomAccessFile accessFile = null;
		try {
			if(downloadTask.getState().getStateValue() != 6){
				return downloadTask;
			}
			String path = downloadTask.getSaveFile().getAbsolutePath();
			long startTime = System.currentTimeMillis();
			File f = new File(path);
			// Refusing an already suffixed file keeps a second call from XOR-ing again, which
			// would restore plain bytes under a .cipher name.
			if(!f.exists()||f.getName().endsWith(CIPHER_TEXT_SUFFIX)){
				Log.d(TAG, "encrypt file not exists or encrypted:"+path + " "+f.length());
				return downloadTask;
			}
			input = new FileInputStream(f);
		    // The stream reads and the RandomAccessFile writes the same file; seek(0) makes the
		    // write overwrite exactly the bytes just read.
		    accessFile = new RandomAccessFile(f, "rw");
		    accessFile.seek(0);
            String KEY = "{";   //秘钥
            byte[] buf = new byte[1024];
            // only the first block of the file is XOR-ed in place
            int r = input.read(buf);
			// r is the count of bytes read, or -1 for an empty file; in that case nothing is
			// written but the rename still happens.
			if(r!=-1){

			    for(int i = 0; i < buf.length; i++){
                    buf[i] = (byte)(KEY.charAt(0)^buf[i]);
                }
                // Only r bytes are written back, so a 300-byte file stays 300 bytes long and only
                // those 300 bytes are changed.
                accessFile.write(buf,0,r);
			}
			// Both handles are closed before the rename; the finally block closes them again to
			// cover the exception path.
			input.close();
			accessFile.close();
			Log.d(TAG, "加密用时 encrypt： " + (System.currentTimeMillis() - startTime)/1000 + "s"+" f.getPath()："+f.getPath());

			long time1=System.currentTimeMillis();
			File newFile=new File(f.getPath()+CIPHER_TEXT_SUFFIX);
			// If the rename fails, the first block is undone so that the plain-named file holds
			// plain bytes again.
			if(!f.renameTo(newFile)){
				Log.d(TAG, "encrypt rename failed:"+path);
				restoreFirstBlock(f, buf, r, KEY.charAt(0));
				return downloadTask;
			}
			downloadTask.setFileName(newFile.getName());
			// Persists the new name so the stored task points at the renamed file.
			HiCommonService.getInstance().getDbService().updateAllDownloadStatus(downloadTask);
			long time2=System.currentTimeMillis();
			Log.d(TAG, "改名用时 rename： " + (time2 - time1)/1000 + "s"+" AbsolutePath:"+downloadTask.getSaveFile().getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (input!=null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (accessFile!=null) {
				try {
					accessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return downloadTask;
	
	}
	/**
	 * 改名失败时把已 XOR 的首块写回原样，文件和数据库保持一致
	 */
	private static void restoreFirstBlock(File f, byte[] buf, int r, char key) throws IOException {
		// An r of -1 means no bytes were changed, so there is nothing to undo.
		if(r==-1){
			return;
		}
		// XOR with the same key restores each byte, e.g. b ^ k ^ k == b, over the same r bytes
		// that were written.
		for(int i = 0; i < r; i++){
			buf[i] = (byte)(key^buf[i]);
		}
		// A freshly opened RandomAccessFile starts at position 0, so this overwrites the same
		// leading r bytes.
		try (RandomAccessFile accessFile = new RandomAccessFile(f, "rw")) {
			accessFile.write(buf,0,r);
		}
	}

	public static DownloadTask decryptAndPlayVideo(DownloadTask downloadTask){
		
		if (downloadTask==null) {
			return downloadTask;
		}
		FileInputStream input = null;
		RandomAccessFile accessFile = null;
		try {
			if(downloadTask.getState().getStateValue() != 6){		
				return downloadTask;
			}
			String path = downloadTask.getSaveFile().getAbsolutePath();
			long startTime = System.currentTimeMillis();
			File f = new File(path);
			// Decryption needs the suffix; files without it are treated as plain and left alone.
			if(!f.exists()||!f.getName().endsWith(CIPHER_TEXT_SUFFIX)){
				Log.d(TAG, "decrypt file not exists:"+path);
				return downloadTask;
			}
			input = new FileInputStream(f);
		    accessFile = new RandomAccessFile(f, "rw");
		    accessFile.seek(0);
            String KEY = "{";   //秘钥
            byte[] buf = new byte[1024];
            // only the first block of the file is XOR-ed in place
            int r = input.read(buf);
			if(r!=-1){
			    for(int i = 0; i < buf.length; i++){
                    buf[i] = (byte)(KEY.charAt(0)^buf[i]);
                }
                accessFile.write(buf,0,r);
			}
			input.close();
			accessFile.close();
			Log.d(TAG, "解密用时 decrypt： " + (System.currentTimeMillis() - startTime)/1000 + "s");
			long time1=System.currentTimeMillis();
			// Cuts the path at the suffix, e.g. "/d/a.mp4.cipher" becomes "/d/a.mp4".
			File oldFile=new File(f.getPath().substring(0,f.getPath().indexOf(CIPHER_TEXT_SUFFIX)));
			if(!f.renameTo(oldFile)){
				Log.d(TAG, "decrypt rename failed:"+path);
				restoreFirstBlock(f, buf, r, KEY.charAt(0));
				return downloadTask;
			}
			downloadTask.setFileName(oldFile.getName());
			HiCommonService.getInstance().getDbService().updateAllDownloadStatus(downloadTask);
			long time2=System.currentTimeMillis();
			Log.d(TAG, "改名用时 rename："+(time2-time1)/1000+"s AbsolutePath:"+downloadTask.getSaveFile().getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (input!=null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (accessFile!=null) {
				try {
					accessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return downloadTask;

	}

}
