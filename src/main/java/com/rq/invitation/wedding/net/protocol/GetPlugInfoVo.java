/*
 * Requests plugin data for an invitation (command 1219), with a plugin type and paging, and
 * decodes a single Plug object rather than a list.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.Plug;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @ClassName: GetPlugInfoVo
 * @Description: 获取插件信息
 */

public class GetPlugInfoVo extends CmdMessage {

    public int reqInvitationId;

    // sent as a short
    public int reqPlugType;

    public int reqPage;

    public int reqPageRow;

    public Plug resPlug;


    @Override
    public short getCmd() {
        return 1219;
    }

    @Override
    public void decode(DataInputStream dis) throws IOException {
        // The whole reply body goes to Plug.decode; no count or header is read here.
        resPlug = new Plug();
        resPlug.decode(dis);
    }

    @Override
    public byte[] encode() throws IOException {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] b;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(reqInvitationId);
            // Only the low 16 bits are written, so 70000 is sent as 4464, and the request is 4 + 2
            // + 4 + 4 = 14 bytes.
            dos.writeShort(reqPlugType);
            dos.writeInt(reqPage);
            dos.writeInt(reqPageRow);

            dos.flush();
            baos.flush();
            b = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing happens after b is taken, and a failed close is only printed, so it never
            // discards an array that was already built.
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
