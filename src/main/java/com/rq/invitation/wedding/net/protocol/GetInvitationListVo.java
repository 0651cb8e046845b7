/*
 * Builds the command 1201 invitation-list request, which carries a user ID, an invitation code, a
 * search type and paging, and parses the paged reply into InvitationListInfo entries. encode and
 * decode are independent: one reads only the req fields and the other writes only the res fields.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.InvitationListInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @ClassName: GetInvitationListVo
 * @Description: 喜帖列表
 */

public class GetInvitationListVo extends CmdMessage {
    public int reqUserId;// [int]请求发出者的用户ID

    public String reqInvCode;// [String]喜帖码

    public byte reqSearchType;// [byte]搜索类型

    public int reqPage;// [int]请求页

    public int reqPageRow;// [int]每页行数

    public int resListLength;// [int]返回个数

    public int resTotalrow;// [int]总个数

    public int resTotalpage;// [int]总页数

    public ArrayList<InvitationListInfo> resNvitationList;

    @Override
    public short getCmd() {
        return 1201;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // The header holds the count, then total pages, then total rows; the entries follow at
        // once, and each consumes its own bytes.
        resListLength = dis.readInt();
        resTotalpage = dis.readInt();
        resTotalrow = dis.readInt();
        resNvitationList = new ArrayList<InvitationListInfo>();
        for (int i = 0; i < resListLength; i++) {
            InvitationListInfo nli = new InvitationListInfo();
            nli.decode(dis);
            resNvitationList.add(nli);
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
            // writeUTF writes a two-byte length and then modified UTF-8, so with code "AB" the
            // body is 4 + 4 + 1 + 4 + 4 = 17 bytes; a null code throws NullPointerException.
            dos.writeUTF(reqInvCode);
            dos.writeByte(reqSearchType);
            dos.writeInt(reqPage);
            dos.writeInt(reqPageRow);

            dos.flush();
            baos.flush();
            b = baos.toByteArray();
        } catch (IOException e) {
            // Rethrowing keeps the failure visible to the caller; b is assigned only on success,
            // so the return is reached only with a complete array.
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
