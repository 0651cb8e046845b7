/*
 * Carries a table-management request made of one user id, a join count and a status, as a fixed
 * ten-byte message. decode and encode use the same field order: user id, then join number, then
 * status. That order differs from the declaration order, so both methods must change together.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SetTablePeople extends CmdMessage {
	
	public int reqJoinNumber;   //需要设置的，参与桌管理的人数
	
	public int reqUserId;       //需要设置的，参与桌管理的用户
	
	public short reqStatus;     //需要设置的状态

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// decode needs at least 10 bytes in the stream, or DataInputStream throws EOFException
		// partway through.
		this.setReqUserId(dis.readInt());
		this.setReqJoinNumber(dis.readInt());
		this.setReqStatus(dis.readShort());
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] valByte=null;   
        ByteArrayOutputStream bas=new  ByteArrayOutputStream();   
        DataOutputStream  dos=new DataOutputStream(bas);   
        try {   
        	// Ints and shorts are written big-endian, giving 4 + 4 + 2 = 10 bytes in total.
        	dos.writeInt(this.getReqUserId());
        	dos.writeInt(this.getReqJoinNumber());
        	dos.writeShort(this.getReqStatus());
        	// The bytes are taken before the streams close. DataOutputStream writes straight
        	// through to bas, so no flush is needed first.
        	valByte = bas.toByteArray();
        } catch (IOException e) {   
           throw  e;   
        } finally {   
           try {   
               // A failure while closing is only printed, and the encoded bytes are still
               // returned.
               if(dos!=null)dos.close();   
               if(bas!=null)bas.close();     
              } catch (Exception e) {   
               e.printStackTrace();   
           }   
        }   
        return valByte;   
	}

	public int getReqJoinNumber() {
		return reqJoinNumber;
	}

	public void setReqJoinNumber(int reqJoinNumber) {
		this.reqJoinNumber = reqJoinNumber;
	}

	public int getReqUserId() {
		return reqUserId;
	}

	public void setReqUserId(int reqUserId) {
		this.reqUserId = reqUserId;
	}

	public short getReqStatus() {
		return reqStatus;
	}

	public void setReqStatus(short reqStatus) {
		this.reqStatus = reqStatus;
	}

}
