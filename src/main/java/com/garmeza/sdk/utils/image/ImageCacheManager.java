/*
 * A single shared manager builds a Volley ImageLoader in init. The loader is backed by a
 * DiskImageCache that stores each bitmap as a compressed file named from its URL. After every
 * write, the cache deletes the oldest files until the folder fits its byte limit. A later init
 * replaces the loader.
 */
package com.garmeza.sdk.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.garmeza.sdk.utils.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the SDK's image loader: Volley requests over the given queue, with the images kept in a
 * cache of the given type.
 */
public class ImageCacheManager {
	private static final String TAG = "Garmeza ImageCacheManager";

	public enum CacheType {
		DISK
	}

	private static ImageCacheManager instance = null;
	private ImageLoader imageLoader = null;

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	/**
	 * The disk cache is a folder in the app's cache directory named after uniqueName; it keeps at
	 * most cacheSize bytes, dropping the oldest files first.
	 */
	public void init(Context context, RequestQueue queue, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		ImageLoader.ImageCache cache = null;
		switch (type) {
		case DISK:
			// The folder name comes from uniqueName's hashCode in hex, so two names with the same
			// hash share one folder.
			File dir = new File(context.getCacheDir(), "garmeza-images-" + Integer.toHexString(uniqueName.hashCode()));
			cache = new DiskImageCache(dir, cacheSize, compressFormat, quality);
			break;
		default:
			break;
		}
		imageLoader = new ImageLoader(queue, cache);
	}

	static class DiskImageCache implements ImageLoader.ImageCache {
		private final File dir;
		private final long maxBytes;
		private final Bitmap.CompressFormat format;
		private final int quality;

		DiskImageCache(File dir, long maxBytes, Bitmap.CompressFormat format, int quality) {
			this.dir = dir;
			this.maxBytes = maxBytes;
			this.format = format;
			this.quality = quality;
			dir.mkdirs();
		}

		private File fileFor(String key) {
			// Example: the key "abc" has hashCode 96354, so its file is "17862-3"; adding the
			// length lowers the chance that two URLs with one hash share a file.
			return new File(dir, Integer.toHexString(key.hashCode()) + "-" + key.length());
		}

		@Override
		public synchronized Bitmap getBitmap(String url) {
			File file = fileFor(url);
			return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		}

		@Override
		public synchronized void putBitmap(String url, Bitmap bitmap) {
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(fileFor(url));
				bitmap.compress(format, quality, out);
			} catch (IOException e) {
				Logs.e(TAG, "putBitmap: " + e.getMessage());
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Logs.e(TAG, "putBitmap: " + e.getMessage());
					}
				}
			}
			// Runs even when the write failed, so the folder is checked after every put.
			trim();
		}

		private void trim() {
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			// Sizes are summed once, and each pass then deletes the oldest file still present and
			// subtracts its size. Example: with a limit of 100 and files of 60 and 70 bytes, only
			// the older file is deleted.
			long total = 0;
			for (File file : files) {
				total += file.length();
			}
			while (total > maxBytes) {
				File oldest = null;
				for (File file : files) {
					if (file.exists() && (oldest == null || file.lastModified() < oldest.lastModified())) {
						oldest = file;
					}
				}
				if (oldest == null) {
					break;
				}
				total -= oldest.length();
				oldest.delete();
			}
		}
	}
}
