/*
 * Static file helpers that create files and directories, write streams or byte arrays to a path,
 * copy via channels and read a file into bytes. Most I/O errors are caught and printed. So callers
 * get null, 0, -1 or a possibly partly written File instead of an exception, and must check
 * results.
 */
package com.rq.android.tool;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtil {
	private FileUtil() {
	}

	/**
	 * 在SD卡上创建文件
	 *
	 * @throws IOException
	 */
	public static File creatSDFile(String filepath) throws IOException {

		// The file name must contain '.', or the substring calls throw. The base and extension are
		// split so that an existing "/a/pic.jpg" retries as "/a/pic-1.jpg", then "/a/pic-2.jpg",
		// until createNewFile succeeds. A missing directory makes createNewFile throw IOException,
		// which ends the loop.
		String dirPath = filepath.substring(0, filepath.lastIndexOf("/") + 1);
		String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
		String fileEx = filename.substring(0, filename.lastIndexOf("."));
		String fileNm = filename.substring(filename.lastIndexOf("."));

		File file = new File(filepath);
		int i = 1;
		while (true) {
			if (!file.createNewFile()) {
				file = new File(dirPath + fileEx + "-" + i + fileNm);
				i++;
			} else
				break;
		}
		return file;
	}

	public static String getFileName(String url) {
		// Text after the last '/', or the whole url when it has no slash.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		return filename;
	}

	public static boolean deleteFile(String filename) {
		// new File(null) throws NullPointerException, so null is replaced before construction.
		filename = null == filename ? "" : filename;
		File file = new File(filename);
		return file.delete();
	}

	public static String getFileType(String filepath) {
		// Text after the last '.', or the whole path when it has no dot.
		return filepath.substring(filepath.lastIndexOf(".") + 1);
	}

	/**
	 * 在SD卡上创建目录
	 *
	 * @param dirPath
	 */
	public static File creatSDDir(String dirPath) {
		File dir = new File(dirPath);
		dir.mkdirs();
		return dir;
	}

	/**
	 * 在SD上创建文件
	 *
	 * @param path
	 * @return
	 */
	public static File CreateNewFile(String path) {
		File f = new File(path);
		// Only absolute paths are deleted first. An existing relative path keeps its contents,
		// because createNewFile then leaves it alone. The File is returned whether or not creation
		// succeeded.
		if (f.isAbsolute())
			f.delete();
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * 判断文件是否存在
	 *
	 * @param path
	 * @return
	 */
	public static boolean isFileExist(String path) {
		boolean exist = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			exist = file.exists() && file.isFile();
		}
		return exist;
	}

	/**
	 * 判断文件路径是否是文件
	 *
	 * @param path
	 * @return
	 */
	public static boolean isFile(String path) {
		// Same check as isFileExist: a path must exist and be a regular file.
		boolean isFile = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			isFile = file.exists() && file.isFile();
		}
		return isFile;
	}

	public static long getFileSize(String path) {
		long size = 0;
		File file = new File(path);
		// length() gives 0 for a missing file.
		size = file.length();
		return size;
	}

	public static void CopyFile() {

	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 *
	 */
	public static File write2SDFromInput(String path, InputStream input) {
		// Copies in 4 KB chunks and closes only the output. The caller still owns input. An error
		// mid-copy returns the File with whatever bytes were written. A failed createNewFile
		// returns null.
		File file = null;
		if (input == null) {
			return file;// 参数不对
		}
		boolean success;
		OutputStream output = null;
		try {
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			success = file.createNewFile();
			if (!success) {
				return null;// 创建文件失败
			}
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024 * 4];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 根据byte[]数组创建文件
	 *
	 * @param path
	 *            : 文件路径
	 * @param data
	 *            ：文件字节数组
	 */
	public static File getFileFromBytes(String path, byte[] data) {
		// Overwrites any existing file with data. An exception is printed, and the File is still
		// returned.
		File file = null;
		BufferedOutputStream bos = null;
		if (data == null)
			return file;
		try {
			file = new File(path);
			if (file.exists()) {
				FileOutputStream stream = new FileOutputStream(file);
				stream.getChannel().truncate(0);
				stream.close();
			}
			FileOutputStream fstream = new FileOutputStream(file);
			bos = new BufferedOutputStream(fstream);
			bos.write(data);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Both source and target must already exist, or -1 is returned. Success returns the source
	 * size, and an I/O failure returns 0. Closing an already-closed channel in finally has no
	 * effect.
	 */
	public static long copyFile2(File source, File target) {
		FileChannel fcin = null;
		FileChannel fcout = null;
		long copySizes = 0;
		if (!source.exists()) {
			System.out.println("源文件不存在");
			return -1;
		} else if (!target.exists()) {
			System.out.println("目标目录不存在");
			return -1;
		}
		try {
			fcin = new FileInputStream(source).getChannel();
			fcout = new FileOutputStream(target).getChannel();
			long size = fcin.size();
			fcin.transferTo(0, fcin.size(), fcout);
			fcin.close();
			fcout.close();
			copySizes = size;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fcin != null) {
					fcin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fcout != null) {
					fcout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return copySizes;
	}

	/**
	 * 获取文件byte数组
	 *
	 * @param filePath
	 *            : 文件路径
	 *
	 */
	public static byte[] getBytesFromFile(String filePath) {
		// Returns null for a null or empty path, a missing file, a directory, or a read error.
		if (filePath == null || filePath.equals("")) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists() || file.isDirectory()) {
			return null;
		}
		byte[] data = null;
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			data = out.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
