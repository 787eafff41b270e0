/*
 * Static helpers used mostly by the download code: readers that turn streams into bytes or
 * strings, hex and numeric-entity conversions, a two-mode encryption wrapper over DESUtil and Md5,
 * input checks, and file MD5 hashing. Most of the file reads and writes flags kept as a JSON
 * object in a DownloadTask's extra info string. isVideoTask and isMultiTask read that string and
 * feed isDownloadTaskFinish, which combines them with size checks and isValidApk. Each HTTPS and
 * error helper parses the string again, changes one or two keys, and writes the whole string back
 * with setExtraInfo.
 */
package com.zalmevik.hitv.util;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicommonconst.HiCommonConst;
import com.zalmevik.hitv.logging.HiLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作中一些通用的方法，可以封装到这个工具类中
 * 
 */
public class CommonTools {

	/**
	 * 从InputStream中读取数据，转换成byte[]
	 * 
	 * @param inStream
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] readInputStreamToByteArray(InputStream inStream) throws Exception {
		// Copies in 1 KB chunks until read returns -1, then closes both streams, so the caller
		// must not reuse inStream afterwards.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	
	/**
	 * 从InputStream中读取数据，转换成String，可以提供指定编码
	 * 
	 * @param inStream
	 * @param charset
	 * @return String
	 * @throws Exception
	 */
	public static String readInputStreamToString(InputStream inStream, String charset) throws Exception {
		// The charset is applied only once at the end, to all buffered bytes, so a multi-byte
		// character split across two 8 KB reads still decodes whole.
		byte[] buffer = new byte[8 * 1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
 
		outStream.flush();
		outStream.close();
		inStream.close();
		return outStream.toString(charset);
	}
	
	/**
	 * 把utf-8转换成中文字符串
	 * 
	 * @param theString
	 * @return String
	 */
	public static String decodeUnicode(String theString) {
		StringBuffer outBuffer = new StringBuffer();
		// Only entities with exactly four hex digits match, in either letter case: '&#x00e9;'
		// becomes the single char U+00E9, while '&#x41;' is left unchanged.
		Pattern p = Pattern.compile("(?i)&#x([\\da-f]{4});");
		Matcher m = p.matcher(theString);
		while (m.find()) {
			// quoteReplacement stops a decoded '$' or '\' from being read as a group reference by
			// appendReplacement.
			m.appendReplacement(outBuffer, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(outBuffer);
		return outBuffer.toString();
	}
	
	/**
	 * 字符串转换成utf-8字符串
	 * 
	 * @param gbString
	 * @return String
	 */
	public static String gb2utf(String gbString) {
		String utfString = new String("");
		if (gbString == null) {
			gbString = "";
		}
		// Each char becomes '&#x' followed by its unpadded lowercase hex code and ';', so 'A'
		// gives '&#x41;'; null input yields ''.
		for (int i = 0; i < gbString.length(); i++) {
			int chr1 = (char) gbString.charAt(i);
			utfString += "&#x" + Integer.toHexString(chr1 + 0) + ";";
		}
		return utfString;
	}

	public static byte[] string2bytes(String src, int len) {
		// Returns exactly len bytes, with the string's default-charset bytes at the start and the
		// rest left zero, so ("ab", 4) gives {0x61, 0x62, 0, 0}.
		byte[] bts = new byte[len];
		if (src == null)
			src = "";
		System.arraycopy(src.getBytes(), 0, bts, 0, src.getBytes().length);
		return bts;
	}

	private static byte uniteBytes(String src0, String src1) {
		// Byte.decode takes a single hex digit here; 'a' (10) shifted left by 4 gives 0xA0, and OR
		// with '5' gives 0xA5.
		byte b0 = Byte.decode("0x" + src0).byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + src1).byteValue();
		return (byte) (b0 | b1);
	}

	public static byte[] hexStr2Bytes(String src) {
		// Reads hex chars in pairs, so '0aff' gives {0x0A, 0xFF}; with an odd length the last char
		// is ignored because length / 2 rounds down.
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = uniteBytes(src.substring(i * 2, i * 2 + 1), src.substring(i * 2 + 1, i * 2 + 2));
		}
		return ret;
	}

	public static byte[] int2bytes(int num) {
		byte[] byteNum = new byte[4];

		for (int ix = 0; ix < 4; ++ix) {
			// Offsets run 24, 16, 8 and 0, giving big-endian order: 258 becomes {0, 0, 1, 2}.
			int offset = 32 - (ix + 1) * 8;
			byteNum[ix] = (byte) ((num >>> offset));
		}
		return byteNum;
	}

	/**
	 * 加密
	 */
	public static String encryptData(int type, String strContent, String k, String... args) {
		DESUtil des_util = new DESUtil();
		String retString = "";
		// Type 0 passes the content and key straight to tripleDes and hex-encodes the result one
		// byte at a time through DESUtil.byteHEX.
		if (type == 0) {
			byte[] cipher = des_util.tripleDes(strContent, k);
			for (byte b : cipher) {
				retString += DESUtil.byteHEX(b);
			}
			return retString;
		} else if (type == 1) {
			// Type 1 ignores k and builds a 36-byte block: args[0] padded to 32 bytes, then
			// args[1] as a big-endian int. It also zero-pads the content into 64 bytes and passes
			// the Md5 digests of both to tripleDes. args needs at least two entries, args[1] must
			// parse as an int, and the content must fit in 64 bytes.
			byte[] byteData = new byte[32 + 4];
			System.arraycopy(CommonTools.string2bytes(args[0], 32), 0, byteData, 0, 32);
			System.arraycopy(CommonTools.int2bytes(Integer.parseInt(args[1])), 0, byteData, 32, 4);
			byte[] tmpData = new byte[64];
			byte[] raw = strContent.getBytes();
			System.arraycopy(raw, 0, tmpData, 0, raw.length);
			byte[] cipher = des_util.tripleDes(Md5.digest(byteData), Md5.digest(tmpData));
			for (byte b : cipher) {
				retString += DESUtil.byteHEX(b);
			}
			return retString;
		}
		// Any other type returns the empty string.
		return retString;
	}

	public static String parseDouble(double lastPrice) {
		// Keeps at most two decimals and drops trailing zeros: 3.14159 gives '3.14' and 5.0 gives
		// '5'.
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(lastPrice);
	}

	/**
	 * 密码验证：密码必须为字母、数字、符号等半角字符至少 6 位
	 * 
	 * @param password
	 * @return
	 */
	public static boolean validatePassword(String password) {
		// The allowed set has no space, '*' or '.', so 'abc*12' is rejected even though it has six
		// characters.
		String allowed = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + "`~!@#$%^&()-_=+[]{}|:;\"\\'<,>?/";
		boolean isLegal = false;
		if ( (password == null) || (password.equals(""))){
			return isLegal;
		}else if((password.length() <6)){
				return isLegal;
		}else{
			if ("".equals(password)) {
				return isLegal;
			}
			int len = password.length();

			// Returns false at the first character missing from the allowed set; reaching the end
			// means every character passed.
			for (int i = 0; i < len; i++) {
				if (allowed.indexOf(password.charAt(i)) == -1) {
					return isLegal;
				}
			}

			isLegal = true;
		}
		return isLegal;
	}
	
	/**
     * 判断字符串是否为空
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * 判断一个字符串是否在字符串数组中
     * @param value 待检测字符串
     * @param values 字符串数组
     * @param ignoreCase 是否忽略大小写
     * @return true-存在；false-不存在
     */
    public static boolean isExist(String value, String[] values, boolean ignoreCase) {
        boolean result = false;
        
        // A null or empty value, or a null or empty array, gives false without scanning.
        if (!isEmpty(value) && (values != null) && (values.length != 0)) {

            // Stops at the first match; null entries compare as unequal instead of throwing.
            for (String str : values) {
                if (ignoreCase) {
                    result = value.equalsIgnoreCase(str);
                    if (result) {
                        break;
                    }
                } else {
                    result = value.equals(str);
                    if (result) {
                        break;
                    }
                }
            }
        }
        
        return result;
    }
	
	/**
     * 计算文件的MD5值
     * 
     * @param file
     * @return
     */
    public static String getFileMD5String(File file) {
        try {
            // Feeds the file to MD5 in 1 KB chunks and returns 32 lowercase hex chars; any
            // failure, such as a missing file, is printed and yields ''.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            InputStream fis;
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = fis.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, numRead);
            }
            fis.close();
            return bufferToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * m is the start index and n the byte count; the buffer is sized for two chars per byte.
     */
    private static String bufferToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();

    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // The masks pick the high and low nibble, so byte 0xA5, which is negative as a Java byte,
        // appends 'a' then '5'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    /**
     * 下载任务是否下载完成
     * @param task 任务信息
     * @return
     */
    public static boolean isDownloadTaskFinish(DownloadTask task) {
    	
    	if (task == null) {
    		return false;
    	}
    	
    	boolean result = false;
    	
    	// A patch task counts as finished when its patch file exists with exactly the expected,
    	// nonzero size; failing that, a full APK that isValidApk can parse also counts.
    	if (task.isPatchTask()) {
    		//如果是增量任务
    		File patchFile = task.getPatchSaveFile();
    		if ((patchFile != null) && patchFile.exists() 
    				&& (patchFile.length() == task.getPatchFileSize()) 
    				&& (task.getPatchFileSize() != 0)) {
    			result = true;
    		}else {
    			//如果增量包不能满足判断条件,尝试判断全量包
    			File saveFile = task.getSaveFile();
    			if (saveFile != null && saveFile.exists() && (CommonTools.isValidApk(saveFile) != null)) {
    				result = true;
    			}
    		}
    	}else {
    		//如果是全量任务	
    		File saveFile = task.getSaveFile();
    		if (isVideoTask(task)) {
    			//如果是视频文件暂时没有签名验证，判断大小正确后返回下载完成
    			if (isMultiTask(task)) {
					
					String extraInfo = task.getExtraInfo();
					if (!TextUtils.isEmpty(extraInfo)) {
						try {
							JSONObject json = new JSONObject(extraInfo);
		                    JSONArray array = json.optJSONArray(HiCommonConst.FileListKey.OBJ_LIST);

		                    if (array != null && array.length() > 0) {
		                        for (int index = 0; index < array.length(); index++) {
		                            JSONObject obj = array.getJSONObject(index);

		                            long fileId = obj.optLong(HiCommonConst.FileListKey.FILEID);
		                            long fileSize = obj.optLong(HiCommonConst.FileListKey.SIZE);
		                            String fileType = obj.optString(HiCommonConst.FileListKey.SUFFIXNAME);

		                            // For example, savePath '/data/v', fileId 12 and suffix '.ts'
		                            // give '/data/v/12.ts'; a missing file has length 0, so it
		                            // fails unless the listed size is 0.
		                            String str = task.getSavePath() + File.separator + fileId + fileType;
		                            File checkVideoFile = new File(str);
		                            if (checkVideoFile.length() != fileSize) {
		                            	HiLog.d("========= str22 not ValidVideo multitask:" + str + " fileSize:" + fileSize + " multiFile:" + checkVideoFile.length());
		                            	
		                            	return false;
		                            }
		                        }
		                    }
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					HiLog.d("========= str22 isValidVideo multitask:");
		    		return true;
				}
    			
    			// A single-file video is done when its length equals getAppSize; otherwise it
    			// falls through to the same APK check that non-video tasks use.
    			if (saveFile.length() == task.getAppSize()) {
					return true;
				}
			}
    		if (saveFile != null && saveFile.exists() && (CommonTools.isValidApk(saveFile) != null)) {
    			result = true;
    		}
    	}    	
    	
    	return result;
    }
    
    /**
     * 判断下载任务是否为视频文件的下载。
     * 
     * @param task 任务对象
     * @return 为{@code true}则表示是视频文件的下载；为{@code false}则表示代表其他应用或其他类型文件的下载。
     */
    public static boolean isVideoTask(DownloadTask task) {
    	
    	if (task == null) {
    		return false;
    	}
    	
    	// Reads the video flag from the extra-info JSON; empty or unparsable extra info means
    	// false.
    	String extraInfo = task.getExtraInfo();
		if (!TextUtils.isEmpty(extraInfo)) {							
			try {
				JSONObject json = new JSONObject(extraInfo);
				return json.optBoolean(HiCommonConst.DOWNLOAD_KEY_VIDEO, false);				
			} catch (Exception e) {
				e.printStackTrace();
			}				
		}
		
		return false;
    }
    
    /**
     * 判断当前下载的任务是否视频分文件下载
     * @param task
     * @return true 是，false 否
     */
    public static boolean isMultiTask(DownloadTask task) {
		boolean result = false;
		
		if (task == null) {
			return result;
		}
					
		String extrainfo = task.getExtraInfo();				
		if (!TextUtils.isEmpty(extrainfo)) {
			try {
				JSONObject json = new JSONObject(extrainfo);
				// Same lookup as isVideoTask, but for the multi-file key; empty or unparsable
				// extra info leaves the result false.
				result = json.optBoolean(HiCommonConst.DOWNLOAD_KEY_LIST_MULTI, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
    
    public static boolean isHttpsTask(DownloadTask task) {
    	if (task == null) {
			return false;
		}
    							
		String extrainfo = task.getExtraInfo();						
			// There is no empty check here; extra info that cannot be parsed is caught and
			// reported as false.
			try {
				JSONObject json = new JSONObject(extrainfo);
				return json.optBoolean(HiCommonConst.DOWNLOAD_KEY_ISHTTPS, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		return false;
	}
    
    public static void setHttpsTask(DownloadTask task,boolean flag) {
    	if (task == null) {
			return;
		}
    	
		String extrainfo = task.getExtraInfo();						
		try {
			// Setting the flag also resets the retry counter to 0; if the extra info cannot be
			// parsed, the task is left unchanged.
			JSONObject json = new JSONObject(extrainfo);
			json.put(HiCommonConst.DOWNLOAD_KEY_ISHTTPS, flag);
			json.put(HiCommonConst.DOWNLOAD_KEY_HTTPS_RETRYCOUNT, 0);
			task.setExtraInfo(json.toString());
		} catch (Exception e) {	
			e.printStackTrace();
		}	 	
	}
    public static void addHttpsRetryCount(DownloadTask task) {
    	if (task == null) {
			return;
		} 	
		String extrainfo = task.getExtraInfo();						
		try {
			JSONObject json = new JSONObject(extrainfo);
			// optInt defaults to 0, so the first call stores 1.
			int count = json.optInt(HiCommonConst.DOWNLOAD_KEY_HTTPS_RETRYCOUNT);
			json.put(HiCommonConst.DOWNLOAD_KEY_HTTPS_RETRYCOUNT, count + 1);
			task.setExtraInfo(json.toString());
		} catch (Exception e) {	
			e.printStackTrace();

		}	 	
	}
    public static int getHttpsRetryCount(DownloadTask task) {
    	if (task == null) {
			return 0;
		}
		String extrainfo = task.getExtraInfo();						
		try {
			JSONObject json = new JSONObject(extrainfo);
			
            // A missing counter reads as 0.
            return json.optInt(HiCommonConst.DOWNLOAD_KEY_HTTPS_RETRYCOUNT);

		} catch (Exception e) {	
			e.printStackTrace();
		}	 	
		return 0;
	}   
    
    public static void setDownloadErrorMsg(DownloadTask task, String msg) {
    	if (task == null) {
			return;
		}
		String extrainfo = task.getExtraInfo();						
		try {
			JSONObject json = new JSONObject(extrainfo);
			json.put(HiCommonConst.DOWNLOAD_KEY_ERROR, msg);
			task.setExtraInfo(json.toString());
		} catch (Exception e) {	
			e.printStackTrace();
		}	 	
	}
    
    public static String getDownloadErrorMsg(DownloadTask task) {
    	if (task == null) {
			return null;
		}
		String extrainfo = task.getExtraInfo();						
		try {
			JSONObject json = new JSONObject(extrainfo);
			// Returns '' when the key is absent, and null only when task is null or the extra info
			// cannot be parsed.
			return json.optString(HiCommonConst.DOWNLOAD_KEY_ERROR);
		} catch (Exception e) {	
			e.printStackTrace();
		}	 	
		return null;
	}
    
    /**
     * 获取bug信息
     * @param e 异常
     * @return
     */
    public static String getExceptionInfo(Throwable e) {
		String exceptionType = "" + e.toString();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		// printStackTrace already prints the 'Caused by' sections; this loop prints each cause
		// again as its own trace, and the counter stops it after 1001 causes so a looping cause
		// chain cannot run forever.
		int j = 0;
		for (Throwable nextt = e.getCause(); nextt != null;) {
			nextt.printStackTrace(pw);
			nextt = nextt.getCause();
			j++;

			if (j > 1000) {
				break;
			}
		}
		pw.close();
		return "exceptiontype:" + exceptionType + "," + "exceptionmsg:" + sw.toString();
	}
    
    /**
     * 获取应用市场Https的地址 创建新任务用
     * @param task
     * @return
     */
    public static String getHttpsUrl(DownloadTask task) {
    	// Takes the appurl query parameter of the task's download URL, URL-decodes it and switches
    	// a leading 'http:' to 'https:'; a missing parameter or any other exception yields ''.
    	String realDownloadUrl;
		try {
			//获取appURL
			String appUrl = Uri.parse(task.getAppDownloadUrl()).buildUpon().build().getQueryParameter("appurl");		
			//转码
			realDownloadUrl = URLDecoder.decode(appUrl, "UTF-8");
			
			if (realDownloadUrl.startsWith("http:")) {
				realDownloadUrl = realDownloadUrl.replaceFirst("http:", "https:");
			}
			
			HiLog.d("realDownloadUrl:"+realDownloadUrl);	
			return realDownloadUrl;
			
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}	
	}
    
    /**
     * 验证APK是不是有效的：修改文件权限后尝试解析安装包信息
     * 
     * @return 解析得到的包信息，无效时返回null
     */
    public static PackageInfo isValidApk(File path) {
    	
    	// File permissions are changed through FileUtil.chmodFile before the package info is read
    	// from the absolute path.
    	FileUtil.chmodFile(path);
    	
    	PackageInfo info = HiCommonService.getInstance().getAppService().getPackageInfoFromApkFile(HiCommonService.getInstance().getContext(), path.getAbsolutePath());
    	
   		// The result is null when the app service returns no package info, and
   		// isDownloadTaskFinish treats that as an invalid APK.
   		if (info != null) {
   			return info;
        }
   		
   		return null;
	}
	public static void main(String[] args) {
	    
	}
}
