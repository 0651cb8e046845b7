package com.rq.android.net;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The local file of a resumable download (HttpBreakPoint): exists() reports what is already on
 * disk, truncate() opens the file cut to the resume point and positioned there, and write()
 * appends the received bytes.
 */
public class FileAccess {

	public boolean exists;
	// 已下载的文件大小
	public long fizeSize;
	private RandomAccessFile file;

	public boolean exists(String path) {
		File f = new File(path);
		exists = f.exists();
		fizeSize = exists ? f.length() : 0;
		return exists;
	}

	public void truncate(String path, long size) throws IOException {
		File f = new File(path);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		file = new RandomAccessFile(f, "rw");
		file.setLength(size);
		file.seek(size);
	}

	/**
	 * Returns the number of bytes written, which HttpBreakPoint adds to its position.
	 */
	public int write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
		return len;
	}

	public void close() throws IOException {
		if (file != null) {
			file.close();
			file = null;
		}
	}
}
