/*
 * Part of the stand-in server: what it holds in memory (see WeddingServer). It keeps its own plain
 * types (no app classes), so that tests in Robolectric's sandbox can read them.
 */
package com.rq.invitation.wedding.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** The app's newest version on this server, its notes and its package (1117). */
	public String version;
	public String versionInfo;
	public String packUrl;
	public int packSize;
	public byte upType;
	/** The server's configuration version and the price of the paid feature package. */
	public byte configVersion;
	public String price;
	/** Guest tags (1117) as id and name. */
	public final Map<Integer, String> tags = new LinkedHashMap<Integer, String>();

	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** Verification codes made for mobiles (1107), by mobile. */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** Sent invitations, oldest first. */
	public final List<Sent> invitations = new ArrayList<Sent>();
	/** The template library (1225), and which of it is recommended for a first invitation. */
	public final List<Template> templates = new ArrayList<Template>();
	/** Private messages and notices (1216, 1217), oldest first. */
	public final List<Message> messages = new ArrayList<Message>();

	private int nextId = 1;
	private int nextSoftwareId = 1;

	public Store() {
		clear();
	}

	public synchronized void clear() {
		version = "1.0";
		versionInfo = "";
		packUrl = "";
		packSize = 0;
		upType = 0;
		configVersion = 1;
		price = "9.9";
		tags.clear();
		tags.put(1, "亲戚");
		tags.put(2, "同学");
		tags.put(3, "同事");
		tags.put(4, "朋友");
		accounts.clear();
		codes.clear();
		invitations.clear();
		templates.clear();
		messages.clear();
	}

	/** A new id, unique across everything the store holds. */
	public synchronized int newId() {
		return nextId++;
	}

	public synchronized String newSoftwareId() {
		return "sw" + (nextSoftwareId++);
	}

	/** The server's clock as the app shows it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Billing: every account is unpaid; only a test's own call marks one paid. */
	public synchronized void markPaid(int userId) {
		accounts.get(userId).isPay = 0;
	}

	public Account account(int id) {
		return accounts.get(id);
	}

	public Account accountByEmail(String email) {
		for (Account a : accounts.values()) {
			if (a.email.length() > 0 && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The account a mobile stands for: the one bound to it, else the guest account it has (regType
	 * -1), else a new guest account.
	 */
	public Account byMobile(String mobile) {
		Account guest = null;
		for (Account a : accounts.values()) {
			if (mobile.equals(a.mobile)) {
				if (a.regType >= 0) {
					return a;
				}
				guest = a;
			}
		}
		if (guest != null) {
			return guest;
		}
		Account a = new Account();
		a.id = newId();
		a.regType = -1;
		a.mobile = mobile;
		accounts.put(a.id, a);
		return a;
	}

	/**
	 * Leaves a private message (type 1) or a notice (type 2) for a user, sent now, from the user
	 * with that id: its name and head from the account, if there is one.
	 */
	public Message message(int type, int senderId, int toUserId, int messageType, String text) {
		Message m = new Message();
		m.id = newId();
		m.type = type;
		m.senderId = senderId;
		m.toUserId = toUserId;
		m.messageType = messageType;
		Account from = account(senderId);
		m.senderName = from != null ? from.name : "";
		m.senderHead = from != null ? from.head : "";
		m.sendTime = now();
		m.message = text;
		messages.add(m);
		return m;
	}

	public Sent invitation(int id) {
		for (Sent s : invitations) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	public static class Account {
		public int id;
		public String email = "", password = "", name = "", sex = "1", head = "", mobile = "",
				halfName = "", openId = "", traderPic = "";
		/** -1 a guest (no account), 0 by e-mail, 1 and up by a third party. */
		public int regType;
		/** 0 = paid, as the app reads it; 1 = unpaid. */
		public short isPay = 1;
	}

	/** A template (1225): a story whose pages' pictures the file server serves. */
	public static class Template {
		public Story story = new Story();
		public boolean recommended;
	}

	public static class Story {
		public int templateId;
		public String name = "", coverPic = "";
		/** 0 = free; anything else needs the paid package. */
		public byte isFree;
		public final List<Page> pages = new ArrayList<Page>();
	}

	/** A story page, the fields of the app's StoryPage record. */
	public static class Page {
		public int page, picH, picW, contentSize, contentH, contentW, fontSize, fontPos;
		public String pageBack = "", picUrl = "", storyPicUrl = "", picX = "", picY = "", script = "",
				contentX = "", contentY = "", fontColor = "", timeX = "", timeY = "", addressX = "",
				addressY = "", signX = "", signY = "", callX = "", callY = "";
	}

	/** A sent invitation (1206): the fields of the app's Invitation record, and what hangs off it. */
	public static class Sent {
		public int id, ownerId, benisons, praises, access, playLength;
		public short status;
		public String code = "", title = "", senderName = "", senderHeader = "", time = "", address = "",
				addressX = "", addressY = "", tableNumber = "", manName = "", womanName = "", halfName = "",
				redio = "", webUrl = "", smsUrl = "", callName = "", cover = "", smallCover = "";
		public Story story = new Story();
		/** The wedding trade's mobile, site and weibo shown after the story plays (1202). */
		public String tradeMobile = "", tradeUrl = "", weiboUrl = "";
		/** Plug-ins: type and use count. */
		public final Map<Short, Integer> plugs = new LinkedHashMap<Short, Integer>();
		/** Guests: the receivers it was sent to and those added later (1205, 1207, 1214). */
		public final List<Guest> guests = new ArrayList<Guest>();
		/** Accounts that opened it by code (1222), minus those who deleted it (1221). */
		public final List<Integer> receivedBy = new ArrayList<Integer>();
		public final List<Table> tables = new ArrayList<Table>();
		public int tablePeoples;
		/** Plug-in answers (1218 type 1 guess the baby), in order. */
		public final List<Answer> answers = new ArrayList<Answer>();
		public final List<Post> timeline = new ArrayList<Post>();
		public final List<LobbyPost> lobby = new ArrayList<LobbyPost>();
		public final List<Photo> album = new ArrayList<Photo>();

		/** The guest with that mobile, or null. */
		public Guest guest(String mobile) {
			for (Guest g : guests) {
				if (g.mobile.equals(mobile)) {
					return g;
				}
			}
			return null;
		}
	}

	/** A guest of an invitation, the fields of the app's Join record, and the reply. */
	public static class Guest {
		public String name = "", headPic = "", mobile = "", notes = "", tag = "", reasons = "",
				replyTime = "", callTime = "";
		public byte know, isReply, replyStatus, callState;
		/** 0 marks the sender's own row; a guest is 1. */
		public byte ifSender = 1;
		public int joins, replyUserId, tableId, reserved, tagId;
	}

	public static class Table {
		public int tableId, peoples;
		public String tableNumber = "", note = "";
		public byte ifObligate;
	}

	/** An answer to a plug-in (1218): who, what, a note, when. */
	public static class Answer {
		public int userId, answer;
		public short plugType;
		public String name = "", header = "", notes = "", time = "";
	}

	/** A time-stream post (1208), its pictures, likers and comments. */
	public static class Post {
		public int id, invId, userId;
		public String title = "", days = "", address = "", addX = "", addY = "", redio = "";
		public final List<String[]> pictures = new ArrayList<String[]>();
		/** Likers: head and name. */
		public final List<String[]> likers = new ArrayList<String[]>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a post (1209), the fields of the app's TimesForum record. */
	public static class Comment {
		public int id, sender, contentType, replyId;
		public String senderName = "", senderHeader = "", content = "", time = "";
	}

	/** A lobby post (1211), the fields of the app's LobbyForum record. */
	public static class LobbyPost {
		public int userId, replyId, replyType, contentType;
		public short playLength;
		public String senderName = "", senderHeader = "", replyName = "", replyHeader = "", replyContent = "",
				forumContent = "", addressX = "", addressY = "", note = "", sendTime = "";
	}

	/** An album photo (1233). */
	public static class Photo {
		public int id;
		public String smallUrl = "", bigUrl = "";
	}

	/** A private message (type 1, 1217) or a notice (type 2, a guest's reply, 1214), the fields of PrivateMessage. */
	public static class Message {
		public int id, senderId, toUserId, type, messageType, upMessageId;
		public short length;
		public String senderName = "", senderHead = "", sendTime = "", message = "";
		/** Handed to the receiver by a 1216 already. */
		public boolean delivered;
	}
}
