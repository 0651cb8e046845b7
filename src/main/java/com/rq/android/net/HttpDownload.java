/*
 * Downloads remote images and files over HttpURLConnection and either keeps them in memory,
 * decodes them as Bitmaps, or writes them to local storage through FileUtil.
 * loadBytesFromURL(String) reads a response into an array of exactly its declared length. The
 * path-taking overloads stream into a timestamped temporary file, report each chunk to a progress
 * callback, and copy to the target only when the byte count matches Content-Length.
 * loadBitMapFromUrl builds on that file download and picks a sample size before decoding;
 * saveBitMapFromUrl decodes in-memory bytes, saves a PNG and caches a soft reference. downloadFile
 * and getInputStreamFromUrl percent-encode only the last path segment and skip transfers whose
 * length matches the existing file.
 */
package com.rq.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rq.android.localInfo.LocalInfo;
import com.rq.android.tool.FileUtil;
import com.rq.android.tool.ImageUtil;
import com.rq.invitation.wedding.infc.TemplateDownLoadInc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 类描述： 保存图片
 */
public class HttpDownload {
	public static String TEMP_PATH = "";
	public static final int DEFAULT_CONNECT_TIME_OUT = 30000;
	/** 读取数据超时时间 */
	public static final int DEFAULT_READ_TIME_OUT = 30000;
	/** 最大数据量50M */
	public static final int MAX_DATA_SIZE = 50 * 1024 * 1024;

	/**
	 * 函数功能说明 ：
	 * 下载并返回bitmap对象
	 * @param imageUrl 图片的url
	 * @param path Bitmap保存位置
	 * @param sampleSize
	 * @return
	 * 返回类型 : Bitmap
	 */
	public static Bitmap loadBitMapFromUrl(String imageUrl, String path, int sampleSize) {
		// Decoding reads from path, the file just written by loadBytesFromURL, and null is
		// returned when that download fails.
		Bitmap bitmap = null;
		File file = loadBytesFromURL(imageUrl, path);
		if (file == null) {
			return bitmap;
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen first.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// With sampleSize 0 or 1 only images over 1800 px on a side are halved, e.g. 2400x1600
			// decodes at about 1200x800.
			if (sampleSize == 0 || sampleSize == 1) {
				if ((options.outWidth > 1800) || (options.outHeight > 1800)) {
					options.inSampleSize = 2;
				} else {
					options.inSampleSize = 1;
				}
			} else {// 缩略图的长宽都不能小于100像素
				// If the requested sample would shrink a side below 100 px, it is recomputed from
				// the shorter side: 800x300 with sampleSize 4 gives 300/4 = 75, so inSampleSize
				// becomes 300/100 = 3.
				if ((options.outWidth / sampleSize < 100) || (options.outHeight / sampleSize < 100)) {
					if (options.outHeight > options.outWidth) {
						options.inSampleSize = options.outWidth / 100 < 1 ? 1 : options.outWidth / 100;
					} else {
						options.inSampleSize = options.outHeight / 100 < 1 ? 1 : options.outHeight / 100;
					}
				} else {
					options.inSampleSize = sampleSize;
				}
			}
			// inSampleSize=1表示不缩放
			// inSampleSize>1表示缩小图片。inSampleSize的取值应该总是2的幂

			options.inJustDecodeBounds = false;
			long lastT = System.currentTimeMillis();
			// After an OutOfMemoryError it sleeps 1 s, requests a GC and retries. The loop ends when
			// decodeFile returns, null or not, or once elapsed seconds reach 30000.
			do {
				long currenT = System.currentTimeMillis();
				if ((currenT - lastT) / 1000l >= 30000) {
					return bitmap;
				} else {
					try {
						bitmap = BitmapFactory.decodeFile(path, options);
						// A null result means the file could not be decoded, which retrying would
						// not change, so it returns at once.
						if (bitmap == null) {
							return bitmap;
						}
					} catch (OutOfMemoryError e) {
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						System.gc();
						continue;
					}
				}
			} while (bitmap == null);
			return bitmap;
		}
	}

	/**
	 * * 功能:下载图片保存到本地
	 * @param imageUrl
	 * @param path
	 * @return
	 */
	public static Bitmap saveBitMapFromUrl(String imageUrl, String path) {
		Bitmap bitmap = null;
		// The name is the text after the last '/', e.g. "pic.png"; it is appended directly to
		// path, so path must end with a separator.
		String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		byte[] data = loadBytesFromURL(imageUrl);
		if (data != null) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		if (bitmap != null) {
			// The saved file path doubles as the cache key.
			ImageUtil.saveBitmapToSDcard(path + imageName, bitmap, 100, Bitmap.CompressFormat.PNG);
			LocalInfo.imageCache.put(path + imageName, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	/**
	 * * 功能:下载文件，保存到本地
	 * @param imageUrl 要下载的文件的url
	 * @param path     落地路径
	 * @param fileName 该文件下载下来保存成的名称
	 * @return 返回下载的文件
	 */
	public static File loadFileFromUrl(String imageUrl, String path, String fileName) {
		URL myFileUrl = null;
		File file = null;
		try {
			// Only the last segment is encoded, so slashes in the directory part survive;
			// URLEncoder turns "my file.png" into "my+file.png".
			String encodeURL = imageUrl.substring(0, imageUrl.lastIndexOf("/") + 1);
			String chineseUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			String encode = URLEncoder.encode(chineseUrl, "UTF-8");
			myFileUrl = new URL(encodeURL + encode);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return file;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return file;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// The target directory is created before writing path + fileName; an IOException
			// leaves file null.
			FileUtil.creatSDDir(path);
			file = FileUtil.write2SDFromInput(path + fileName, is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * * 功能:
	 * @param urlStr 文件的url
	 * @param path 保存文件的路径
	 * @return 返回下下载失败、还是成功的状态
	 * 0：下载成功
	 * 1：文件已存在
	 * -1下载失败
	 */
	public static int downloadFile(String urlStr, String path) {

		InputStream inputStream = null;
		try {
			inputStream = getInputStreamFromUrl(urlStr, path);
			File resultFile = null;
			// An existing file with a null stream means the server length was unknown, zero or
			// equal to the file's length, reported as 1.
			if (FileUtil.isFileExist(path)) {
				if (inputStream != null) {
					resultFile = FileUtil.write2SDFromInput(path, inputStream);
				} else {
					return 1;
				}
			} else {
				resultFile = FileUtil.write2SDFromInput(path, inputStream);
			}
			if (resultFile != null) {
				return 0;
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	/**
	 * * 功能:获取文件请求返回的流
	 * @param urlStr 文件的url
	 * @param path 保存文件的路径
	 * @return InputStream
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static InputStream getInputStreamFromUrl(String urlStr, String path) throws MalformedURLException, IOException {
		String encodeURL = urlStr.substring(0, urlStr.lastIndexOf("/") + 1);
		String chineseUrl = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		String encode = URLEncoder.encode(chineseUrl, "UTF-8");
		URL url = new URL(encodeURL + encode);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// These 10-second timeouts are shorter than the class's 30-second constants.
		urlConn.setConnectTimeout(10 * 1000);
		urlConn.setReadTimeout(10 * 1000);

		InputStream inputStream = urlConn.getInputStream();

		int len = urlConn.getContentLength();
		// A null return tells callers there is nothing to transfer: e.g. a local file of 2048
		// bytes and a server length of 2048.
		if ((len == -1) || (len == 0)) {
			inputStream.close();
			inputStream = null;
		} else if (len == (new File(path)).length()) {
			inputStream.close();
			inputStream = null;
		}
		return inputStream;
	}

	/**
	 * 函数功能说明 ：
	 * 根据地址下载数据
	 * @param url
	 * @return
	 * 返回类型 : byte[]
	 */
	public static byte[] loadBytesFromURL(String url) {
		URL myFileUrl = null;
		byte[] data = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return data;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			int length = conn.getContentLength();
			// Length 0 yields an empty array; an absent length (-1) or one over the cap leaves
			// data null.
			if (length >= 0 && length <= MAX_DATA_SIZE) {
				data = new byte[length];
				byte[] temp = new byte[1024];
				int readLen = 0;
				int destPos = 0;
				// Each read asks for at most the bytes still missing, so data is never overrun;
				// the loop stops when full or when read returns -1 or 0.
				while (destPos < length && (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0) {
					System.arraycopy(temp, 0, data, destPos, readLen);
					destPos += readLen;
				}
				// A short body discards the partial array rather than returning truncated data.
				if (destPos < length) {
					data = null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}

	/**
	 * * 功能:
	 * @param url
	 * @param path
	 * @param inf 下载进度回调
	 * @return
	 */
	public static File loadBytesFromURL(String url, String path, TemplateDownLoadInc inf) {

		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		String temppath = "";
		// "/sdcard/a/t.zip" becomes "/sdcard/a/t_temp_<millis>.zip"; a path without a dot just
		// gets the suffix appended.
		if (path.contains(".")) {
			String firstName = path.substring(0, path.lastIndexOf("."));
			String lastName = path.substring(path.lastIndexOf("."));
			temppath = firstName + "_temp_" + System.currentTimeMillis() + lastName;
		} else {
			temppath = path + "_temp_" + System.currentTimeMillis();
		}
		File f = new File(temppath);
		if (f.isAbsolute()) {
			f.delete();
		}
		boolean file = false;
		try {
			file = f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			fos = new FileOutputStream(f);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			is = conn.getInputStream();

			int length = conn.getContentLength();

			// A known length is required because completeness is judged by comparing it with the
			// written file size.
			if (length != -1) {
				byte[] temp = new byte[1024];
				int readLen = 0;
				while ((readLen = is.read(temp)) > 0) {
					// The callback receives each chunk's byte count, not a running total, so the
					// receiver must add them up.
					if (inf != null) {
						inf.setProgress(readLen);
					}
					fos.write(temp, 0, readLen);
				}
				fos.flush();
				// The target is only replaced once the temporary file holds exactly Content-Length
				// bytes, and success also requires copyFile2 to report that same count.
				if (f.length() == length) {
					File realfile = new File(path);
					if (realfile.isAbsolute()) {
						realfile.delete();
					}
					boolean realf = realfile.createNewFile();
					long success = FileUtil.copyFile2(f, realfile);
					f.delete(); //删除临时文件

					if (success == length) {
						return realfile; //判断下载是否完整
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null; //如果length=-1,则表示有问题。
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The temporary file is deleted on every exit, including failures and exceptions.
			f.delete();
		}
	}

	/**
	 * Same download without progress reporting.
	 */
	public static File loadBytesFromURL(String url, String path) {
		return loadBytesFromURL(url, path, null);
	}
}
