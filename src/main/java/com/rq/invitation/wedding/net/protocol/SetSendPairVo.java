/*
 * Builds the request body for command 1110 from two int fields and reads a single status byte back
 * from the reply. encode writes reqUserId then reqpairUserId as 4-byte big-endian ints, an 8-byte
 * body, so ids 5 and 9 become 00 00 00 05 00 00 00 09.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 配对邀请函
 */
public class SetSendPairVo extends CmdMessage {

    public SetSendPairVo() {
    }

    public int    reqUserId;//用户编号
    public int    reqpairUserId;//配对用户编号
    public byte   resStatus;

    @Override
    public short getCmd() {
        return 1110;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // Reads exactly one byte; anything after it in the stream is left unread.
        this.resStatus = dis.readByte();
    }

    @Override
    public byte[] encode() throws IOException {
        ByteArrayOutputStream ostream = null;
        DataOutputStream sos = null;
        try {
            ostream = new ByteArrayOutputStream();
            sos = new DataOutputStream(ostream);

            sos.writeInt(this.reqUserId);//用户编号
            sos.writeInt(this.reqpairUserId);//配对用户编号
            sos.flush();
            ostream.flush();
            return ostream.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing sos also closes ostream, so the second close below has no effect on the
            // array already returned.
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

}
