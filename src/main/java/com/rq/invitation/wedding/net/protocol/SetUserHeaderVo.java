/*
 * Carries a profile update for command 1105. encode writes the user id, name and sex byte, then
 * the UpFile's own encoded bytes, then the mobile, code, email and password strings; decode reads
 * a status byte followed by a file path string. Strings in both directions use writeUTF and
 * readUTF, each a 2-byte length plus modified UTF-8. Getters and setters cover only the first four
 * request fields.
 */
package com.rq.invitation.wedding.net.protocol;

import com.rq.invitation.wedding.net.rep.UpFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SetUserHeaderVo extends CmdMessage {
	public SetUserHeaderVo() {
	}

	public int reqUserId;// 用户编号
	public String reqUserName;// 用户昵称
	public byte reqSex;// 用户性别
	public UpFile reqUpFile;// 上传的文件
	public String reqMobile;// 手机号码
	public String reqCode;// 手机验证码
	public String reqEmail;// 邮箱
	public String reqPassword;// 密码

	public byte resStatus;// 返回状态
	public String resFilepath;

	@Override
	public short getCmd() {
		return 1105;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		this.resStatus = dis.readByte();// 返回状态
		// readUTF first reads the 2-byte length, so a reply holding only the status byte ends in
		// EOFException.
		this.resFilepath = dis.readUTF();

	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream ostream = null;
		DataOutputStream sos = null;
		try {
			ostream = new ByteArrayOutputStream();
			sos = new DataOutputStream(ostream);

			sos.writeInt(this.reqUserId);// 用户编号
			sos.writeUTF(this.reqUserName);// 用户昵称
			sos.writeByte(this.reqSex);// 用户性别
			// reqUpFile must be non-null; its bytes go in with no length written here.
			sos.write(reqUpFile.encode());
			// Each of these four strings must be non-null, since writeUTF throws
			// NullPointerException on null.
			sos.writeUTF(reqMobile);
			sos.writeUTF(reqCode);
			sos.writeUTF(reqEmail);
			sos.writeUTF(reqPassword);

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

	public final int getReqUserId() {
		return reqUserId;
	}

	public final void setReqUserId(int reqUserId) {
		this.reqUserId = reqUserId;
	}

	public final String getReqUserName() {
		return reqUserName;
	}

	public final void setReqUserName(String reqUserName) {
		this.reqUserName = reqUserName;
	}

	public final byte getReqSex() {
		return reqSex;
	}

	/**
	 * Returns the value just stored, unlike the other setters.
	 */
	public final byte setReqSex(byte reqSex) {
		this.reqSex = reqSex;
		return reqSex;
	}

	public final UpFile getReqUpFile() {
		return reqUpFile;
	}

	public final void setReqUpFile(UpFile reqUpFile) {
		this.reqUpFile = reqUpFile;
	}

}
