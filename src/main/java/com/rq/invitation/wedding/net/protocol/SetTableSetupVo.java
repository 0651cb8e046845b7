/*
 * Encodes a table setup request for command 1212 as three 4-byte ints: invitation id, table count
 * and seating value, a fixed 12-byte body. It decodes a reply of an int invitation id followed by
 * a status byte.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 初始化
 */
public class SetTableSetupVo extends CmdMessage {

    public SetTableSetupVo() {
    }

    public int    reqInvitationId;// 项目编号
    public int    reqTables;//桌数
    public int    reqSeatings;//人员座位分配

    public byte   resStatus;//返回状态
    public int    resInvitationId;//项目编号

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // The reply's id comes first and the status byte second; swapping these reads would
        // misalign both fields.
        this.resInvitationId = dis.readInt();//项目编号
        this.resStatus = dis.readByte();//返回状态

    }

    @Override
    public byte[] encode() throws IOException {
        ByteArrayOutputStream ostream = null;
        DataOutputStream sos = null;
        try {
            ostream = new ByteArrayOutputStream();
            sos = new DataOutputStream(ostream);

            sos.writeInt(this.reqInvitationId);//项目编号
            sos.writeInt(this.reqTables);//桌数
            // reqSeatings is written as a plain int with no range check, so any value, including
            // zero or a negative, is sent unchanged.
            sos.writeInt(this.reqSeatings);

            sos.flush();
            ostream.flush();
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
        return 1212;
    }

}
