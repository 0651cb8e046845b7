/*
 * Decodes and encodes a play-type result page. It holds a type code and a counted run of
 * PlugAnswer records, then a counted run of PlugUser records, with the page and row totals sitting
 * between the user count and the users. Each nested record reads or writes its own bytes on the
 * same stream.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Plug  extends CmdMessage {
	/*
	 * plugType short 玩法类型 answerNumber Int 答案数量 answerList 答案记录 userListNumber Int 用户数量 userList
	 * 用户记录
	 */
	public short plugType;
	public ArrayList<PlugUser> userList;
	public ArrayList<PlugAnswer> answerList;
	public int  answerNumber;
	public int userListNumber;
	public int totalpage;
	public int totalrow;//总页数 总记录数
	@Override
	public void decode(DataInputStream dis) throws IOException {
		plugType=dis.readShort();
		answerNumber=dis.readInt();
		answerList=new ArrayList<PlugAnswer>();
		int temp=0;
		// A count of zero or less reads no records.
		while(temp<answerNumber){
			PlugAnswer plugAnswer=new PlugAnswer();
			plugAnswer.decode(dis);
			answerList.add(plugAnswer);
			temp++;
		}
		userListNumber=dis.readInt();
		totalpage = dis.readInt();
		totalrow = dis.readInt();
		userList = new ArrayList<PlugUser>();
		int temp2 = 0;
		while (temp2 < userListNumber) {
			PlugUser plugUser = new PlugUser();
			plugUser.decode(dis);
			userList.add(plugUser);
			temp2++;
		}

	}
	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeShort(plugType);
			// The stored counts are written, not the list sizes. After editing a list, set the
			// matching count too, or a decoder will read the wrong number of records.
			dos.writeInt(answerNumber);
			for(PlugAnswer plugAnswer:answerList){
				dos.write(plugAnswer.encode());;
			}
			dos.writeInt(userListNumber);
			dos.writeInt(totalpage);
			dos.writeInt(totalrow);
			for(PlugUser plugUser:userList){
				dos.write(plugUser.encode());;
			}
			byte[] bytes = bas.toByteArray();
			return bytes;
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
	}
}
