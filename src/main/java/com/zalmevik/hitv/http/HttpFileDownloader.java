package com.zalmevik.hitv.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.zalmevik.hitv.cache.ImageCache;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFileDownloader {

	static DefaultHttpClient client = HttpClientPool.getHttpClient();

	ImageCache imageCache = null;
	
	private int maxCapacity=50;
	
	private boolean cachable=true;
	
	public HttpFileDownloader(String imagePath){
		checkDirs(imagePath);
		imageCache=ImageCache.getInstance(maxCapacity);
	}

	public HttpFileDownloader(String imagePath,int MAXCapacity){
		checkDirs(imagePath);
		maxCapacity=MAXCapacity;
		imageCache=ImageCache.getInstance(maxCapacity);
	}
	
	public HttpFileDownloader(String imagePath,int MAXCapacity,boolean cachable){
		checkDirs(imagePath);
		maxCapacity=MAXCapacity;
		imageCache=ImageCache.getInstance(maxCapacity);
		this.cachable=cachable;
	}
	
	
	/**
	 * Download pictures from the Internet
	 * 
	 * @param urlString
	 *            The url of the picture
	 * @param filePath
	 *            Directory to save the picture in
	 * @param saveFileNameUnique
	 *            Save picture file name
	 * @return imageBitmap : can be null
	 */

	public Bitmap downloadBinaryFile(String urlString, String filePath,
			String saveFileNameUnique) {
		return downloadBinaryFile(urlString, filePath, saveFileNameUnique, 0,0);
	}

	
	/**
	 * Download pictures from the Internet
	 * 
	 * @param urlString
	 *            The url of the picture
	 * @param filePath
	 *            Directory to save the picture in
	 * @param fileName
	 *            Save picture file name
	 * @param reqHeight,reqWidth 
	 * 			 present require height and width for scale image.
	 *            0 means the image is decoded without sampling.
	 * @return imageBitmap : can be null
	 */

	@SuppressWarnings("unused")
	public Bitmap downloadBinaryFile(String urlString, String filePath,
			String fileName,int reqWidth,int reqHeight) {
		if (TextUtils.isEmpty(urlString)&&TextUtils.isEmpty(fileName)) {
			HiLog.w("can't get null bitmap");
			return null;
		}
		Bitmap bitmap=null;
		if(!cachable){
			HiLog.i("cachable is false , try to  download ...");
			bitmap=downloadImageFile(urlString,filePath,fileName,reqWidth,reqHeight);
		}else{
			// The cache is read and written under imageKey: the URL for the full image, and the URL
			// with the requested width and height for a sampled one.
			String imageKey=(reqWidth>0&&reqHeight>0)?urlString+"_"+reqWidth+"_"+reqHeight:urlString;
			HiLog.i("try to get image from cache.....");
			bitmap=imageCache.getImage(imageKey);
			if(null==bitmap){
				HiLog.i("cache not find,try to download : "+imageKey);
				bitmap=downloadImageFile(urlString,filePath,fileName,reqWidth,reqHeight);
				if(null!=bitmap){
					HiLog.i("download success,try to cache:"+imageKey);
				}
				// Runs whether or not the download produced a bitmap.
				imageCache.cacheImage(bitmap,imageKey);
			}
		}
		return bitmap;
	}
	

	/**
	 * Loads the image from the local file if present, otherwise downloads it from the internet
	 * @param urlString the url of the picture
	 * @param filePath directory to save the picture in
	 * @param fileName file name of the picture
	 * @return the decoded bitmap, or null
	 */
	
	private Bitmap downloadImageFile(String urlString, String filePath,
			String fileName,int reqWidth,int reqHeight) {
		/* check param */
		
		if ( TextUtils.isEmpty(urlString)&&TextUtils.isEmpty(fileName)) {
			HiLog.w("can't get null bitmap");
			return null;
		}
		String fileSavePath = filePath + File.separator + fileName;
		
		/* create folder */
		
		File dirs = new File(filePath);
		try {
			// mkdirs() returns false when the directory already exists, so exists() separates that
			// from a real failure. A failure is only logged and the method carries on.
			if(!dirs.mkdirs()&&!dirs.exists())
			{
				HiLog.e("error in create dirs");
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		/* check local file */
		
		File cageFile = new File(fileSavePath);
		Bitmap result=null;
		// A readable local file is reused; a decode failure or null result falls through to the
		// download below.
		if (!CommonTools.isEmpty(filePath)&& cageFile.exists()) {
			try{
				result = getImageFromFile(cageFile,reqWidth,reqHeight);
			}catch(Exception e){
				HiLog.e("get bitmap from file:"+fileName+"failed!");
				result=null;
			}
			
		}

		/* download */
		
		if (result == null) {
			getClient();

			HttpGet get = null;
			HttpEntity entity = null;
			InputStream instream = null;
			FileOutputStream fos = null;

			try {
				get = new HttpGet(urlString);
				HttpResponse response = client.execute(get);

				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					HiLog.e("error in downloading pic ,errorcode:" + statusCode);
					get.abort();
					return null;
				}
				entity = response.getEntity();
				if (entity != null) {
					instream = entity.getContent();
					// The existing file could not be decoded, so it is replaced by the new
					// download.
					if (cageFile.exists()) {
						
						cageFile.delete();
						cageFile.createNewFile();
					}
					fos = new FileOutputStream(cageFile);
					byte[] buffer = new byte[1024];
					int read;
					while ((read = instream.read(buffer)) != -1) {
						fos.write(buffer, 0, read);
					}
					fos.flush();
					// Decoding from the saved file applies the same sampling as a local hit and
					// updates the file's timestamp.
					result = getImageFromFile(cageFile,reqWidth,reqHeight);
				}
			}
			catch (Exception e) {
				if (get != null)
					get.abort();
				HiLog.e("error in get request from downloadpic："
						+ urlString + " file:" + fileName);
				// The finally block still runs after this return and releases the request and
				// streams.
				return null;
			} finally {
				// The request is aborted on every path, success included, after the body has been
				// read.
				if (get != null)
					get.abort();

				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
						HiLog.e("error in close stream:" + e.getMessage());
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						HiLog.e("error in close fos:" + e.getMessage());
					}
				}
				if (entity != null) {
					try {
						entity.consumeContent();
					} catch (IOException e) {
						HiLog.e("error in close entity:" + e.getMessage());
					}
				}
			}

		}
		return result;
	}

	/**
	 * Download pictures from the Internet 
	 * downLoad File from Internet
	 * @param urlString  the url of file
	 * @param filePath  filePath
	 * @param fileName fileName
	 */

	public static void downloadFile(String urlString, String filePath,
			String fileName) {
		// check param 
		if (TextUtils.isEmpty(urlString)||TextUtils.isEmpty(fileName)) {
			HiLog.e("can't get null file");
			return;
		}
		if(TextUtils.isEmpty(filePath))
		{
			HiLog.e("can't get null file");
			return ;
		}
		String fileSavePath = filePath + "/" + fileName;
		// create folder
		File dirs = new File(filePath);
		try {
			// Unlike downloadImageFile, a directory that cannot be created ends the call here.
			if(!dirs.mkdirs()&&!dirs.exists())
			{
				HiLog.e("error in create dirs");
				return;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// if the file exist return
		File saveFile = new File(fileSavePath);
		// Any existing file, whatever its content, ends the call without a request.
		if (saveFile.exists()) {
			HiLog.e("error in downloading file ,file exists");
			return;
		}
		RandomAccessFile out = null;
		//Open (or create) the file
		try {
			// Mode "rw" creates the file if it is absent.
			out = new RandomAccessFile(saveFile, "rw");
		} catch (FileNotFoundException e) {
			HiLog.e("error in downloading file ,file not found");
			e.printStackTrace();
			return ;
		}//save the download file
		getClient(); 

		HttpGet get = null;
		HttpEntity entity = null;
		InputStream instream = null;
		boolean succeeded = false;

		try {
			get = new HttpGet(urlString);
			HttpResponse response = client.execute(get);

			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				HiLog.e("error in downloading file ,errorcode:"
						+ statusCode);
				get.abort();
				return ;
			}
			entity = response.getEntity();
			if (entity != null) {
				try {
					instream = entity.getContent();
					int read;
					byte[] buffer = new byte[8192];
					while ((read = instream.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					succeeded = true;
				} finally {
					if (instream != null) {
						instream.close();
					}
					entity.consumeContent();
					HiLog.d("download from ："
							+ urlString + " file:" + fileName + " succeed");
				}
			}
		} catch (Exception e) {
			if (get != null)
				get.abort();
			e.printStackTrace();
			HiLog.e("error in get request from ："
					+ urlString + " file:" + fileName);
			return ;
		} finally {
			if (get != null)
				get.abort();

			/*close the file*/
			try{
				// out is never null here, because a failed open returns before the try.
				out.close();
			}catch (IOException iOException){
				iOException.printStackTrace();
				}
			if (!succeeded) {
				saveFile.delete();
			}
		}
		return ;
	}

	/**
	 * skip() may skip fewer bytes than asked, and 0 does not mean end of stream, so it loops; on a
	 * 0 it reads one byte to tell end of stream (-1, stop) from a stalled skip (count 1 byte). For
	 * n=100 with skips of 60, 0 and then a read byte, it continues with 39 left.
	 */
	class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; 
					} else {
						bytesSkipped = 1; 
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * create the directory and a .nomedia file in it
	 */
	private void checkDirs(String path) {
		File root = new File(path);
		root.mkdirs();
		// The .nomedia file stops the Android media scanner from listing these images in
		// galleries.
		File nomedia = new File(path + "/.nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				HiLog.e("error in create .nomedia");
			}
		}
	}

	/**
	 * scale the bitmap to the given width and height
	 * @param bitmap
	 * @return toBitmap
	 */
	private Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap toBitmap = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				int imageHeight = bitmap.getHeight();
				int imageWidth = bitmap.getWidth();
				// The two factors are independent, so the aspect ratio is not kept: 400x200 to
				// 200x200 scales by 0.5 and 1.0.
				float scaleWidth = ((float) w / imageWidth);
				float scaleHeight = ((float) h / imageHeight);
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				toBitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth,
						imageHeight, matrix, true);
			} catch (Exception e) {
				e.printStackTrace();
				HiLog.e("error in create new bitmap...");
			}
		}
		return toBitmap;
	}

	/**
	 * get image from file and return
	 */
	private Bitmap getImageFromFile(File path,int reqWidth,int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;
		if(null==path||!path.exists()){
			HiLog.w("can't get image from an unexists file.");
			return null;
		}
		
		// Sampling is applied only when both requested sides are positive; otherwise the full
		// image is decoded.
		if(reqWidth>0&&reqHeight>0){
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path.getAbsolutePath(), options);
			
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			// The larger rounded ratio wins, so both sides end up near or below the request. For
			// 1000x500 with 300x300, the ratios round to 3 and 2, giving 3. The decoder may round
			// this down to a power of two.
			if ( reqHeight > 0 &&reqWidth>0&&(height > reqHeight || width > reqWidth)) {

			    // Calculate ratios of height and width to requested height and width
			    final int heightRatio = Math.round((float) height / (float) reqHeight);
			    final int widthRatio = Math.round((float) width / (float) reqWidth);

			    // Choose the larger ratio as inSampleSize value
			    inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
			}
			if (inSampleSize <= 0) {
				inSampleSize = 1;
		    }
			options.inSampleSize=inSampleSize;
		}
		
		options.inDither = false;
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;

		try{
			bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
			// The file is touched after every decode attempt, even one that returns null.
			path.setLastModified(System.currentTimeMillis());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
			HiLog.e("error in get image from file:"+path.getName());
		}
		return bitmap;
	}



	// at most 1920x1080
	private static final long MAX_PIXELS = 1920 * 1080;

	@SuppressWarnings("unused")
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, long maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Values up to 8 go up to the next power of two and larger ones to the next multiple
			// of 8, and the result is then doubled. 3 gives 4 and then 8; 10 gives 16 and then 32.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize * 2;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, long maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// -1 turns off the pixel limit. At 3840x2160 with MAX_PIXELS, sqrt(4) gives 2.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// -1 turns off the side limit, and 128 is then the upper bound.
		int upperBound = (minSideLength == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	/**
	 * get http client from the httpClientPool
	 */

	private static void getClient() {
		// Recreates the shared static client from the pool if it is null.
		if (client == null) {
			client = HttpClientPool.getHttpClient();
		}
	}
    /**save bitmap to File**/
	private void saveBitmapToFile(Bitmap bitmap, String file) {
		if (null == bitmap || TextUtils.isEmpty(file)) {
			HiLog.w("trying to save null bitmap");
			return;
		}
		File path = new File(file);
		OutputStream fOut = null;
		try {
			if (path.exists()) {
				path.delete();
			}
			// The image is written to a .tmp file and then renamed to the final name.
			File tempFile = new File(file + ".tmp");
			fOut = new FileOutputStream(tempFile);
			if (!bitmap.isRecycled()) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				tempFile.renameTo(new File(file));
				HiLog.i("Image saved.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			HiLog.w("Image saved failed! FileNotFoundException");
		} finally {
			if (fOut != null) {
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**check save status
	 * always reports success
	 */
	public boolean checkSaveStatus() {
		// This always returns true.
		return true;
	}
	
	
	
}
