/*
 * Serializes a seating assignment for command 1213 and parses the reply. encode writes the
 * invitation id, then the table id and notes through Tools.writeUTF, then the reqIsReady flag and
 * the people count, and, only when the flag is 0, one fixed-size entry per list member. decode
 * reads back an int id, a string table id and a status byte in that order.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.SetTablePeople;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 设置人员列表
 */
public class SetTablePeopleVo extends CmdMessage {

    public SetTablePeopleVo() {
    }

    public int                   reqInvitationId;//项目编号
    public String                reqTableId;//席位编号
    public String                reqNotes;//备注信息
    public byte                  reqIsReady;//是否全部随机
    public int                   reqPeopleNumber;//人员数量
    public ArrayList<SetTablePeople>     reqPeopleList;//用户列表编辑

    public byte                  resStatus;
    public int                   resInvitationId;
    public String                resTableId;

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // Fields are read in wire order, which differs from declaration order: id, table string,
        // then status.
        this.resInvitationId = dis.readInt();
        this.resTableId = Tools.readUTF(dis);
        this.resStatus = dis.readByte();

    }

    @Override
    public byte[] encode() throws IOException {

        ByteArrayOutputStream ostream = null;
        DataOutputStream sos = null;
        try {
            ostream = new ByteArrayOutputStream();
            sos = new DataOutputStream(ostream);

            sos.writeInt(this.reqInvitationId);//项目编号
            Tools.writeUTF(sos, reqTableId);//位置列表信息
            Tools.writeUTF(sos, reqNotes);//备注信息
            sos.writeByte(reqIsReady);
            // reqPeopleNumber is written as given; it is not checked against reqPeopleList's size.
            sos.writeInt(reqPeopleNumber);//人员数量

            // 仅在 reqIsReady 为 0 时写入人员列表
            if (reqIsReady == 0)
            {
                // Each entry takes 10 bytes, two 4-byte ints and a 2-byte short, so three people
                // add 30 bytes; reqPeopleList must be non-null when reqIsReady is 0.
                for (int i = 0; i < reqPeopleList.size(); i++) {
                    SetTablePeople people = reqPeopleList.get(i);//人员信息
                    sos.writeInt(people.getReqUserId());
                    sos.writeInt(people.getReqJoinNumber());
                    sos.writeShort(people.getReqStatus());
                }

            }
            sos.flush();
            ostream.flush();
            // toByteArray returns a copy taken before the finally block closes the streams.
            return ostream.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (sos != null) {
            try {
                sos.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
            if (ostream != null) {
            try {
                ostream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    }

    @Override
    public short getCmd() {
        return 1213;
    }

}
