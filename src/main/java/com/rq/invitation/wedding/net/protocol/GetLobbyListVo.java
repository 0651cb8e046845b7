/*
 * Requests one page of lobby posts for an invitation (command 1210) and decodes the reply. Unlike
 * the other paged replies, this one begins with an extra last-viewed index before the page totals
 * and the entry count.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.LobbyForum;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @ClassName: GetLobbyListVo
 * @Description: 喜帖大堂列表
 */

public class GetLobbyListVo extends CmdMessage {
    public int reqInvtationId;// [int]请求发出者的喜帖ID

    public int reqPage;// [int]请求页

    public int reqPageRow;// [int]每页行数

    public int resLastrow;// [int]上次浏览的最后索引

    public int resTotalrow;// [int]总个数

    public int resTotalpage;// [int]总页数

    public int resListLength;// [int]返回个数

    public ArrayList<LobbyForum> lobbyForumList;

    @Override
    public short getCmd() {
        return 1210;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // There are four header ints in wire order: last index, total pages, total rows and count.
        // Any other read order would put values in the wrong fields and shift every LobbyForum
        // read.
        resLastrow = dis.readInt();
        resTotalpage = dis.readInt();
        resTotalrow = dis.readInt();
        resListLength = dis.readInt();
        // Each decode replaces any earlier list with a new one.
        lobbyForumList = new ArrayList<LobbyForum>();
        // The loop relies on the count; zero or a negative count gives an empty list.
        for (int i = 0; i < resListLength; i++) {
            LobbyForum nli = new LobbyForum();
            nli.decode(dis);
            lobbyForumList.add(nli);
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
            // The request body is 12 bytes: invitation ID, page and rows per page.
            dos.writeInt(reqInvtationId);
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
