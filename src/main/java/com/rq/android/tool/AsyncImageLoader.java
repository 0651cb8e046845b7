/*
 * Loads images for ImageViews on a shared thread pool, caching files under a caller-given
 * directory and decoded bitmaps as soft references in LocalInfo.imageCache. Each request runs
 * sendMapToHandler on the pool. If the file is already on disk, it is decoded and posted to the
 * handler for that one view. Otherwise the view joins the URL's waiting set in cacheMap, and only
 * the first waiter downloads. The handler then either shows defaults to every waiter after a
 * failure, or re-queues each one through addLoadImage, which now decodes the local file.
 */
package com.rq.android.tool;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rq.android.debug.Tracer;
import com.rq.android.localInfo.LocalInfo;
import com.rq.android.net.HttpDownload;
import com.rq.invitation.wedding.App;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.infc.ImageCallback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 图片异步加载
 * 
 */
public class AsyncImageLoader {
	private String TAG = "AsynLoader";
	private static AsyncImageLoader asyncImageLoader;
	private ThreadManager threadManager;
	/**
	 * Per URL, the Cache entries (a view plus its request parameters) waiting on a download in
	 * progress; a missing or null set means nothing is pending, so the next request starts a
	 * download.
	 */
	private HashMap<String, HashSet<Object>> cacheMap = new HashMap<String, HashSet<Object>>();
	/**
	 * URLs whose downloaded file could not be decoded, matched ignoring case; loadBitmap returns
	 * null at once for any of them, and nothing in this class removes entries.
	 */
	private Hashtable<String, Object> recyVector = new Hashtable<String, Object>();
	/**
	 * Entries of the ignore_url string array; a URL containing any of them gets a path-based local
	 * file name in localFileName.
	 */
	private String[] venderUrl;

	private AsyncImageLoader() {
		venderUrl = App.context.getResources().getStringArray(
				R.array.ignore_url);
		ThreadManager.getCachedExecutorService();
	}

	/**
	 * Synchronized so that concurrent first calls create one instance; that instance is also the
	 * lock guarding cacheMap in the worker and in the handler.
	 */
	public static synchronized AsyncImageLoader getAsyncImageLoader() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		return asyncImageLoader;
	}

	/**
	 * 显示并释放bitmap
	 * 
	 * @param imageView
	 * @param map
	 *            其中bitmap为null则显示资源文件中的图片
	 */
	public void setBitmapResource(ImageView imageView, Map<String, Object> map) {
		// A null map or view does nothing; otherwise the map is cleared at the end whether or not
		// the view was updated.
		if (null == map || null == imageView) {
			return;
		}
		Bitmap bitmap = (Bitmap) map.get("bitmap");
		String imageUrl = (String) map.get("imageUrl");
		Boolean isBg = (Boolean) map.get("isBg");
		Integer defaultRes = (Integer) map.get("defaultRes");
		Integer isDefaultBg = (Integer) map.get("isDefaultBg");
		// Applied only if the view's tag still equals the URL, ignoring case; a view since reused
		// for another URL is left alone. The unwanted bitmap is not recycled: it may be the soft
		// cache's copy that another view shows.
		if (imageView.getTag() instanceof String
				&& imageUrl.equalsIgnoreCase((String) imageView.getTag())) {
			// isBg picks the background over the image slot. Without a bitmap, a nonzero
			// defaultRes is used, and isDefaultBg == 1 swaps the slot it goes into; in the
			// background case it also colours the background pink2.
			if (isBg) {
				if (bitmap != null) {
					imageView.setBackgroundDrawable(ImageUtil
							.bitmapToDrawable(bitmap));
				} else {
					if (defaultRes != null && defaultRes != 0) {
						if (isDefaultBg == 1) {
							imageView.setImageResource(defaultRes);
							// 默认图背景粉色
							imageView.setBackgroundColor(App.context
									.getResources().getColor(R.color.pink2));
						} else {
							if (defaultRes != null && defaultRes != 0) {
								imageView.setBackgroundResource(defaultRes);
							}
						}
					}
				}
			} else {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					if (defaultRes != null && defaultRes != 0) {
						if (isDefaultBg == 1) {
							imageView.setBackgroundResource(defaultRes);
						} else {
							imageView.setImageResource(defaultRes);
						}
					}
				}
			}

		}
		map.clear();
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param path
	 * @param isBg
	 * @param format
	 */
	public void addLoadImage(ImageView imageView, String imageUrl, String path,
			Boolean isBg, Bitmap.CompressFormat format) {
		// Every overload ends in sendToBgHandler; this one uses no default image, keeps cache
		// lookup on, loads at full size (sampleSize 1) and uses isDefaultBg 0.
		start();
		sendToBgHandler(imageView, imageUrl, path, isBg, format, 0, false, 1,
				false, 0);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param path
	 * @param isBg
	 * @param format
	 * @param defaultRes
	 */
	public void addLoadImage(ImageView imageView, String imageUrl, String path,
			Boolean isBg, Bitmap.CompressFormat format, int defaultRes,
			Boolean ignoreCache) {
		start();
		sendToBgHandler(imageView, imageUrl, path, isBg, format, defaultRes,
				ignoreCache, 1, false, 0);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param path
	 * @param isBg
	 * @param format
	 * @param defaultRes
	 */
	public void addLoadImage(ImageView imageView, String imageUrl, String path,
			Boolean isBg, Bitmap.CompressFormat format, int defaultRes,
			Boolean ignoreCache, int sampleSize) {
		start();
		sendToBgHandler(imageView, imageUrl, path, isBg, format, defaultRes,
				ignoreCache, sampleSize, false, 0);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param path
	 * @param isBg
	 * @param format
	 * @param defaultRes
	 */
	public void addLoadImage(ImageView imageView, String imageUrl, String path,
			Boolean isBg, Bitmap.CompressFormat format, int defaultRes,
			Boolean ignoreCache, int sampleSize, int isDefaultBg) {
		start();
		sendToBgHandler(imageView, imageUrl, path, isBg, format, defaultRes,
				ignoreCache, sampleSize, false, isDefaultBg);
	}

	/**
	 * 加载图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param path
	 * @param isBg
	 * @param format
	 * @param defaultRes
	 */
	public void addLoadImage(ImageView imageView, String imageUrl, String path,
			Boolean isBg, Bitmap.CompressFormat format, int defaultRes,
			Boolean ignoreCache, int sampleSize, boolean toLoadLocalSync) {
		start();
		sendToBgHandler(imageView, imageUrl, path, isBg, format, defaultRes,
				ignoreCache, sampleSize, toLoadLocalSync, 0);
	}

	/**
	 * 发给bg线程处理
	 */
	private void sendToBgHandler(ImageView imageView, String imageUrl,
			String path, Boolean isBg, Bitmap.CompressFormat format,
			int defaultRes, Boolean ignoreCache, int sampleSize,
			boolean toLoadLocalSync, int isDefaultBg) {
		sendMapToHandler(imageView, imageUrl, path, isBg, format, defaultRes,
				ignoreCache, sampleSize, isDefaultBg);
	}

	/**
	 * 数据发送到handler处理
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param path
	 * @param isBg
	 * @param format
	 * @param defaultRes
	 * @param ignoreCache
	 */
	public void sendMapToHandler(final ImageView imageView,
			final String imageUrl, final String path, final Boolean isBg,
			final Bitmap.CompressFormat format, final int defaultRes,
			final Boolean ignoreCache, final int sampleSize, final int isDefaultBg) {
		// This map travels to the handler; the worker adds bitmap, and adds local when the file
		// was already on disk.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("isBg", isBg);
		map.put("imageUrl", imageUrl);
		map.put("defaultRes", defaultRes);
		map.put("isDefaultBg", isDefaultBg);
		map.put("imageView", imageView);
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				boolean toLoad = false;
				// Locking on the singleton makes the local-file check and the registration in
				// cacheMap atomic against the handler, which drains the same sets under the same
				// lock.
				synchronized (asyncImageLoader) {
					if (TextUtils.isEmpty(imageUrl)) {
						return;
					}
					// With no local file, the view joins the URL's waiting set, and only the
					// request that creates the set downloads. Example: views A and B ask for URL U
					// together. A creates the set, registers and downloads, while B only
					// registers. When the download ends, both are re-queued.
					if (!checkBitmapLocal(imageUrl, path)) {
						HashSet<Object> set = cacheMap.get(imageUrl);
						if (set == null) {
							set = new HashSet<Object>();
							cacheMap.put(imageUrl, set);
							toLoad = true;
						}
						// 检测是否已经加入监听队列
						boolean isExist = false;
						for (Object o : set) {
							Cache c = (Cache) o;
							// Comparing by identity keeps one view from being queued twice for a
							// URL; its first parameters win.
							if (c.imageView == imageView) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {

							Cache cache = new Cache();
							cache.map = new HashMap<String, Object>();
							cache.map.put("imageUrl", imageUrl);
							cache.map.put("path", path);
							cache.map.put("isBg", isBg);
							cache.map.put("format", format);
							cache.map.put("defaultRes", defaultRes);
							cache.map.put("ignoreCache", ignoreCache);
							cache.map.put("sampleSize", sampleSize);
							cache.map.put("isDefaultBg", isDefaultBg);
							cache.imageView = imageView;
							set.add(cache);
						}
					} else {
						// The file is already on disk, so it is decoded straight away for just
						// this view, without going through a waiting set.
						map.put("local", Boolean.TRUE);
						toLoad = true;
					}
				}
				if (toLoad) {
					// With isCreateBitmap false, a network load only writes the file and returns a
					// 1x1 marker bitmap, so waiters get re-queued rather than shown it; a file
					// already on disk is decoded at sampleSize.
					Bitmap bitmap = loadBitmap(false, imageUrl, path, null,
							format, ignoreCache, sampleSize, false);
					map.put("bitmap", bitmap);
					// handler was built on the thread that first created the singleton, so views
					// are updated on that thread's Looper.
					Message message = handler.obtainMessage(0, map);
					handler.sendMessage(message);
				}
			}
		});
	}

	public void start() {
		ThreadManager.getCachedExecutorService();
	}

	public void stop() {
		ThreadManager.executorService.shutdownNow();
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				Map<String, Object> map = (HashMap<String, Object>) message.obj;
				String imageUrl = (String) map.get("imageUrl");
				Bitmap bitmap = (Bitmap) map.get("bitmap");
				HashSet<Object> set = cacheMap.get(imageUrl);
				// A local decode, or a URL with no waiting set, goes straight to the requesting
				// view.
				if (set == null || map.containsKey("local")) {
					// 没有等待队列，直接显示
					setBitmapResource((ImageView) map.get("imageView"), map);
					return;
				}
				ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
				synchronized (asyncImageLoader) {
					for (Object o : set) {
						Cache c = (Cache) o;
						// On failure, each waiter gets its default image at once, because its map
						// has no bitmap key. On success, the waiter's parameters are collected so
						// it can be reloaded outside the lock.
						if (bitmap == null) {
							setBitmapResource(c.imageView, c.map);
							c.map.clear();
							c.map = null;
						} else {
							c.map.put("imageView", c.imageView);
							arrayList.add(c.map);
						}
						c.imageView = null;
					}
					// On the download path this is loadBitmap's 1x1 marker, which no view
					// displays, so it is recycled here.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					set.clear();
					// Storing null rather than removing the key marks the URL idle; the next
					// request creates a fresh set and loads again.
					cacheMap.put(imageUrl, null);
					map.clear();
				}
				// Re-queuing through addLoadImage now finds the downloaded file, so each view
				// takes the local path and gets its own decode at its own sampleSize.
				for (Map<String, Object> tmpMap : arrayList) {
					ImageView view = (ImageView) tmpMap.get("imageView");
					Boolean isBg = (Boolean) tmpMap.get("isBg");
					Integer defaultRes = (Integer) tmpMap.get("defaultRes");
					Integer default_bg = (Integer) tmpMap.get("isDefaultBg");
					String path = (String) tmpMap.get("path");
					Bitmap.CompressFormat format = (Bitmap.CompressFormat) tmpMap
							.get("format");
					Boolean ignoreCache = (Boolean) tmpMap.get("ignoreCache");
					int sampelSize = (Integer) tmpMap.get("sampleSize");
					addLoadImage(view, imageUrl, path, isBg, format, defaultRes,
							ignoreCache, sampelSize, default_bg);
					tmpMap.clear();
				}
				arrayList.clear();
				break;
			}
		}
	};

	/**
	 * Takes the view out of every waiting set, at most once per set, so a finished download will
	 * not re-queue it; it holds the same singleton lock as the worker.
	 */
	public synchronized void removeFromCache(ImageView view) {
		Iterator<Map.Entry<String, HashSet<Object>>> iterator = cacheMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, HashSet<Object>> e = iterator.next();
			HashSet<Object> set = e.getValue();
			if (set == null) {
				continue;
			}
			Iterator<Object> it = set.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (((Cache) o).imageView == view) {
					it.remove();
					break;
				}
			}
		}

	}

	private String localFileName(String imageUrl) {
		for (int i = 0; i < venderUrl.length; i++) {
			if (imageUrl.contains(venderUrl[i])) {
				return imageUrl.substring(imageUrl.indexOf("://")
						+ ("://").length()).replace('/', '.');
			}
		}
		return imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
	}

	/**
	 * Checks the soft cache first unless ignoreCache is set, then decodes the file at path plus
	 * file name at sampleSize and caches it. It returns null if neither yields a bitmap, and
	 * unlike loadBitmap it neither downloads nor records failures.
	 */
	public Bitmap loadBitmapLocal(String imageUrl, String path,
			boolean ignoreCache, int sampleSize) {
		String fileName = localFileName(imageUrl);
		Bitmap bitmap = null;
		if (!ignoreCache
				&& LocalInfo.imageCache.containsKey(path + fileName)) {
			SoftReference<Bitmap> softReference = LocalInfo.imageCache
					.get(path + fileName);
			bitmap = softReference.get();
		}
		if (bitmap == null || bitmap.isRecycled()) {
			boolean isExist = FileUtil.isFileExist(path + fileName);
			if (isExist) {
				bitmap = ImageUtil.getImageBitmapByPath(path + fileName,
						sampleSize);
				if (bitmap != null) {
					Tracer.debug("LoadBitmap from file:" + path + fileName);
					LocalInfo.imageCache.put(path + fileName,
							new SoftReference<Bitmap>(bitmap));
				}
			}
		} else {
			Tracer.debug("LoadBitmap in softRef:" + path + fileName);
		}
		return bitmap;
	}

	/**
	 * Only tests that the file exists; whether it decodes is found out later, in loadBitmap.
	 */
	public boolean checkBitmapLocal(String imageUrl, String path) {
		return FileUtil.isFileExist(path + localFileName(imageUrl));
	}

	/**
	 * 生成网络图片到本地，并返回Bitmap
	 * 
	 * @param useNewThread
	 *            是否开启新现成进行存储
	 * @param imageUrl
	 * @param path
	 * @param imageCallback
	 *            如果useNewThread为false，则imageCallback传null
	 * @param format
	 * @param ignoreCache
	 *            是否忽略缓存
	 * @param sampleSize
	 *            图片的缩小比例，1为原图大小，2则为原图的1/2大小
	 * @param isCreateBitmap
	 *            是否创建图片对象
	 * @return
	 */
	public Bitmap loadBitmap(boolean useNewThread, final String imageUrl,
			final String path, final ImageCallback imageCallback,
			final Bitmap.CompressFormat format, final boolean ignoreCache,
			final int sampleSize, boolean isCreateBitmap) {

		boolean flag = false;
		// A URL that earlier produced an undecodable file is refused outright, so a bad download
		// is not fetched again.
		synchronized (recyVector) {
			Set<Map.Entry<String, Object>> entry = recyVector.entrySet();
			for (Iterator it = entry.iterator(); it.hasNext();) {
				Map.Entry map = (Map.Entry) it.next();
				Object key = map.getKey();
				String fileName = (String) key;
				if (imageUrl.equalsIgnoreCase(fileName)) {
					return null;
				}
			}
		}

		Bitmap bitmap = null;
		String fileName = "";
		if (!flag) {
			fileName = localFileName(imageUrl);

			// A soft-cached bitmap that is still live and not recycled is returned without
			// touching disk.
			if (!ignoreCache
					&& LocalInfo.imageCache.containsKey(path + fileName)) {
				SoftReference<Bitmap> softReference = LocalInfo.imageCache
						.get(path + fileName);
				bitmap = softReference.get();

				if (bitmap != null && !bitmap.isRecycled()) {
					Tracer.debug("LoadBitmap in softRef:" + path + fileName
							+ bitmap.toString());
					return bitmap;
				}
			}

			boolean isExist = FileUtil.isFileExist(path + fileName);
			if (isExist) {
				bitmap = ImageUtil.getImageBitmapByPath(path + fileName,
						sampleSize);
				Tracer.debug("LoadBitmap from file:" + path + fileName
						+ (bitmap != null ? bitmap.toString() : null));
				if (bitmap != null && !ignoreCache) {
					LocalInfo.imageCache.put(path + fileName,
							new SoftReference<Bitmap>(bitmap));
				}
				// A file that exists but won't decode is deleted and its URL added to recyVector,
				// so later calls return null instead of downloading again.
				if (null == bitmap) {
					recyVector.put(imageUrl, "");
					FileUtil.deleteFile(path + fileName);

				}
				return bitmap;
			}

			// Async mode downloads on a new thread, caches the result unless ignoreCache is set,
			// and reports through imageCallback on the calling thread's Looper; the call itself
			// returns null.
			if (useNewThread) {
				final String s = fileName;
				final Handler handler = new Handler() {
					public void handleMessage(Message message) {
						switch (message.what) {
						case 0:
							if (imageCallback != null) {
								imageCallback.imageLoaded(
										(Bitmap) message.obj, imageUrl);
							}
							break;
						}
					}
				};
				new Thread() {
					public void run() {

						Bitmap bitmap = HttpDownload.loadBitMapFromUrl(
								imageUrl, path + s, sampleSize);
						if (null != bitmap) {
							if (!ignoreCache) {
								LocalInfo.imageCache.put(path + s,
										new SoftReference<Bitmap>(bitmap));
							}
							Tracer.debug("Async loadBitmap by net:" + imageUrl);

						} else {
							Tracer.debug("Async LoadBitmap failed by net:"
									+ imageUrl);
						}
						Message message = handler.obtainMessage(0, bitmap);
						handler.sendMessage(message);
					}
				}.start();
				return null;
			} else {
				bitmap = null;
				// When isCreateBitmap is false, the bytes are only written to disk, and a 1x1
				// RGB_565 bitmap is returned as the success marker so the caller sees non-null.
				if (isCreateBitmap) {
					bitmap = HttpDownload.loadBitMapFromUrl(imageUrl, path
							+ fileName, sampleSize);
				} else {
					// http下载图片
					File file = HttpDownload.loadBytesFromURL(imageUrl, path
							+ fileName);
					if (null != file
							&& FileUtil.isFileExist(path + fileName)) {
						bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
					}
				}

				if (bitmap != null) {
					Tracer.debug("Sync LoadBitmap by net:" + imageUrl
							+ bitmap.toString());
					return bitmap;
				}

				Tracer.debug("Sync LoadBitmap failed by net:" + imageUrl);

				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * 生成网络图片到本地，并返回Bitmap
	 * 
	 * @param useNewThread
	 *            是否开启新现成进行存储
	 * @param imageUrl
	 * @param path
	 * @param imageCallback
	 *            如果useNewThread为false，则imageCallback传null
	 * @param format
	 * @param ignoreCache
	 *            是否忽略缓存
	 * @param sampleSize
	 *            图片的缩小比例，1为原图大小，2则为原图的1/2大小
	 * @return
	 */
	public Bitmap loadBitmap(boolean useNewThread, final String imageUrl,
			final String path, final ImageCallback imageCallback,
			final Bitmap.CompressFormat format, final boolean ignoreCache,
			final int sampleSize) {
		// Passes isCreateBitmap as true, so a synchronous network load returns the decoded image.
		return loadBitmap(useNewThread, imageUrl, path, imageCallback, format,
				ignoreCache, sampleSize, true);
	}

}
