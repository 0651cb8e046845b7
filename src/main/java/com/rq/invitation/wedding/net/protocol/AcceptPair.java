/*
 * Message for command CMD_ACCEPT_PAIR (1116). The caller fills the req fields before encode, and
 * decode then fills resStatus from the reply. encode writes reqUserId and reqsendPairUserId as
 * big-endian ints followed by the reqDoType byte, 9 bytes in all. decode consumes a single status
 * byte.
 */
package com.rq.invitation.wedding.net.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AcceptPair extends CmdMessage {

    public int reqUserId;//用户Id
    public int reqsendPairUserId;//发起邮箱用户id
    public byte reqDoType;//1为同意，2为拒绝
    /**
     * Filled only by decode.
     */
    public byte resStatus;

    @Override
    public short getCmd() {

        return CMD_ACCEPT_PAIR;
    }

    @Override
    public void decode(DataInputStream is) throws IOException {

        resStatus = is.readByte();
    }

    @Override
    public byte[] encode() throws IOException {

        ByteArrayOutputStream baos = null;
        DataOutputStream os = null;
        try {
            baos = new ByteArrayOutputStream();
            os = new DataOutputStream(baos);
            os.writeInt(reqUserId);
            os.writeInt(reqsendPairUserId);
            os.writeByte(reqDoType);
            os.flush();
            baos.flush();
            // Always 9 bytes: two 4-byte ints and one byte.
            return baos.toByteArray();
        } catch (IOException exception) {
            exception.printStackTrace();
            // The exception is rethrown after logging so the caller sees the failure; finally
            // still closes both streams.
            throw exception;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
