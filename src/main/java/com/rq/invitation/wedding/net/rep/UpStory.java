/*
 * Converts a story upload to and from a stream: a template id, a page count, and for each page its
 * number, a nested upStory message, a script string and a nested upSmallStory message. decode
 * reads pages entries to rebuild pageList, while encode writes the stored pages value and then
 * every element of pageList.
 */
package com.rq.invitation.wedding.net.rep;

import com.rq.android.tool.Tools;
import com.rq.invitation.wedding.net.protocol.CmdMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 上传故事
 * 
 *
 */

public class UpStory extends CmdMessage {
	public int templetId;
	public int pages;
	public ArrayList<StoryPage> pageList = new ArrayList<StoryPage>();

	/**
	 * 返回
	 */

	@Override
	public void decode(DataInputStream dis) throws IOException {
		templetId = dis.readInt();
		pages = dis.readInt();
		pageList = new ArrayList<StoryPage>();
		// Each new StoryPage must already hold non-null upStory and upSmallStory, because decode
		// calls them directly. The order number, upStory, script, upSmallStory must match the
		// write order in encode.
		for (int i = 0; i < pages; i++) {
			StoryPage page = new StoryPage();
			page.page = dis.readInt();
			page.upStory.decode(dis);
			page.script = Tools.readUTF(dis);
			page.upSmallStory.decode(dis);
			pageList.add(page);
		}
	}

	@Override
	public byte[] encode() throws IOException {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			dos.writeInt(templetId);
			dos.writeInt(pages);
			StoryPage page;
			for (int i = 0; i < pageList.size(); i++) {
				page=pageList.get(i);
				dos.writeInt(page.page);
				dos.write(page.upStory.encode());
				Tools.writeUTF(dos, page.script);
				dos.write(page.upSmallStory.encode());
			}
			byte[] arr = bas.toByteArray();
			return arr;
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (bas != null) {
					bas.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
