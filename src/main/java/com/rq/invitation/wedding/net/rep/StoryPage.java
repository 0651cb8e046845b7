/*
 * Describes one page of a template: background and picture URLs, picture and text-box placement,
 * font settings, and positions for the time, address, signature and call fields. decode and encode
 * share one fixed field order, so adding a field means changing both at the same place.
 * getContentValues and setStoryByCursor map the same set of columns in both directions. fontPos
 * and the upload fields (touch area, isChanged, upStory, upSmallStory, savePath) live only in the
 * object or on the wire, not in the row.
 */
package com.rq.invitation.wedding.net.rep;

import android.content.ContentValues;
import android.database.Cursor;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 具体的页面信息
 *
 */
public class StoryPage extends CmdMessage {

	/**
	 * 此页是此模板中第几页
	 */
	public int page;
	
	/**
	 * 此页的背景图片
	 */
	public String pageBack;
	
	/**
	 * 此页编辑栏背景图片
	 */
	public String picUrl;
	
	/**
	 * 此页编辑缩略图
	 */
	public String storyPicUrl;
	
	/*图片位置和大小*/
	public String picX;
	public String picY;
	public int picHeight;
	public int picWidth;
	
	//脚本说明
	public String script;
	
	//内容文本的信息
	public int contentSize;
	public String contentX;
	public String contentY;
	public int contentHeight;
	public int contentWidth;
	public String fontColor;
	public int fontSize;
	public int fontPos;
	
	//页面的其他的信息
	public String time_x;
	public String time_y;
	public String address_x;
	public String address_y;
	public String sign_x;
	public String sign_y;
	public String call_x;
	public String call_y;
	
	/*上传模板时，每页图片等处理东西的记载*/ 
	public int touchHeight;
	public int touchWidth;
	public int touchX;
	public int touchY;
	
	/**
	 * Not read or written by any method in this class; only other code sets or reads it.
	 */
	public boolean isChanged;
	
	public UpFile upStory;
	public UpFile upSmallStory;
	
	public String savePath;
	
	/**
	 * 构建此页用于插入数据库的ContentValues.
	 */ 
	public ContentValues getContentValues()
	{
		// The keys here must match the column names read in setStoryByCursor for a stored row to
		// load back.
		ContentValues cv = new ContentValues();
		
		cv.put("page_index", page);
		cv.put("pagebackurl", pageBack);
		cv.put("picurl", picUrl);
		
		cv.put("story_pic_url", storyPicUrl);
		cv.put("picx", picX);
		cv.put("picy", picY);
		cv.put("pich", picHeight);
		cv.put("picw", picWidth);
		
		cv.put("timex", time_x);
		cv.put("timey", time_y);
		cv.put("callx", call_x);
		cv.put("cally", call_y);
		cv.put("signx", sign_x);
		cv.put("signy", sign_y);
		cv.put("addx", address_x);
		cv.put("addy", address_y);
		
		// fontPos is not stored, so a page loaded from the database keeps whatever fontPos the
		// object already had (0 for a new object).
		cv.put("script", script);
		cv.put("content_size", contentSize);
		cv.put("contentx", contentX);
		cv.put("contenty", contentY);
		cv.put("contenth", contentHeight);
		cv.put("contentw", contentWidth);
		cv.put("fontcolor", fontColor);
		cv.put("fontsize", fontSize);
	
		return cv;
	}
	/**
	 * 根据数据库游标设置页面信息
	 * @param c
	 */
	public void setStoryByCursor( Cursor c)
	{
		// Each column is looked up by name. A column missing from the cursor gives -1 and its
		// field is left as is, so a partial projection fills only the fields it selects.
		int id_page = c.getColumnIndex("page_index");
		int id_pageBack = c.getColumnIndex("pagebackurl");
		int id_picUrl = c.getColumnIndex("picurl");
		int id_storyPicUrl = c.getColumnIndex("story_pic_url");
		int id_picX = c.getColumnIndex("picx");
		int id_picY = c.getColumnIndex("picy");
		int id_picHeight = c.getColumnIndex("pich");
		int id_picWidth = c.getColumnIndex("picw");
		int id_script = c.getColumnIndex("script");
		int id_contentSize = c.getColumnIndex("content_size");
		int id_contentX = c.getColumnIndex("contentx");
		int id_contentY = c.getColumnIndex("contenty");
		int id_contentHeight = c.getColumnIndex("contenth");
		int id_contentWidth = c.getColumnIndex("contentw");
		int id_fontColor = c.getColumnIndex("fontcolor");
		int id_fontSize = c.getColumnIndex("fontsize");
		int id_time_x = c.getColumnIndex("timex");
		int id_time_y = c.getColumnIndex("timey");
		int id_call_x = c.getColumnIndex("callx");
		int id_call_y = c.getColumnIndex("cally");
		int id_sign_x = c.getColumnIndex("signx");
		int id_sign_y = c.getColumnIndex("signy");
		int id_address_x = c.getColumnIndex("addx");
		int id_address_y = c.getColumnIndex("addy");
		if(id_page != -1)
			page = c.getInt(id_page);
		
		if(id_pageBack != -1)
			pageBack = c.getString(id_pageBack);
		
		if(id_picUrl != -1)
			picUrl = c.getString(id_picUrl);
		
		if(id_storyPicUrl != -1)
			storyPicUrl = c.getString(id_storyPicUrl);
		
		// picX and picY are read as strings, matching how getContentValues stored them.
		if(id_picX != -1)
			picX = c.getString(id_picX);
		
		if(id_picY != -1)
			picY = c.getString(id_picY);
		
		if(id_picHeight != -1)
			picHeight = c.getInt(id_picHeight);
		
		if(id_picWidth != -1)
			picWidth = c.getInt(id_picWidth);
		
		if(id_script != -1)
			script = c.getString(id_script);
		
		if(id_contentSize != -1)
			contentSize = c.getInt(id_contentSize);
		
		if(id_contentX != -1)
			contentX = c.getString(id_contentX);
		
		if(id_contentY != -1)
			contentY = c.getString(id_contentY);
		
		if(id_contentHeight != -1)
			contentHeight = c.getInt(id_contentHeight);
		
		if(id_contentWidth != -1)
			contentWidth = c.getInt(id_contentWidth);
		
		if(id_fontColor != -1)
			fontColor = c.getString(id_fontColor);
		
		if(id_fontSize != -1)
			fontSize = c.getInt(id_fontSize);
		
		if(id_time_x != -1)
			time_x = c.getString(id_time_x);
		
		if(id_time_y != -1)
			time_y = c.getString(id_time_y);
		
		if(id_call_x != -1)
			call_x = c.getString(id_call_x);
		
		if(id_call_y != -1)
			call_y = c.getString(id_call_y);
		
		if(id_sign_x != -1)
			sign_x = c.getString(id_sign_x);
		
		if(id_sign_y != -1)
			sign_y = c.getString(id_sign_y);
		
		if(id_address_x != -1)
			address_x = c.getString(id_address_x);
		
		if(id_address_y != -1)
			address_y = c.getString(id_address_y);
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		// Reads 25 values in the same order encode writes them. That is 8 four-byte big-endian
		// ints and 17 strings read through Tools.readUTF.
		page = dis.readInt();
		pageBack = Tools.readUTF(dis);
		picUrl = Tools.readUTF(dis);
		storyPicUrl = Tools.readUTF(dis);
		picX = Tools.readUTF(dis);
		picY = Tools.readUTF(dis);
		picHeight = dis.readInt();
		picWidth = dis.readInt();
		script = Tools.readUTF(dis);
		contentSize = dis.readInt();
		contentX = Tools.readUTF(dis);
		contentY = Tools.readUTF(dis);
		contentHeight = dis.readInt();
		contentWidth = dis.readInt();
		fontColor = Tools.readUTF(dis);
		fontSize = dis.readInt();
		// fontPos travels on the wire between fontSize and the time coordinates, even though the
		// row form leaves it out.
		fontPos = dis.readInt();
		// The order here is time, address, sign, call, which differs from getContentValues. Only
		// this wire order has to match encode.
		time_x = Tools.readUTF(dis);
		time_y = Tools.readUTF(dis);
		address_x = Tools.readUTF(dis);
		address_y = Tools.readUTF(dis);
		sign_x = Tools.readUTF(dis);
		sign_y = Tools.readUTF(dis);
		call_x = Tools.readUTF(dis);
		call_y = Tools.readUTF(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas=new  ByteArrayOutputStream();   
        
		DataOutputStream  dos=new DataOutputStream(bas);   
		byte[] valByte = null;
        try {   
			// Mirrors decode field for field: the 8 ints take 32 bytes, followed or interleaved
			// with the 17 strings written by Tools.writeUTF.
			dos.writeInt(page);
			Tools.writeUTF(dos, pageBack);
			Tools.writeUTF(dos, picUrl);
			Tools.writeUTF(dos, storyPicUrl);
			Tools.writeUTF(dos, picX);
			Tools.writeUTF(dos, picY);
			dos.writeInt(picHeight);
			dos.writeInt(picWidth);
			Tools.writeUTF(dos, script);
			dos.writeInt(contentSize);
			Tools.writeUTF(dos, contentX);
			Tools.writeUTF(dos, contentY);
			dos.writeInt(contentHeight);
			dos.writeInt(contentWidth);
			Tools.writeUTF(dos, fontColor);
			dos.writeInt(fontSize);
			dos.writeInt(fontPos);
			Tools.writeUTF(dos, time_x);
			Tools.writeUTF(dos, time_y);
			Tools.writeUTF(dos, address_x);
			Tools.writeUTF(dos, address_y);
			Tools.writeUTF(dos, sign_x);
			Tools.writeUTF(dos, sign_y);
			Tools.writeUTF(dos, call_x);
			Tools.writeUTF(dos, call_y);
			
			// Taken before close. DataOutputStream buffers nothing of its own, so every written
			// byte is already in bas.
			valByte = bas.toByteArray();
		} catch (IOException e) {   
           throw  e;  
        } finally {
        	  
           try {   
               // A failure while closing is only printed, and the bytes are still returned.
               if(dos!=null)dos.close();
               if(bas!=null)bas.close();  
              } catch (Exception e) {   
               e.printStackTrace();   
           } 
        } 
        return valByte;  
	}
}
