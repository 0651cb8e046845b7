/*
 * Reads one framed message from a DataInputStream and returns it re-serialized as a single byte
 * array. Only a leading type byte of 1 is handled: it is followed by an int userid, an int body
 * length and that many body bytes. For any other type byte the method returns null. Exceptions are
 * logged, the streams are closed in finally, and whatever buffBody holds is returned.
 */
package com.rq.invitation.wedding.net.controller;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class TCPDecoder {
    public static byte[] invDecoder(DataInputStream dis) {
        ByteArrayOutputStream bas = null;
        DataOutputStream dos = null;
        byte[] buffBody = null;
        try {
            byte cplamform = dis.readByte();
            switch (cplamform) {
                case 1:

                    int userid = dis.readInt();
                    int bodyLength = dis.readInt();
                    // A body is allocated only for lengths from 1 to 8388607 bytes (8 MiB minus
                    // one).
                    if (bodyLength > 0 && bodyLength < 1024 * 1024 * 8)
                        buffBody = new byte[bodyLength];
                    int temp = 0;
                    temp = bodyLength;
                    // read may return fewer bytes than asked, so each pass fills from offset
                    // bodyLength - temp. For example, with length 10 a first read of 6 leaves temp
                    // 4, and the next read starts at offset 6.
                    while (temp > 0) {
                        int m = dis.read(buffBody, bodyLength - temp, temp);
                        if (m < 0) {
                            // 流提前结束
                            return null;
                        }
                        temp = temp - m;
                    }

                    bas = new ByteArrayOutputStream();
                    dos = new DataOutputStream(bas);
                    // The rebuilt array repeats the header in the same big-endian layout, so its
                    // size is 1 + 4 + 4 + bodyLength bytes.
                    dos.writeByte(cplamform);
                    dos.writeInt(userid);
                    dos.writeInt(bodyLength);
                    dos.write(buffBody);
                    dos.flush();
                    byte[] buff = bas.toByteArray();
                    return buff;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (bas != null) bas.close();
                if (dos != null) dos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffBody;
    }
}
