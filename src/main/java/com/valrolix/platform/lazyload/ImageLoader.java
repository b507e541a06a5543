/*
 * Puts network images into ImageViews through two caches: an LRU of decoded bitmaps shared by
 * every loader, and downloaded files under the app cache directory. DisplayImage records the
 * view's newest URL and answers from memory when it can. Otherwise it queues work on a shared pool
 * of three threads, which runs getBitmap (cached file or download, then decodeFile) and posts the
 * result to the UI thread. Each stage rechecks imageViews, so a recycled view shows only its
 * latest URL, and the per-instance stopped flag cancels pending work for that loader.
 */
package com.valrolix.platform.lazyload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片懒加载：内存缓存（所有加载器共用）+ 文件缓存（应用缓存目录下 lazylist），
 * 后台线程下载、解码，再回到界面线程设给 ImageView；一个 ImageView 只显示最后交给它的地址。
 * 本类把图缩到约 100×scale 像素（列表小图），ImageMiddleLoader 约 300×scale，ImageFullLoader 不缩。
 */
public class ImageLoader {
	/**
	 * The budget is one eighth of the maximum heap, counted in bytes by sizeOf, so large bitmaps
	 * evict more entries.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Weak keys let views be collected without removing entries by hand; each value is the last
	 * URL assigned to that view.
	 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * The pool is static, so all loaders share three workers, and daemon threads don't keep the
	 * process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	private File cacheDir;
	/** 解码的目标边长，0 为原图 */
	private int requiredSize;
	/**
	 * volatile because it is set on the calling thread and read by the pool's workers.
	 */
	private volatile boolean stopped;

	public ImageLoader(Context context) {
		this(context, 1);
	}

	/** scale：目标尺寸的倍数，1 为默认 */
	public ImageLoader(Context context, int scale) {
		this(context, scale, 100);
	}

	protected ImageLoader(Context context, int scale, int baseSize) {
		cacheDir = new File(context.getCacheDir(), "lazylist");
		cacheDir.mkdirs();
		// For example, ImageLoader with scale 2 targets 200, ImageMiddleLoader with scale 1
		// targets 300, and baseSize 0 always gives 0.
		requiredSize = baseSize * scale;
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		// The size is part of the key, so the same URL decoded at 100 and at 300 is cached as two
		// entries ("100|url" and "300|url").
		final String key = requiredSize + "|" + url;
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Skips the work if the view was rebound to another URL while the task waited in
				// the queue.
				if (stopped || !url.equals(imageViews.get(imageView))) {
					return;
				}
				final Bitmap bmp = getBitmap(url);
				if (bmp == null || stopped) {
					return;
				}
				memoryCache.put(key, bmp);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread because the view may have been rebound
						// during the download.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/** 停止：本加载器尚未完成的图片不再下载、不再显示 */
	public void stopThread() {
		stopped = true;
	}

	private Bitmap getBitmap(String url) {
		// The file is named by the URL's hash, not the size, so one downloaded file serves every
		// size and is only decoded differently.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		File tmp = null;
		try {
			if (!f.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				InputStream is = conn.getInputStream();
				// Downloading to a temp file and then renaming keeps a partial download from ever
				// appearing under the cached name.
				tmp = File.createTempFile("lazy", ".tmp", cacheDir);
				OutputStream os = new FileOutputStream(tmp);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
				conn.disconnect();
				// If the rename fails, the temp copy is discarded; the decode below then uses
				// whatever f holds and deletes it if it decodes to nothing.
				if (!tmp.renameTo(f)) {
					tmp.delete();
				}
			}
			Bitmap bitmap = decodeFile(f);
			if (bitmap == null) {
				// 下载不完整或不是图片：不留在缓存里
				f.delete();
			}
			return bitmap;
		} catch (Exception e) {
			if (tmp != null) {
				tmp.delete();
			}
			f.delete();
			return null;
		}
	}

	private Bitmap decodeFile(File f) {
		if (requiredSize == 0) {
			return BitmapFactory.decodeFile(f.getPath());
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int width = o.outWidth, height = o.outHeight, scale = 1;
		// Halves while both halves stay at or above requiredSize. For 1600×1200 with a target of
		// 100 the steps are 800×600, 400×300 and 200×150; it stops at scale 8 because 75 < 100,
		// giving a 200×150 bitmap. A failed bounds read leaves outWidth at -1 and scale at 1.
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}
}
