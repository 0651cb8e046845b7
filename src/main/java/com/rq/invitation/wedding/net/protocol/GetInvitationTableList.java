/*
 * Sends the command 1223 self-service seating request, keyed by an invitation ID and a user ID,
 * and decodes the table's maximum headcount and a list of GetTableList entries. Each decode also
 * logs the parsed list as JSON.
 */
package com.rq.invitation.wedding.net.protocol;

import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * @ClassName: GetInvitationTableList
 * @Description: 自助选座---XX桌的出席人员
 */

public class GetInvitationTableList extends CmdMessage {

    public int reqInvtationId;// [int]请求发出者的喜帖ID

    public int reqUserId;// [int]请求发出者的用户ID

    public int resTablePeoples;//     [int]桌最大人数

    public int resTableListLength;//     [int]出现人员个数
    public ArrayList<GetTableList> resmtableList;

    @Override
    public short getCmd() {
        return 1223;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // The reply starts with the maximum seats and then the entry count, and this read order is
        // fixed by the wire layout.
        resTablePeoples = dis.readInt();
        resTableListLength = dis.readInt();
        resmtableList = new ArrayList<GetTableList>();
        // Each GetTableList consumes its own bytes, so a count that disagrees with the data shifts
        // every later read; zero or less gives an empty list.
        for (int i = 0; i < resTableListLength; i++) {
            GetTableList tablelist = new GetTableList();
            tablelist.decode(dis);
            resmtableList.add(tablelist);
        }
        // Serializes the whole list with a new Gson on every decode and logs it at info level
        // under the "tablelist" tag.
        Log.i("tablelist", new Gson().toJson(resmtableList));

    }

    @Override
    public byte[] encode() throws IOException {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] b;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // The body is eight bytes: the invitation ID, then the user ID.
            dos.writeInt(reqInvtationId);
            dos.writeInt(reqUserId);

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
