/*
 * Sends the command 1108 request for a user's paired list and decodes the count, a pairing flag
 * and the Pair entries. The four-byte request holds only the user ID.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @ClassName: GetPairListVo
 * @Description: 获取已配对列表VO
 */

public class GetPairListVo extends CmdMessage {

    public int reqUserId;// [int]请求发出者的用户ID

    public int resListLength; //[int]返回人员个数

    public byte resIsPair;//是否配对

    public ArrayList<Pair> resPairList;


    @Override
    public short getCmd() {
        return 1108;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        resListLength = dis.readInt();
        // The flag byte sits between the count and the entries, so it must be read before the
        // loop, or every Pair read would be shifted by one byte.
        resIsPair = dis.readByte();
        resPairList = new ArrayList<Pair>();
        // A count of zero or less leaves an empty list, but the flag is still read.
        for (int i = 0; i < resListLength; i++) {
            Pair pf = new Pair();
            pf.decode(dis);
            resPairList.add(pf);
        }
    }

    @Override
    public byte[] encode() throws IOException {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] b;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(reqUserId);

            dos.flush();
            baos.flush();
            b = baos.toByteArray();
        } catch (IOException e) {
            // On failure the stack trace is printed and the same exception propagates, so callers
            // never receive a partial array.
            e.printStackTrace();
            throw e;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

}
