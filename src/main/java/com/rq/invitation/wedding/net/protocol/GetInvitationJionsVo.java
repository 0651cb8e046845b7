/*
 * Builds the command 1205 request for one page of a table's attendees and parses the paged reply
 * into Join entries. encode reads only the req fields and decode fills only the res fields, so the
 * request fields must be set before encode, and the response fields mean something only after
 * decode.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Join;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @ClassName: GetInvitationJionsVo
 * @Description: 获取喜帖出席人员
 */

public class GetInvitationJionsVo extends CmdMessage {
    public int reqNvtationId;// [int]请求发出者的喜帖ID

    public int reqTableId;// [int]桌ID

    public int reqPage;// [int]请求页

    public int reqPageRow;// [int]每页行数

    public int resListLength;// [int]返回个数

    public int resTotalrow;// [int]总个数

    public int resTotalpage;// [int]总页数

    public ArrayList<Join> resJoinList;

    @Override
    public short getCmd() {
        return 1205;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // The reply header is three big-endian ints in wire order: count, then total pages, then
        // total rows, which differs from the order the fields are declared in.
        resListLength = dis.readInt();
        resTotalpage = dis.readInt();
        resTotalrow = dis.readInt();
        resJoinList = new ArrayList<Join>();
        // Each Join reads its own bytes from the same stream, so the count must match the data
        // that follows; a count of zero or less leaves an empty list.
        for (int i = 0; i < resListLength; i++) {
            Join pf = new Join();
            pf.decode(dis);
            resJoinList.add(pf);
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
            // The body is 16 bytes: invitation ID, table ID, page and rows per page, each as a
            // four-byte big-endian int.
            dos.writeInt(reqNvtationId);
            dos.writeInt(reqTableId);
            dos.writeInt(reqPage);
            dos.writeInt(reqPageRow);

            dos.flush();
            baos.flush();
            b = baos.toByteArray();
        } catch (IOException e) {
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
