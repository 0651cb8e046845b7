/*
 * Converts strings to byte arrays framed with a 2-byte length, maps numeric codes to charset names
 * and formats bytes as hex.
 */
package com.rq.android.tool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字符操作类
 *
 */
public class StringTookit {
	private StringTookit() {
	}

	/**
	 * Code 1 maps to "Unicode", 2 to "GB2312", and any other value to "UTF-8".
	 */
	public final static String getEncoding(int encode) {
		String encoding = "UTF-8";
		if (encode == 1) {
			encoding = "Unicode";
		} else if (encode == 2) {
			encoding = "GB2312";
		}
		return encoding;
	}

	public final static int getSpecEncodingBytesLen(String string, String encode) {
		int length = 0;
		// string must be non-null. The +2 counts the 2-byte length prefix. An empty string or an
		// unsupported encoding gives 0.
		if (!string.equals("")) {
			try {
				length = string.getBytes(encode).length + 2;
			} catch (UnsupportedEncodingException e) {
			}
		}
		return length;
	}

	/**
	 * Null or empty input writes only a zero short (2 bytes). For UTF-8, writeUTF adds its own
	 * 2-byte length before modified UTF-8. Otherwise a big-endian short length precedes the raw
	 * bytes. Exceptions are printed, not rethrown.
	 */
	public final static byte[] toSpecEncodingBytes(String string, String encode) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		byte bytes[] = null;
		try {
			if (string == null || string.equals("")) {
				dos.writeShort(0);
			} else if (encode.equalsIgnoreCase("UTF-8")) {
				dos.writeUTF(string);
			} else {
				bytes = string.getBytes(encode);
				dos.writeShort(string.getBytes(encode).length);
				dos.write(bytes);
			}
			dos.flush();
			bytes = bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		return bytes;
	}

	public final static byte[] toSpecEncodingFileBytes(String string, String encode) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(buffer);
		byte bytes[] = null;
		try {
			if (string == null || string.equals("")) {
				dos.writeShort(0);
			} else if (encode.equalsIgnoreCase("UTF-8")) {
				dos.writeUTF(string);
			} else {
				// Unlike toSpecEncodingBytes, this branch writes no length prefix; the empty and
				// UTF-8 branches still do.
				bytes = string.getBytes(encode);
				dos.write(bytes);
			}
			dos.flush();
			bytes = buffer.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (buffer != null) {
					buffer.close();
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		return bytes;
	}

	public final static String bytesToHexString(byte bArray[]) {
		StringBuffer sb = new StringBuffer(bArray.length);
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xff stops negative bytes from sign-extending to "ffffff..".
			String sTemp = Integer.toHexString(0xff & bArray[i]);
			// Example: {0x0A, (byte)0xFF} gives "0A FF ", with a trailing space after each byte.
			if (sTemp.length() < 2) {
				sb.append(0);
			}
			sb.append(sTemp.toUpperCase());
			sb.append(" ");
		}
		return sb.toString();
	}
}
