/*
 * Builds the command 1216 request for a user's new messages and decodes the reply into
 * PrivateMessage entries. The reply has no paging header, only a count followed by that many
 * entries.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.PrivateMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @ClassName: GetNewMessageVo
 * @Description: 获取新信息列表VO
 */

public class GetNewMessageVo extends CmdMessage {

    public int reqUserId;// [int]请求发出者的用户ID

    public int reqType;// 请求类型，按字节发送

    public int resListLength; //[int]返回个数

    public ArrayList<PrivateMessage> resDialogList;

    @Override
    public short getCmd() {
        return 1216;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        resListLength = dis.readInt();
        resDialogList = new ArrayList<PrivateMessage>();
        // Each PrivateMessage reads its own fields from the shared stream, so the entries must be
        // decoded in sequence; a count of zero or less gives an empty list.
        for (int i = 0; i < resListLength; i++) {
            PrivateMessage pf = new PrivateMessage();
            pf.decode(dis);
            resDialogList.add(pf);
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
            // reqType is an int, but writeByte keeps only its low eight bits, so 258 is sent as 2;
            // the body is five bytes in total.
            dos.writeByte(reqType);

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
