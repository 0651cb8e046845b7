/*
 * Holds one file's name, length, packet order, play length and bytes, and moves them to and from a
 * binary stream. To send, setAllAttibutes records the path and name and then reads the whole file
 * into data and fileLength through getBytesFromFile, after which encode writes the header fields
 * followed by the bytes. setAllAttibutesPart fills only the name and length from the file system,
 * which pairs with encodePart, the header without data. On receipt, decode reads a header and then
 * exactly fileLength bytes, and getFileFromBytes writes data to filePath, so setFilePath must be
 * called before it.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.StringTookit;
import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件上传处理
 * 
 */
public class UpFile extends CmdMessage {
	/**
	 * 上传的文件名 如：wenjianming.jpg ,wenjianming.spx
	 */
	private String fileName;

	/**
	 * 文件的大小
	 * 
	 */
	private int fileLength;

	/**
	 * 数据包序号
	 */
	private short order;

	/**
	 * SPX语音文件的播放长度
	 */
	private short playLength;

	/**
	 * 上传数据包里所有字节的编码方式
	 */
	private String encoding = "UTF-8";

	/**
	 * 文件的绝对路径
	 */
	private String filePath;

	/**
	 * 封装了对应数据包里的所有数据
	 */
	private byte[] data;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileLength() {
		return fileLength;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Sums the size of the encoded fields: the length of the array StringTookit returns for the
	 * name in the current encoding, 4 for the int length, and 2 for each short. For example, a
	 * name giving 8 bytes and a 1000-byte file yield 8+4+2+2+1000 = 1016. The data size comes from
	 * fileLength, not from data, so it follows whatever length was last set.
	 */
	public int allBytesNumber() {
		int num = 0;
		// file_name,file_length,order,playLength,data
		num += StringTookit.toSpecEncodingBytes(this.getFileName(), encoding).length;// file_name
		num += 4;// file_length
		num += 2;// order
		num += 2;// playLength
		if (fileLength != 0) {
			num += fileLength;// data字段
		}
		return num;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.setFileName(dis.readUTF());
		// The length is checked before order, playLength or data are read, because readBytes takes
		// its loop count from it. A negative value ends decode with an IOException.
		int length = dis.readInt();
		if (length < 0) {
			throw new IOException("Invalid file length: " + length);
		}
		this.setFileLength(length);
		this.setOrder(dis.readShort());
		this.setPlayLength(dis.readShort());
		// On return, data holds exactly length bytes, or decode has thrown EOFException. A length
		// of 0 gives an empty array.
		this.setData(readBytes(dis, length));
	}

	/**
	 * Reads in chunks of at most 8192 bytes instead of allocating length up front, so the buffer
	 * only grows as bytes arrive. read may return fewer bytes than asked for, so the loop counts
	 * down remaining; length 20000 takes at least three reads: 8192, 8192 and 3616.
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buf = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			// A result of -1 means the stream ended before all length bytes arrived.
			if (n == -1) {
				throw new EOFException();
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * @return the playLength
	 */
	public short getPlayLength() {
		return playLength;
	}

	/**
	 * @param playLength
	 *            the playLength to set
	 */
	public void setPlayLength(short playLength) {
		this.playLength = playLength;
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			Tools.writeUTF(dos, fileName);
			dos.writeInt(this.getFileLength());
			dos.writeShort(this.getOrder());
			dos.writeShort(this.getPlayLength());
			// A null data array adds no bytes, while the length field written above still comes
			// from fileLength.
			dos.write(this.getData() == null ? new byte[0] : this.getData());
			byte[] arr = bas.toByteArray();
			return arr;
		} catch (IOException e) {
			e.getStackTrace();
			throw e;
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bas != null) {
					bas.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// 封装部分属性
	public byte[] encodePart() {
		// Writes the same header as encode, without the data bytes. An IOException here is printed
		// and null is returned instead of being thrown.
		byte[] arr = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			Tools.writeUTF(dos, this.getFileName());

			dos.writeInt(this.getFileLength());

			dos.writeShort(this.getOrder());

			dos.writeShort(this.getPlayLength());

			arr = bas.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bas != null) {
					bas.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arr;
	}

	/**
	 * Returns without changing data or fileLength if filePath is null, empty, missing or a
	 * directory. If an IOException occurs mid-read, both keep their earlier values.
	 */
	public void getBytesFromFile() {
		if (filePath == null || filePath.equals("")) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists() || file.isDirectory()) {
			return;
		}
		FileInputStream fileInputStream = null;
		ByteArrayOutputStream bos = null;
		try {
			fileInputStream = new FileInputStream(file);
			bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = fileInputStream.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			data = bos.toByteArray();
			// fileLength is taken from the bytes actually read, so after a successful read it
			// matches data.length.
			fileLength = data.length;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户调用此方法，生成文件
	 */
	public File getFileFromBytes() {
		// Overwrites any file at filePath. Exceptions, including null data, are printed, and null
		// is returned, so a non-null result means the bytes were written and the stream closed.
		File file = null;
		BufferedOutputStream stream = null;
		try {
			file = new File(this.filePath);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				}
			}
		}
		return file;
	}

	/**
	 * @return the order
	 */
	public final short getOrder() {
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public final void setOrder(short order) {
		this.order = order;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 添加FilePath属性，从此方法调用中获取数据
	 * 
	 * @param filePath
	 */
	public void setAllAttibutes(String filePath, short playLength) {
		this.playLength = playLength;
		// filePath must be set before getBytesFromFile, which reads it. The name is the last path
		// segment, so "/x/y.spx" gives "y.spx".
		this.setFilePath(filePath);
		this.setFileName(new File(filePath).getName());
		this.getBytesFromFile();
	}

	/**
	 * 未读入文件内容
	 * 
	 * @param filePath
	 */
	public void setAllAttibutesPart(String filePath, short playLength) {
		this.playLength = playLength;
		this.setFilePath(filePath);
		File file = new File(filePath);
		this.setFileName(file.getName());
		// If the file is absent, fileLength keeps its previous value. The long length is cast to
		// int, so only sizes below 2^31 bytes come through unchanged.
		if (file.exists()) {
			this.setFileLength((int) file.length());
		}

	}

}
