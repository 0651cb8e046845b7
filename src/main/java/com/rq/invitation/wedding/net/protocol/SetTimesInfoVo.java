/*
 * Packs a timeline entry for command 1208 in a fixed order: three ints, five strings written
 * through Tools.writeUTF, the audio UpFile's own encoding, a picture count, and then each photo
 * UpFile's encoding. The reply is decoded as an int invitation id, then a status byte. Nothing in
 * the body labels the fields, so this write order must match the order the receiver reads.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 时光轴信息上传
 */
public class SetTimesInfoVo extends CmdMessage {
    public SetTimesInfoVo() {
    }

    public int            reqTimesId;//时光轴编号
    public int            reqInvitationId;//项目编号
    public int            reqUserId;//用户编号
    public String         reqDate;//美好时光（日期）
    public String         reqTitle;//标题
    public String         reqLocation;//地址
    public String         reqAddX;//x坐标
    public String         reqAddY;//y坐标
    public UpFile         reqRedio;//音频
    public int            reqPicNumber;//图片数量
    public ArrayList<UpFile> reqUpfile;//相片文件

    public byte           resStatus;
    public int            resInvitationId;

    @Override
    public void decode(DataInputStream dis) throws IOException {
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

            sos.writeInt(this.reqTimesId);//时光轴编号
            sos.writeInt(this.reqInvitationId);//项目编号
            sos.writeInt(this.reqUserId);//用户编号
            Tools.writeUTF(sos, reqDate);
            Tools.writeUTF(sos, reqTitle);
            Tools.writeUTF(sos, reqLocation);
            Tools.writeUTF(sos, reqAddX);
            Tools.writeUTF(sos, reqAddY);
            // The audio's encoded bytes are appended as they come, with no length written here, so
            // reqRedio must be non-null before encode is called.
            sos.write(reqRedio.encode());
            // reqPicNumber is written as given; the loop below writes every element of reqUpfile
            // regardless of that count.
            sos.writeInt(reqPicNumber);//图片数量
            // reqUpfile must be non-null; an empty list writes no photo bytes after the count.
            for (UpFile upFile : reqUpfile) {
                sos.write(upFile.encode());
            }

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
        return 1208;
    }

}
