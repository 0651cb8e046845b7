/*
 * Photo upload: the request is the invitation id, the photo count, then each UpFile's encoded
 * bytes in list order; the reply is a count followed by that many new photo ids as ints.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 上传相册相片。SocketConnector.connect(String,int,UpUserPhotoVo) 自己写这一帧
 * （逐个文件从磁盘读出），encode 只在文件已读入时给出同样的字节。
 */
public class UpUserPhotoVo extends CmdMessage {
	public int reqInvitationId;// 喜帖编号
	public int reqListLength;// 相片个数，须与列表一致
	public ArrayList<UpFile> reqPhotoList;

	public int resIdListLength;// 上传成功的个数
	public int[] resIdList;// 新相片的编号

	@Override
	public short getCmd() {
		return CMD_UP_USER_PHOTO;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		resIdListLength = dis.readInt();
		// A negative count gives an empty array and no further reads, so -1 reads nothing more,
		// while a count of 3 reads three ints.
		resIdList = new int[resIdListLength > 0 ? resIdListLength : 0];
		for (int i = 0; i < resIdList.length; i++) {
			resIdList[i] = dis.readInt();
		}
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(reqInvitationId);
			// reqListLength is written as given, whatever the size of reqPhotoList.
			dos.writeInt(reqListLength);
			for (UpFile upFile : reqPhotoList) {
				dos.write(upFile.encode());
			}
			dos.flush();
			return baos.toByteArray();
		} finally {
			dos.close();
		}
	}
}
