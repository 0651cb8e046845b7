/* Part of the stand-in server: compose and templates (1206, 1225) (see WeddingServer). */
package com.rq.invitation.wedding.server;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

class ComposeCommands extends Commands {

	private final Random random = new Random();

	ComposeCommands(WeddingServer server) {
		super(server);
	}

	@Override
	boolean answer(WeddingServer.Request req, DataOutputStream out) throws IOException {
		DataInputStream in = req.body;
		switch (req.cmd) {
		case 1225: {
			in.readInt();
			byte type = in.readByte();
			int page = in.readInt();
			int rows = in.readInt();
			// 3 = the recommended ones, 4 = the whole library
			List<Store.Template> found = new ArrayList<Store.Template>();
			for (Store.Template t : templates()) {
				if (type != 3 || t.recommended) {
					found.add(t);
				}
			}
			List<Store.Template> shown = InvitationCommands.page(found, page, rows);
			out.writeInt(shown.size());
			out.writeInt(InvitationCommands.pages(found.size(), rows));
			out.writeInt(found.size());
			for (Store.Template t : shown) {
				out.write(InvitationCommands.story(t.story).encode());
			}
			return true;
		}
		case 1206:
			send(in, out);
			return true;
		}
		return false;
	}

	/** 1206: the frame streams its files; they are read and kept as they come (protocol.md §1). */
	private void send(DataInputStream in, DataOutputStream out) throws IOException {
		int invId = in.readInt();
		Store.Account a = store.account(in.readInt());
		Store.Sent s = new Store.Sent();
		s.title = utf(in);
		s.time = utf(in);
		s.address = utf(in);
		Upload voice = upload(in);
		s.playLength = voice.playLength;
		Store.Template template = template(in.readInt());
		int pages = in.readInt();
		for (int i = 0; i < pages; i++) {
			int number = in.readInt();
			Upload big = upload(in);
			String script = utf(in);
			Upload small = upload(in);
			Store.Page p = copy(template != null ? page(template.story, number) : null);
			p.page = number;
			p.script = script;
			// the whole page as drawn is what guests see; the frame's own picture is kept to edit it again
			p.picUrl = big.url;
			p.storyPicUrl = small.url;
			s.story.pages.add(p);
		}
		s.addressX = utf(in);
		s.addressY = utf(in);
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			Store.Guest g = new Store.Guest();
			g.mobile = utf(in);
			g.name = utf(in);
			g.replyUserId = in.readInt();
			if (g.replyUserId == 0) {
				g.replyUserId = store.byMobile(g.mobile).id;
			}
			s.guests.add(g);
		}
		Upload cover = upload(in);
		in.readByte();
		s.halfName = utf(in);

		Store.Sent old = invId != 0 ? store.invitation(invId) : null;
		if (a == null || (invId != 0 && (old == null || old.ownerId != a.id))) {
			answer(out, invId, 2, "");
			return;
		}
		if (template != null && template.story.isFree != 0 && a.isPay != 0) {
			answer(out, invId, 1, "");
			return;
		}
		if (template != null) {
			s.story.templateId = template.story.templateId;
			s.story.name = template.story.name;
			s.story.isFree = template.story.isFree;
			if (pages == 0) {
				// no page was edited: the template's own pages
				for (Store.Page p : template.story.pages) {
					s.story.pages.add(copy(p));
				}
			}
		}
		s.redio = voice.url;
		s.cover = cover.url.length() > 0 ? cover.url : s.story.pages.isEmpty() ? "" : s.story.pages.get(0).picUrl;
		s.smallCover = s.story.pages.isEmpty() || s.story.pages.get(0).storyPicUrl.length() == 0 ? s.cover
				: s.story.pages.get(0).storyPicUrl;
		s.story.coverPic = s.cover;
		s.ownerId = a.id;
		s.senderName = a.name;
		s.senderHeader = a.head;
		a.halfName = s.halfName;
		s.manName = "1".equals(a.sex) ? a.name : s.halfName;
		s.womanName = "1".equals(a.sex) ? s.halfName : a.name;
		if (old == null) {
			s.id = store.newId();
			s.code = newCode();
			s.smsUrl = server.files.url("").replace("/f/", "/w/") + s.code;
			store.invitations.add(s);
		} else {
			// a resend replaces what it carries and keeps the guests, replies and what hangs off it
			old.title = s.title;
			old.time = s.time;
			old.address = s.address;
			old.addressX = s.addressX;
			old.addressY = s.addressY;
			old.redio = s.redio;
			old.playLength = s.playLength;
			old.halfName = s.halfName;
			old.manName = s.manName;
			old.womanName = s.womanName;
			if (template != null) {
				old.story = s.story;
				old.cover = s.cover;
				old.smallCover = s.smallCover;
			}
			for (Store.Guest g : s.guests) {
				if (old.guest(g.mobile) == null) {
					old.guests.add(g);
				}
			}
			s = old;
		}
		s.webUrl = s.smsUrl + "?id=" + s.id;
		answer(out, s.id, 0, s.smsUrl);
	}

	private static void answer(DataOutputStream out, int invId, int status, String smsUrl) throws IOException {
		out.writeInt(invId);
		out.writeByte(status);
		utf(out, smsUrl);
	}

	/** An 8-character code no other invitation has. */
	private String newCode() {
		while (true) {
			String code = String.valueOf(10000000 + random.nextInt(90000000));
			boolean used = false;
			for (Store.Sent s : store.invitations) {
				used |= s.code.equals(code);
			}
			if (!used) {
				return code;
			}
		}
	}

	/** An UpFile as the frame carries it: part, then its bytes, kept by the file server. */
	static class Upload {
		String url = "";
		short playLength;
	}

	private Upload upload(DataInputStream in) throws IOException {
		Upload u = new Upload();
		String name = utf(in);
		int length = in.readInt();
		in.readShort();
		u.playLength = in.readShort();
		if (length > 0) {
			u.url = server.files.put(name, in, length);
		}
		return u;
	}

	private Store.Template template(int id) throws IOException {
		for (Store.Template t : templates()) {
			if (t.story.templateId == id) {
				return t;
			}
		}
		return null;
	}

	private static Store.Page page(Store.Story story, int number) {
		for (Store.Page p : story.pages) {
			if (p.page == number) {
				return p;
			}
		}
		return null;
	}

	private static Store.Page copy(Store.Page p) {
		Store.Page c = new Store.Page();
		if (p != null) {
			c.page = p.page;
			c.picH = p.picH;
			c.picW = p.picW;
			c.contentSize = p.contentSize;
			c.contentH = p.contentH;
			c.contentW = p.contentW;
			c.fontSize = p.fontSize;
			c.fontPos = p.fontPos;
			c.pageBack = p.pageBack;
			c.picUrl = p.picUrl;
			c.storyPicUrl = p.storyPicUrl;
			c.picX = p.picX;
			c.picY = p.picY;
			c.script = p.script;
			c.contentX = p.contentX;
			c.contentY = p.contentY;
			c.fontColor = p.fontColor;
			c.timeX = p.timeX;
			c.timeY = p.timeY;
			c.addressX = p.addressX;
			c.addressY = p.addressY;
			c.signX = p.signX;
			c.signY = p.signY;
			c.callX = p.callX;
			c.callY = p.callY;
		}
		return c;
	}

	/**
	 * The template library, made on first use after the store is cleared (a test may seed its
	 * own): three templates of three pages on the 854x480 design screen, the first recommended,
	 * the last one for the paid package; their pictures are plain placeholders.
	 */
	private List<Store.Template> templates() throws IOException {
		if (store.templates.isEmpty()) {
			String[] names = { "粉色回忆", "白色誓言", "金色年华" };
			Color[] colors = { new Color(245, 200, 220), new Color(235, 235, 245), new Color(240, 220, 160) };
			for (int t = 0; t < names.length; t++) {
				Store.Template template = new Store.Template();
				template.recommended = t == 0;
				Store.Story s = template.story;
				s.templateId = store.newId();
				s.name = names[t];
				s.isFree = (byte) (t == names.length - 1 ? 1 : 0);
				s.coverPic = png("cover.png", 160, 90, colors[t]);
				for (int i = 1; i <= 3; i++) {
					Store.Page p = new Store.Page();
					p.page = i;
					p.pageBack = png("back.png", 854, 480, colors[t]);
					p.picUrl = png("frame.png", 300, 360, colors[t].darker());
					p.picX = "60";
					p.picY = "60";
					p.picW = 300;
					p.picH = 360;
					p.contentX = "420";
					p.contentY = "80";
					p.contentW = 380;
					p.contentH = 120;
					p.contentSize = 40;
					p.fontSize = 20;
					p.fontColor = "333333";
					p.fontPos = 2;
					if (i == 2) {
						// the page with the wedding's time, couple, call and place
						p.timeX = "420";
						p.timeY = "240";
						p.signX = "420";
						p.signY = "290";
						p.callX = "420";
						p.callY = "340";
						p.addressX = "420";
						p.addressY = "390";
					}
					s.pages.add(p);
				}
				store.templates.add(template);
			}
		}
		return store.templates;
	}

	/**
	 * A plain picture of one colour, kept by the file server under a name of its own (the app
	 * keeps downloads by name); a page's background is clear where the frame's picture shows.
	 */
	private String png(String name, int w, int h, Color color) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		if (name.equals("back.png")) {
			g.setComposite(AlphaComposite.Clear);
			g.fillRect(60, 60, 300, 360);
		}
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return server.files.put(Long.toString(random.nextLong() & Long.MAX_VALUE, 36) + name, bytes.toByteArray());
	}
}
