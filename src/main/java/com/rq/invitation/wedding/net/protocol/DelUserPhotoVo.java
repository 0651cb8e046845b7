/*
 * Message for command CMD_DEL_USER_PHOTO (1234), which removes photos from an invitation. encode
 * writes reqInvtationId, then reqListLength, then the id of each InvitationPhoto in reqList, all
 * as big-endian ints. decode reads one status byte into resStatus.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.InvitationPhoto;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DelUserPhotoVo extends CmdMessage {

    public int reqInvtationId;
    /**
     * Written as given, not taken from reqList.size(), so the caller must keep the two equal.
     */
    public int reqListLength;
    public byte resStatus;
    public ArrayList<InvitationPhoto> reqList;

    @Override
    public void decode(DataInputStream is) throws IOException {

        resStatus = is.readByte();
    }

    @Override
    public short getCmd() {

        return CMD_DEL_USER_PHOTO;
    }

    @Override
    public byte[] encode() throws IOException {

        ByteArrayOutputStream baos = null;
        DataOutputStream os = null;
        try {
            baos = new ByteArrayOutputStream();
            os = new DataOutputStream(baos);
            os.writeInt(reqInvtationId);
            os.writeInt(reqListLength);
            // With two photos, ids 7 and 9, the body is 4 + 4 + 8 = 16 bytes. A null reqList makes
            // this loop throw a NullPointerException out of encode after finally runs.
            for (InvitationPhoto invitationPhoto : reqList) {
                os.writeInt(invitationPhoto.id);
            }
            os.flush();
            baos.flush();
            return baos.toByteArray();
        } catch (IOException exception) {
            exception.printStackTrace();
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
