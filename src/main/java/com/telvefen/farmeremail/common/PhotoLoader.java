/*
 * Lazy-loads remote images into Views. showPreview tags a View with its URL and either shows a
 * bitmap from the in-memory LRU cache or queues the View. Two worker threads take queued Views
 * and, under a per-URL lock, download the image when no local file is indexed. They then decode it
 * with a sample size, cache it and post it to a main-looper Handler, which shows it only if the
 * View's tag still matches. The URL-to-path and URL-to-size index is read from photos.xml at
 * construction and written back by onCaptureStart. startCapture creates both the workers and the
 * Handler that sendBitmap posts to.
 */
package com.telvefen.farmeremail.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProxySelector;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

// --------------------------图片懒加载辅助类------------------------------

public final class PhotoLoader implements PhotoActions {

	/**
	 * Carries a decoded bitmap, together with the View and URL it was loaded for, from a worker
	 * thread to UiHandler as Message.obj.
	 */
	class TransferedBitmap {
		String bitmapUrl;
		View photoView;
		Bitmap bitmap;

		private TransferedBitmap() {
		}
	}

	/**
	 * Runs on the looper passed in, which startCapture takes from the Activity's main looper, so
	 * View updates happen on the UI thread.
	 */
	class UiHandler extends Handler {
		public UiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 有图片通过Thread,加载完毕
			TransferedBitmap transferedBitmap = (TransferedBitmap) msg.obj;
			final Bitmap bitmap = transferedBitmap.bitmap;
			if (bitmap == null)
				return;
			final View photoView = transferedBitmap.photoView;
			if (photoView == null)
				return;
			// View已被用于其它地址时不再显示
			if (transferedBitmap.bitmapUrl == null
					|| !transferedBitmap.bitmapUrl.equals(photoView.getTag()))
				return;
			// 把当前Bitmap设置给picturePanel
			PhotoLoader.showBitmap(photoView, bitmap);
			// A null bitmap returns early above, so a failed load leaves the progress bar visible.
			PhotoLoader.hideProgress(photoView);
		}
	}

	/**
	 * Holds one Photos element of photos.xml while loadIndex parses it; size is the response
	 * content length kept as text.
	 */
	class PhotoRecord {
		String url;
		String path;
		String size;
	}

	/**
	 * Keyed by URL; the limit is in bytes because sizeOf returns each bitmap's byte count.
	 */
	class MemoryCache extends LruCache {
		MemoryCache(int maxSize) {
			super(maxSize);
		}

		// 按Bitmap占用的字节数计算缓存大小
		@Override
		protected int sizeOf(Object key, Object value) {
			Bitmap bitmap = (Bitmap) value;
			// For example, a 100x200 ARGB_8888 bitmap has 400 row bytes, so it counts 400 * 200 =
			// 80,000 toward the limit.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	/**
	 * Both workers take from the shared pendingViews, so each queued View is handled by only one
	 * of them per take.
	 */
	private class LoaderThread extends Thread {
		/**
		 * Set by quit; the loop checks it after each item or after an interrupt wakes a blocked
		 * take.
		 */
		private boolean quitting = false;

		LoaderThread() {
			quitting = false;
		}

		private void quit() {
			quitting = true;
			interrupt();
		}

		@Override
		public void run() {
			while (!quitting) {
				// 如果没有元素,Thread就不往下执行
				View photoView;
				try {
					// take removes the View, so showPreview can queue it again while this worker
					// is still handling it.
					photoView = (View) pendingViews.take();
				} catch (InterruptedException e1) {
					// 调用quit后take会被中断,回到循环判断是否退出
					continue;
				}

				// The tag is read now rather than when the View was queued, so if showPreview
				// retagged the View meanwhile, the newest URL is loaded.
				String urlString = (String) photoView.getTag();
				if (urlString == null)
					continue;

				// 同一地址同时只允许一个线程下载
				ReentrantLock urlLock = getUrlLock(urlString);
				// A worker that waited here for the same URL then finds it indexed and skips the
				// download.
				urlLock.lock();
				try {
					// 本地没有缓存时从网络下载
					if (!isCached(urlString)) {
						// openStream also records the response length in urlToSize, which
						// saveStream compares against the written file.
						InputStream inputStream = openStream(urlString);
						if (inputStream != null) {
							saveStream(urlString, inputStream);
						}
					}
					// Runs even when the download failed; with no indexed path, decodeBitmap
					// returns defaultBitmap.
					Bitmap bitmap = decodeBitmap(photoView, urlString);
					// 增加图片到内存缓存
					cacheBitmap(urlString, bitmap);
					// Sent even when null; UiHandler discards null results.
					sendBitmap(photoView, bitmap, urlString);
				} finally {
					// Unlocking in finally keeps an exception during decode from leaving the URL
					// locked for the other worker.
					urlLock.unlock();
				}
			}
		}
	}

	// -----------------------------------------------------------------------
	private static PhotoActions instance = null;

	/**
	 * Directory from FileOpenUtil that holds both downloaded files and photos.xml.
	 */
	String cacheDir = null;

	private String photosXmlPath = null;

	private DisplayMetrics displayMetrics = null;

	private Looper looper = null;

	@SuppressWarnings("unused")
	String logTag = "PhotosDownLoad " + " class";

	Handler uiHandler = null;

	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private int connectTimeout = 10000;

	/**
	 * Maps URL to local file path; saveStream adds an entry only when the file length matched the
	 * reported size, and isCached relies on this.
	 */
	Hashtable urlToPath = null;

	/**
	 * Maps the unencoded URL to its content length as a string, filled by openStream before the
	 * file is written.
	 */
	Hashtable urlToSize = null;

	/**
	 * Returned by decodeBitmap when it cannot decode, and never stored in the memory cache.
	 */
	Bitmap defaultBitmap = null;

	/**
	 * Weak keys let a URL's lock be dropped once nothing else references the key string.
	 */
	final Map lockMap = new WeakHashMap();

	/**
	 * Views waiting for a worker; showPreview checks contains before add, so a View is queued at
	 * most once.
	 */
	final BlockingQueue pendingViews = new LinkedBlockingQueue();

	private LoaderThread firstWorker = null;

	private LoaderThread secondWorker = null;

	private ReentrantLock lock = new ReentrantLock();

	private final String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

	LruCache memoryCache;

	/**
	 * Private; instances come only from getInstance.
	 */
	private PhotoLoader(Context mContext) {
		cacheDir = FileOpenUtil.getCachePath(mContext);
		photosXmlPath = cacheDir + "/photos.xml";
		urlToPath = new Hashtable();
		urlToSize = new Hashtable();

		// 获得最大可用内存
		final int memClass = (int) Runtime.getRuntime().maxMemory() / 10;
		// 用1/10做图片缓存
		memoryCache = new MemoryCache(memClass);
		// 从XML中加载Photo的本地地址索引
		loadIndex();
	}

	// --------------------------------------------------------------------

	// 获得图片的缓存尺寸并读取成Bitmap
	final synchronized Bitmap decodeBitmap(View view, String contentCacheUrl) {
		// Sizes the decode by the View's layout size when both sides are explicit pixels, and
		// otherwise by the screen; synchronized, so the two workers decode one at a time.
		ViewGroup.LayoutParams viewParams = view.getLayoutParams();
		// 获取不到用固定值代替
		int definedHeight = 0;
		int definedWidth = 0;
		if (viewParams != null) {
			if (viewParams instanceof ViewGroup.MarginLayoutParams) {
				definedHeight = ((ViewGroup.MarginLayoutParams) viewParams).height;
				definedWidth = ((ViewGroup.MarginLayoutParams) viewParams).width;
			}
		}
		// 判断一下View的高宽是不是固定值
		Bitmap bitmap = defaultBitmap;
		String localCachePath = (String) this.urlToPath.get(contentCacheUrl);
		// Fill, match or wrap, or a size left at 0 because the params were not MarginLayoutParams,
		// falls back to screen-based sampling.
		if (definedHeight == ViewGroup.LayoutParams.FILL_PARENT
				|| definedHeight == ViewGroup.LayoutParams.WRAP_CONTENT
				|| definedHeight == ViewGroup.LayoutParams.MATCH_PARENT
				|| definedWidth == ViewGroup.LayoutParams.FILL_PARENT
				|| definedWidth == ViewGroup.LayoutParams.WRAP_CONTENT
				|| definedWidth == ViewGroup.LayoutParams.MATCH_PARENT
				|| definedHeight == 0 || definedWidth == 0) {
			if (this.displayMetrics == null || localCachePath == null)
				return bitmap;
			// 获得缓存图片的设备屏幕计算后的尺寸并读取成Bitmap
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight and allocates no pixels.
			bitmapFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localCachePath, bitmapFactoryOptions);
			// 得到真实长和宽
			final int realHeight = bitmapFactoryOptions.outHeight;
			final int realWidth = bitmapFactoryOptions.outWidth;
			// 获取屏幕的未解析高宽
			final int screenHeight = this.displayMetrics.heightPixels;
			final int screenWidth = this.displayMetrics.widthPixels;
			// 求取比率
			int roundHeight = (int) Math.ceil((float) realHeight
					/ (float) screenHeight);
			int roundWidth = (int) Math.ceil((float) realWidth
					/ (float) screenWidth);
			// 设置采样率
			if (roundHeight > 1 || roundWidth > 1) {
				if (roundHeight > roundWidth)
					bitmapFactoryOptions.inSampleSize = roundHeight;
				else
					bitmapFactoryOptions.inSampleSize = roundWidth;
				bitmapFactoryOptions.inSampleSize++;
			}
			bitmapFactoryOptions.inJustDecodeBounds = false;
			Log.e("options.inSampleSize", "=" + bitmapFactoryOptions.inSampleSize);
			bitmap = BitmapFactory.decodeFile(localCachePath,
					bitmapFactoryOptions);

			return bitmap;
		} else {
			// A path of five characters or fewer is treated as no file.
			if (this.displayMetrics == null || localCachePath == null
					|| localCachePath.length() <= 5)
				return bitmap;
			// 按View的固定尺寸计算采样率并读取成Bitmap
			BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
			bitmapFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localCachePath, bitmapFactoryOptions);
			// 得到真实长和宽
			final int realHeight = bitmapFactoryOptions.outHeight;
			final int realWidth = bitmapFactoryOptions.outWidth;
			Log.e("widhtbitmap", "=" + realWidth);
			Log.e("heightbitmap", "=" + realHeight);
			// 求取比率
			int roundHeight = 0;
			int roundWidth = 0;
			// For a 200x100 View and an 800x600 image, heights give 6 and widths give 4, so
			// inSampleSize becomes 6 + 1 = 7. An image that fits leaves both ratios at 0, which
			// gives 1.
			if (realHeight > definedHeight || realWidth > definedWidth) {
				roundHeight = (int) Math.ceil((float) realHeight
						/ (float) definedHeight);
				roundWidth = (int) Math.ceil((float) realWidth
						/ (float) definedWidth);
			}

			// 设置采样率
			if (roundHeight >= roundWidth)
				bitmapFactoryOptions.inSampleSize = roundHeight;
			else
				bitmapFactoryOptions.inSampleSize = roundWidth;
			bitmapFactoryOptions.inSampleSize++;
			Log.e("options.inSampleSize --->", bitmapFactoryOptions.inSampleSize
					+ "");
			bitmapFactoryOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(localCachePath,
					bitmapFactoryOptions);
			return bitmap;
		}

	}

	/**
	 * A lazy singleton; the first Context sets the cache directory. After onCaptureStart clears
	 * instance, the next call builds a new loader that re-reads photos.xml.
	 */
	public static PhotoActions getInstance(Context mContext) {
		if (instance == null) {
			instance = new PhotoLoader(mContext);
		}
		return instance;
	}

	// 取得某个地址对应的锁,没有则新建
	private ReentrantLock getUrlLock(String url) {
		ReentrantLock urlLock = (ReentrantLock) lockMap.get(url);
		if (urlLock == null) {
			urlLock = new ReentrantLock();
			lockMap.put(url, urlLock);
		}
		return urlLock;
	}

	// 关闭接口
	private static void stopThread(LoaderThread aLoaderThread) {
		// Accepts null, so it can run before startCapture has created the workers.
		if (aLoaderThread != null) {
			aLoaderThread.quit();
			aLoaderThread.interrupt();
		}
	}

	// 通过主线程Handler把加载好的图片交给View
	private void sendBitmap(View photoView, Bitmap bitmap, String url) {
		// The target handler is the one startCapture created from the Activity.
		Message message = Message.obtain();
		TransferedBitmap transferedBitmap = new TransferedBitmap();
		transferedBitmap.bitmapUrl = url;
		transferedBitmap.photoView = photoView;
		transferedBitmap.bitmap = bitmap;
		message.obj = transferedBitmap;
		uiHandler.sendMessage(message);
	}

	// 增加图片到内存缓存
	private void cacheBitmap(String url, Bitmap bitmap) {
		// Only the first bitmap for a URL is kept: a later decode of the same URL, a null or the
		// default bitmap is not stored.
		if (memoryCache != null && memoryCache.get(url) == null
				&& bitmap != null && bitmap != defaultBitmap) {
			memoryCache.put(url, bitmap);
		}
	}

	// 把下载的图片写入缓存目录,大小与响应长度一致时才记录本地地址
	private void saveStream(String url, InputStream inputStream) {
		OutputStream outputStream = null;
		try {
			String dir = cacheDir;
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The name comes from the current time, with a trailing dot and no extension.
			String fileName = System.currentTimeMillis() + ".";
			File photoFile = new File(dir + "/" + fileName);
			outputStream = new FileOutputStream(photoFile);
			byte[] buffer = new byte[1024];
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					outputStream.flush();
					// The sizes are compared as strings. If the server reported -1 (unknown
					// length) or the transfer was cut short, the file is deleted and the URL stays
					// unindexed, so it is downloaded again next time.
					String size = (String) urlToSize.get(url);
					if (size != null
							&& size.equals(String.valueOf(photoFile.length()))) {
						urlToPath.put(url, dir + "/" + fileName);
						break;
					}
					photoFile.delete();
					break;
				}
				outputStream.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including errors; the input stream is the HTTP entity's content.
			try {
				outputStream.close();
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks only the index, not whether the file still exists on disk.
	 */
	private boolean isCached(String url) {
		return urlToPath.get(url) != null;
	}

	/**
	 * Returns null for a null URL, a status other than 200 or 206, a missing entity, or any
	 * exception.
	 */
	private InputStream openStream(String urlStr) {

		InputStream inputStream = null;
		if (urlStr == null) {
			return inputStream;
		}
		try {
			String sizeKey = urlStr;
			// Only the last path segment of jpeg, jpg or png URLs is encoded, so ".../a b.jpg"
			// becomes ".../a+b.jpg". sizeKey keeps the unencoded URL so that index keys match what
			// callers pass.
			String photoType = urlStr.substring(urlStr.lastIndexOf(".") + 1,
					urlStr.length());
			if (photoType.equals("jpeg") || photoType.equals("jpg")
					|| photoType.equals("png")) {
				String firPhotoUrl = urlStr.substring(0,
						urlStr.lastIndexOf("/") + 1);
				String secPhotoUrl = urlStr.substring(urlStr.lastIndexOf("/") + 1,
						urlStr.length());
				String photoUrl = firPhotoUrl
						+ URLEncoder.encode(secPhotoUrl, "UTF-8");
				urlStr = photoUrl;
			}

			// 设定http请求参数
			BasicHttpParams httpParams1 = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams1,
					connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams1, connectTimeout);
			DefaultHttpClient httpClient1 = new DefaultHttpClient(httpParams1);
			// Routes requests through the system default ProxySelector.
			httpClient1.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient1.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
			Log.i(logTag, "photo url=" + urlStr);
			HttpGet httpGet1 = new HttpGet(urlStr);
			HttpResponse httpResponse = httpClient1.execute(httpGet1);
			if ((httpResponse.getStatusLine().getStatusCode() == 200)
					|| (httpResponse.getStatusLine().getStatusCode() == 206)) {
				// 转换为字节输入流
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					// getContentLength is -1 when the server sends no length, which later makes
					// saveStream discard the file.
					urlToSize.put(sizeKey, String.valueOf(httpEntity
							.getContentLength()));
					Log.d("entity lenght-->", httpEntity.getContentLength()
							+ "");
					inputStream = httpEntity.getContent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			inputStream = null;
		}
		return inputStream;
	}

	/**
	 * Expects the View to sit in a RelativeLayout whose child at index 1 is the ProgressBar; any
	 * other layout is left unchanged.
	 */
	private static void hideProgress(View mView) {
		if (mView.getParent() instanceof RelativeLayout) {
			try {
				// 隐藏其子控件ProgressBar,注意一定是第二个控件
				RelativeLayout firref = (RelativeLayout) mView.getParent();
				if (firref != null && firref.getChildCount() > 1) {
					View progressView = firref.getChildAt(1);
					if (progressView instanceof ProgressBar) {
						progressView.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An ImageView gets the bitmap as its content and a TextView as its background; other View
	 * types are ignored.
	 */
	static void showBitmap(View photoView, Bitmap mBitmap) {
		if (photoView instanceof ImageView) {
			((ImageView) (photoView)).setImageBitmap(mBitmap);
		} else if (photoView instanceof TextView) {
			((TextView) photoView).setBackgroundDrawable(new BitmapDrawable(
					mBitmap));
		}
	}

	/**
	 * Runs in the constructor before any worker exists. A missing file leaves the index empty, and
	 * an exception stops parsing but keeps the entries already read.
	 */
	private void loadIndex() {
		try {
			final File file = new File(photosXmlPath);
			if (file.isFile()) {
				FileInputStream fileIn = new FileInputStream(file);
				XmlPullParser xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(fileIn, "UTF-8");
				int eventType = xmlPullParser.getEventType();
				PhotoRecord tempPhotoRecord = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("Photos".equals(xmlPullParser.getName())) {
							tempPhotoRecord = new PhotoRecord();
						}
						if ("url".equals(xmlPullParser.getName())) {
							tempPhotoRecord.url = xmlPullParser.nextText();
						}
						if ("path".equals(xmlPullParser.getName())) {
							tempPhotoRecord.path = xmlPullParser.nextText();
						}
						if ("size".equals(xmlPullParser.getName())) {
							tempPhotoRecord.size = xmlPullParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						if ("Photos".equals(xmlPullParser.getName())) {
							if (urlToPath != null) {
								urlToPath.put(tempPhotoRecord.url,
										tempPhotoRecord.path);
								urlToSize.put(tempPhotoRecord.url,
										tempPhotoRecord.size);
							}
						}
						break;
					default:
						break;
					}
					eventType = xmlPullParser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据网络地址获取缓存地址
	 * 
	 * @param url
	 *            Photo的网络地址
	 * @return Photo在本地的缓存地址
	 */
	@Override
	public final String getCachedPath(String url) {
		// Null when the URL was never stored, including downloads whose size did not match.
		return (urlToPath != null) ? (String) urlToPath.get(url) : null;
	}

	/**
	 * 把图片索引保存到XML并停止加载线程
	 */
	@Override
	public final void onCaptureStart() {
		// Overwrites photos.xml with the whole index, then stops both workers and clears the
		// singleton.
		try {
			File mFile = new File(photosXmlPath);
			FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(mFileOutputStream, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "PhotoList");
			if (urlToPath != null) {
				Iterator keyIterator = urlToPath.keySet().iterator();
				while (keyIterator.hasNext()) {
					String url = (String) keyIterator.next(); // 媒体文件地址(key)
					String path = (String) urlToPath.get(url); // 本地地址
					serializer.startTag(null, "Photos");
					serializer.startTag(null, "url");
					serializer.text(url);
					serializer.endTag(null, "url");
					serializer.startTag(null, "path");
					serializer.text(path);
					serializer.endTag(null, "path");
					serializer.startTag(null, "size");
					serializer.text((String) urlToSize.get(url));

					serializer.endTag(null, "size");

					serializer.endTag(null, "Photos");
				}
				serializer.endTag(null, "PhotoList");
				serializer.endDocument();
				mFileOutputStream.flush();
				mFileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The worker fields are not cleared here, unlike reset; the next getInstance builds a new
		// loader anyway.
		stopThread(firstWorker);
		stopThread(secondWorker);
		instance = null;
	}

	/**
	 * 启动加载线程,并用Activity初始化主线程Handler和屏幕尺寸
	 * 
	 * @param mActivity
	 *            Activity
	 */
	@Override
	public final void startCapture(Activity mActivity) {
		// If either worker is missing, both are recreated; after reset both are null, so this
		// starts fresh workers.
		if (firstWorker == null || secondWorker == null) {
			firstWorker = new LoaderThread();
			secondWorker = new LoaderThread();
			firstWorker.start();
			secondWorker.start();
		}
		if (mActivity != null) {
			// The Handler and screen metrics are taken from the first Activity only; later calls
			// do not change them.
			if (looper == null) {
				looper = mActivity.getMainLooper();
				displayMetrics = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay()
						.getMetrics(displayMetrics);
				uiHandler = new UiHandler(looper);
			}
		}
	}

	/**
	 * 设置默认显示图片
	 * 
	 * @param bitmap
	 *            Bitmap
	 */
	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		// Becomes the fallback result of decodeBitmap and is what getCurrentBitmap returns.
		defaultBitmap = bitmap;
	}

	/**
	 * 预览的关键方法,异步下载图片
	 * 
	 * @param url
	 *            图片远程地址
	 * @param photoView
	 *            图片的显示View
	 * @param flag
	 *            是否无视已经下载过的图片
	 */
	@Override
	public final synchronized void showPreview(String url, View photoView,
			boolean flag) {
		// 判断从网络获取图片的路径是否为空
		if (url == null) {
			return;
		}
		// Setting the tag first makes UiHandler discard any pending result for the View's previous
		// URL and lets a worker read the newest URL.
		photoView.setTag(url);
		Bitmap bitmap = null;
		// The size check skips the lookup while the cache is empty.
		if (memoryCache.size() > 0) {
			if (memoryCache.get(url) != null) {
				bitmap = (Bitmap) memoryCache.get(url);
			}
		}
		// flag forces a reload even on a cache hit; a worker then decodes from the indexed file
		// without downloading again.
		if (bitmap == null || flag) {
			// 获取View缓存失败，异步加载
			if (pendingViews.contains(photoView)) {
				// 如果重名,直接取代
				photoView.setTag(url);
			} else {
				// 如果不重名加入队列
				pendingViews.add(photoView);
			}
		} else {
			// 从缓存读取图片,并且隐藏ProgressBar
			PhotoLoader.hideProgress(photoView);
			PhotoLoader.showBitmap(photoView, bitmap);
		}

	}

	// 获取当前的默认显示图片
	@Override
	public final Bitmap getCurrentBitmap() {
		return defaultBitmap;
	}

	/**
	 * 注销Loader进程,不包含1级缓存
	 */
	@Override
	public final void reset() {
		// Nulling the fields lets startCapture start new workers; the memory cache, the index and
		// still-queued Views are kept for them.
		stopThread(firstWorker);
		stopThread(secondWorker);
		secondWorker = null;
		firstWorker = null;
	}

}
