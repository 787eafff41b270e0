/*
 * Keeps decoded bitmaps in memory keyed by URL, each held through a soft reference so the garbage
 * collector can reclaim it when memory runs low. Cleared references go to one shared queue, and
 * cleanCache removes their map entries before each new insert. The cache is a single shared
 * instance created on the first getInstance call.
 */
package com.zalmevik.hitv.cache;

import android.graphics.Bitmap;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.LRULinkedHashMap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class ImageCache {

	private static volatile ImageCache cache = null;

	private final int MAX_CAPACITY = 50;
	/**
	 * The default is overwritten by the constructor with the value passed to the first getInstance
	 * call.
	 */
	private int maxCapacity = MAX_CAPACITY;

	private LRULinkedHashMap<String, ImageRef> imageRefs;

	private ReferenceQueue<Bitmap> referenceQueue;

	private ImageCache(int maxCapacity) {
		this.maxCapacity = maxCapacity;
		imageRefs = new LRULinkedHashMap<String, ImageRef>(this.maxCapacity);
		referenceQueue = new ReferenceQueue<Bitmap>();
	}

	/**
	 * Double-checked locking: the volatile field lets other threads see the instance only after it
	 * is fully built; maxCapacity passed on later calls is ignored.
	 */
	public static ImageCache getInstance(int maxCapacity) {
		if (cache == null)
			synchronized (ImageCache.class) {
				if (cache == null)
					cache = new ImageCache(maxCapacity);
			}
		return cache;
	}
	
	public void addDownloadingTask(String url) {
	}

	public void removeDownloadingTask(String url) {
	}

	public boolean validateTask(String url) {
		return false;
	}

	public void cacheImage(Bitmap imageBitmap, String imageUrl) {
		if (imageUrl == null || imageUrl.equals("") || imageBitmap == null) {
			return;
		}
		// Purges entries whose bitmaps were already collected, so dead references do not take map
		// slots before the insert.
		cleanCache();
		ImageRef ref = new ImageRef(imageUrl, imageBitmap, referenceQueue);

		HiLog.i("prepare to cache:" + imageUrl + ":size:" + imageRefs.size());
		
		imageRefs.put(imageUrl, ref);

		HiLog.i("after to cache size:" + imageRefs.size());
	}

	public Bitmap getImage(String imageUrl) {
		Bitmap image = null;
		if (imageUrl == null || imageUrl.equals("")) {
			return image;
		}
		HiLog.i("image url is____" + imageUrl);
		ImageRef ref = imageRefs.get(imageUrl);
		if (ref != null) {
			image = ref.get();
			if (image != null) {
				HiLog.i("image is not null " + imageUrl);
			} else {
				// The bitmap was reclaimed but its reference not yet polled from the queue, so the
				// dead entry is removed now.
				imageRefs.remove(imageUrl);
				HiLog.i("image is null " + imageUrl);
			}
		}
		HiLog.i("the data to return is " + image);
		HiLog.i("current data count is " + imageRefs.size());
		
		return image;
			
	}

	private void cleanCache() {
		try {
			ImageRef ref = null;
			while ((ref = (ImageRef) referenceQueue.poll()) != null) {
				// By the time a reference is queued its bitmap is gone, so the stored key is the
				// only way back to its map entry.
				imageRefs.remove(ref._key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			HiLog.e("error on cleaning referenceQueue");
		}
	}

	public void clearCache() {
		cleanCache();
		imageRefs.clear();
		System.gc();
		System.runFinalization();
	}

	/**
	 * Soft reference that also carries its map key, so cleanCache can find the entry to remove.
	 */
	private class ImageRef extends SoftReference<Bitmap> {
		private String _key = "";

		public ImageRef(String key, Bitmap bmp, ReferenceQueue<Bitmap> queue) {
			super(bmp, queue);
			_key = key;
		}
	}

}
