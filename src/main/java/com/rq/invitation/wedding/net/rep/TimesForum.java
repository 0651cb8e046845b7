/*
 * Holds one comment: its id, sender id, sender name and avatar, content type, text, time, and the
 * id it replies to. decode and encode walk these eight values in the same order: two ints, two
 * strings, an int, two strings and a final int. The getters and setters are plain field access.
 * Marking some of them final only stops subclasses from overriding them.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 评论信息：发送者、内容类型、评论内容、时间及被回复的ID.
 */
public class TimesForum extends CmdMessage  {

	private int forumId;//评论ID
	
	private int forumSender;//发送者
	
	private String senderName;//发送者名称

	private String forumContent;//评论内容
	
	private String senderHeader;//发送者头像
	
	private String forumTime;//评论内容时间
	
	private int contentType;//内容类型
	
	private int replyId;//用于回复功能，记录被回复的ID号
	
	public final int getContentType() {
		return contentType;
	}

	public final void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public final int getForumSender() {
		return forumSender;
	}

	public final void setForumSender(int forumSender) {
		this.forumSender = forumSender;
	}

	public final String getSenderHeader() {
		return senderHeader;
	}

	public final void setSenderHeader(String senderHeader) {
		this.senderHeader = senderHeader;
	}
	
	@Override
	public void decode(DataInputStream dis) throws IOException {
		// All four strings are read through Tools.readUTF. Each int takes four big-endian bytes.
		this.setForumId(dis.readInt());
		this.setForumSender(dis.readInt());
		this.setSenderName(Tools.readUTF(dis));
		this.setSenderHeader(Tools.readUTF(dis));
		this.setContentType(dis.readInt());
		this.setForumContent(Tools.readUTF(dis));
		this.setForumTime(Tools.readUTF(dis));
		this.setReplyId(dis.readInt());
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	@Override
	public byte[] encode() throws IOException {
		byte[] valByte=null;   
        ByteArrayOutputStream bas=new  ByteArrayOutputStream();   
        DataOutputStream  dos=new DataOutputStream(bas);   
        try {  
        	dos.writeInt(this.getForumId());
        	dos.writeInt(this.getForumSender());
        	// The sender name is written with Tools.writeUTF, like the strings read in decode.
        	Tools.writeUTF(dos, this.getSenderName());
        	// DataOutputStream.writeUTF writes a two-byte length, then modified UTF-8. It throws
        	// NullPointerException for a null string and UTFDataFormatException past 65535 encoded
        	// bytes.
        	dos.writeUTF(this.getSenderHeader());
        	dos.writeInt(this.getContentType());
        	dos.writeUTF(this.getForumContent());//评论内容
        	dos.writeUTF(this.getForumTime());//评论内容时间
        	// replyId is the last four bytes of the message, matching the final read in decode.
        	dos.writeInt(this.getReplyId());
        	valByte = bas.toByteArray();
        } catch (IOException e) {   
           throw  e;   
        } finally {   
           try {   
               // A failure while closing is printed, and the encoded bytes are still returned.
               if(dos!=null)dos.close();   
               if(bas!=null)bas.close();     
              } catch (Exception e) {   
               e.printStackTrace();   
           }   
        }   
        return valByte;   
	}

	public int getForumId() {
		return forumId;
	}

	public void setForumId(int forumId) {
		this.forumId = forumId;
	}

	public String getForumContent() {
		return forumContent;
	}

	public void setForumContent(String forumContent) {
		this.forumContent = forumContent;
	}

	public final String getForumTime() {
		return forumTime;
	}

	public final void setForumTime(String forumTime) {
		this.forumTime = forumTime;
	}

	public final int getReplyId() {
		return replyId;
	}

	public final void setReplyId(int replyId) {
		this.replyId = replyId;
	}
}
