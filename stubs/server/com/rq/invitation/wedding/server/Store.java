/* Part of the stand-in server: what it holds in memory (see WeddingServer). */
package com.rq.invitation.wedding.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** The app's newest version on this server, its notes and its package (1117). */
	public String version = "1.0";
	public String versionInfo = "";
	public String packUrl = "";
	public int packSize;
	public byte upType;
	/** The server's configuration version and the price of the paid feature package. */
	public byte configVersion = 1;
	public String price = "9.9";
	/** Guest tags (1117) as id and name. */
	public final Map<Integer, String> tags = new LinkedHashMap<Integer, String>();

	public final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** Sent invitations, oldest first. */
	public final List<Sent> invitations = new ArrayList<Sent>();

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
		invitations.clear();
	}

	public synchronized int newId() {
		return nextId++;
	}

	public synchronized String newSoftwareId() {
		return "sw" + (nextSoftwareId++);
	}

	/** Billing: every account is unpaid; only a test's own call marks one paid. */
	public synchronized void markPaid(int userId) {
		accounts.get(userId).isPay = 0;
	}

	public static class Account {
		public int id;
		public String email = "", password = "", name = "", sex = "1", head = "", mobile = "",
				halfName = "", openId = "", traderPic = "";
		public int regType;
		/** 0 = paid, as the app reads it; 1 = unpaid. */
		public short isPay = 1;
	}

	/**
	 * A sent invitation, its owner, its code and who received it. The store keeps its own types
	 * (no app classes), so that tests in Robolectric's sandbox can read them.
	 */
	public static class Sent {
		public int id, ownerId, benisons;
		public String code = "", title = "", senderName = "", senderHeader = "", time = "", address = "",
				cover = "", smallCover = "";
		public final List<Integer> receivedBy = new ArrayList<Integer>();
	}
}
