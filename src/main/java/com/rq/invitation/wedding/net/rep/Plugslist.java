/*
 * Describes one play type and its usage count, stored as a short code and an int. It also maps the
 * code to a label and an icon for display.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Plugslist extends CmdMessage {
	/*
	 * 记录玩法的类型、使用数量等 plugType short 玩法类型 =1，猜宝宝 =2，摇一摇 =3，涂鸦 useNumber
	 * int 使用数量
	 */
	// 玩法类型
	private short plugType;
	// 使用数量
	private int useNumber;

	@Override
	public void decode(DataInputStream dis) throws IOException {
		setPlugType(dis.readShort());
		setUseNumber(dis.readInt());
		// After its own two fields, decode passes the same stream to the superclass decode, so
		// whatever that reads must follow them. encode writes only the two fields.
		super.decode(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeShort(getPlugType());
			dos.writeInt(getUseNumber());
			dos.flush();
			bytes = bas.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (dos != null)
					dos.close();
				if (bas != null)
					bas.close();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		return bytes;
	}

	public String getName() {
		String name = "";
		// Codes 1 to 3 give a fixed Chinese label; any other code leaves the empty string.
		switch (plugType) {
		case 1:
			name = "猜宝宝";
			break;
		case 2:
			name = "摇一摇";
			break;
		case 3:
			name = "涂鸦";
			break;
		default:
			break;
		}
		return name;
	}

	public int getDrawable() {
		// All three known codes map to the same icon. Any other code returns 0, which is not a
		// valid resource id.
		int resid = 0;
		switch (plugType) {
		case 1:
			resid = R.drawable.icon_browse_baby;
			break;
		case 2:
			resid = R.drawable.icon_browse_baby;
			break;
		case 3:
			resid = R.drawable.icon_browse_baby;
			break;
		default:
			break;
		}
		return resid;
	}

	public final short getPlugType() {
		return plugType;
	}

	/**
	 * @param plugType
	 *            the plugType to set
	 */
	public final void setPlugType(short plugType) {
		this.plugType = plugType;
	}

	public final int getUseNumber() {
		return useNumber;
	}

	/**
	 * @param useNumber
	 *            the useNumber to set
	 */
	public final void setUseNumber(int useNumber) {
		this.useNumber = useNumber;
	}

}
