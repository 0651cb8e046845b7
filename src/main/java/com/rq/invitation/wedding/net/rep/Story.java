/*
 * Holds a template's header (id, name, page count, free flag, cover picture) with its list of
 * StoryPage objects, and moves it between the binary protocol and database rows. decode reads the
 * header, then exactly `pages` StoryPage records, then the free flag and the cover picture. encode
 * writes the same sequence, so the `pages` count and pageList must agree for the bytes to read
 * back. getContentValues flattens the template into one row per page, and setStoryByCursor reads
 * back only the id and the page count.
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
import java.util.ArrayList;

/**
 * 故事相关，包含主图信息，和具体的模版信息
 *
 */
public class Story extends CmdMessage {

	/**
	 * 模版ID
	 */
	private int templateId;
	
	/**
	 * 模版名称
	 */
	private String name;
	
	/**
	 * 默认模版封面图
	 */
	public String cover;
	
	/**
	 * 放大模式
	 */
	public boolean isScaled;
	
	/**
	 * 模板总页数
	 */
	private int pages;
	
	/**
	 * 模版的具体页面信息
	 */
	private ArrayList<StoryPage> pageList = new ArrayList<StoryPage>();
	
	/**
	 * 模板首页的封面图
	 */
	private String coverPic;
	
	/**
	 * 模板是否免费的标记
	 */
	private byte isFree;
	
	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public byte getIsFree() {
		return isFree;
	}

	public void setIsFree(byte isFree) {
		this.isFree = isFree;
	}

	/**
	 * 构建用于插入数据库的ContentValues列表，每页一条.
	 */
	public ArrayList<ContentValues> getContentValues()
	{
		// A null or empty pageList gives an empty list, so a template with no pages stores no row.
		ArrayList<ContentValues> rtnList = new ArrayList<ContentValues>();
		if(pageList != null)
		{
			ContentValues cv;
			for(StoryPage sp : pageList)
			{
				cv = new ContentValues();
				// Template-level values repeat in every row. For example, three pages give three
				// rows that share the same template_id, total_page, name and cover.
				cv.put("template_id", templateId);
				cv.put("total_page", pages);
				cv.put("name", name);
				cv.put("cover", cover);
				// Page keys are added last, so any key the page also set would override the
				// template value.
				cv.putAll(sp.getContentValues());
				rtnList.add(cv);
			}
		}
		return rtnList;
	}
	
	/**
	 * 根据数据库游标设置模板信息
	 * @param c
	 */
	public void setStoryByCursor( Cursor c)
	{
		// getColumnIndex returns -1 for an absent column, and such fields keep their current
		// values.
		int id_templateId = c.getColumnIndex("template_id");
		int id_pages = c.getColumnIndex("total_page");

		if(id_templateId != -1)
			setTemplateId( c.getInt(id_templateId) );

		if(id_pages != -1)
			setPages( c.getInt(id_pages) );
	}

	
	
	public int getPages() {
		return pages;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public ArrayList<StoryPage> getPageList() {
		return pageList;
	}

	public void setPageList(ArrayList<StoryPage> pageList) {
		this.pageList = pageList;
	}


	public void setPages(int pages) {
		this.pages = pages;
	}

	@Override
	public void decode(DataInputStream dis) throws IOException {
		templateId = dis.readInt();
		name = Tools.readUTF(dis);
		pages = dis.readInt();
		// A fresh list replaces any earlier one, so decoding the same object again does not append
		// pages.
		pageList = new ArrayList<StoryPage>();
		// The count comes straight from the stream. A zero or negative value reads no pages and
		// goes on to the free flag.
		for(int i = 0; i < pages; i++)
		{
			StoryPage sp = new StoryPage();
			sp.decode(dis);
			pageList.add(sp);
		}
		isFree = dis.readByte();
		coverPic = Tools.readUTF(dis);
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas=new  ByteArrayOutputStream();   
        DataOutputStream  dos=new DataOutputStream(bas);   
        byte[] valByte = null;
        try {
        	dos.writeInt(templateId);
			Tools.writeUTF(dos, name);
			dos.writeInt(pages);
			// Writes every entry in pageList after the separate `pages` count, so the two must
			// match for decode to line up.
			for(StoryPage sp:pageList)//写入顺序与decode一致
			{
				// Each page is encoded into its own buffer and copied in here. An IOException from
				// a page propagates out of this method.
				dos.write(sp.encode());
			}
			dos.writeByte(isFree);
			Tools.writeUTF(dos, coverPic);
			valByte = bas.toByteArray();
		} catch (IOException e) {   
           throw  e;  
        } finally {
        	  
           try {   
               if(dos!=null)dos.close();
               if(bas!=null)bas.close();  
              } catch (Exception e) {   
               e.printStackTrace();   
           } 
        }   
        return valByte;   
	}

}
