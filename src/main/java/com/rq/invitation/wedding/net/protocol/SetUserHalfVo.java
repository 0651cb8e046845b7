/*
 * Encodes a nickname change for command 1106 as a 4-byte user id followed by reqUserName written
 * through Tools.writeUTF, and reads a single status byte back; encode adds an inner try around the
 * two field writes.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 修改用户昵称
 */
public class SetUserHalfVo extends CmdMessage {

    public SetUserHalfVo() {
    }

    public int    reqUserId;//用户编号
    public String reqUserName;//用户昵称

    public byte   resStatus;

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

            // Any exception from these two writes is passed on to the outer catch as an
            // IOException, so no partial message is returned.
            try {
                sos.writeInt(this.reqUserId);//用户编号

                Tools.writeUTF(sos, this.reqUserName);//用户昵称
            } catch (Exception e) {
                // An IOException is rethrown as it is; any other exception, such as a runtime one,
                // is wrapped with the original kept as the cause.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
            sos.flush();
            ostream.flush();
            return ostream.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing sos closes ostream as well, and closing a ByteArrayOutputStream has no
            // effect, so the returned bytes stay valid.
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
        return 1106;
    }

}
