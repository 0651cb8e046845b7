/*
 * Sends a feedback message for command 1109 as a 4-byte user id followed by the email and content
 * strings, and reads back only a status byte.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 意见反馈
 */
public class SetUserFeedbackVo extends CmdMessage {
    public SetUserFeedbackVo() {
    }

    public int         reqUserId;
    public String      reqEmail;
    public String      reqContent;

    public byte        resStatus;

    @Override
    public void decode(DataInputStream dis) throws IOException {
        this.resStatus = dis.readByte();//返回状态

    }

    @Override
    public byte[] encode() throws IOException {
        ByteArrayOutputStream ostream = null;
        DataOutputStream sos = null;
        try {
            ostream = new ByteArrayOutputStream();
            sos = new DataOutputStream(ostream);

            sos.writeInt(this.reqUserId);//用户编号
            // DataOutputStream.writeUTF puts a 2-byte length before modified UTF-8, so an email of
            // five ASCII characters takes 7 bytes. A null string throws NullPointerException, and
            // one encoding past 65535 bytes throws UTFDataFormatException.
            sos.writeUTF(this.reqEmail); //用户邮箱
            sos.writeUTF(this.reqContent);//用户内容

            sos.flush();
            ostream.flush();
            return ostream.toByteArray();
        } catch (IOException ex) {
            // The failure is printed and rethrown, so callers still see the IOException.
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
        return 1109;
    }

}
