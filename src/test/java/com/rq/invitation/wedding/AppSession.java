package com.rq.invitation.wedding;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One session on the phone, run by StartApp: launches the app, then reads commands, one a line:
 * show, click ID, type ID TEXT, item ID N, tap LIST N ID [M], touch ID [DX DY], touch LIST N ID, pull ID DY,
 * hold ID SECONDS [DX DY], button N, back, wait [SECONDS], answer FILE, contact NAME NUMBER..,
 * photo FILE, location LAT LON, place CITY NAME LAT LON, shake, shot FILE.png, open ACTIVITY, quit;
 * a line starting with # is a comment, echoed.
 */
@RunWith(WeddingRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

	/** The app's port, R.string.app_port, read from its resources before Robolectric starts. */
	static int port() throws Exception {
		for (File f : new File("src/main/res/values").listFiles()) {
			Matcher m = Pattern.compile("<string name=\"app_port\">(\\d+)</string>").matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			if (m.find()) {
				return Integer.parseInt(m.group(1));
			}
		}
		throw new IllegalStateException("no app_port in res/values");
	}

	@Test
	public void run() throws Exception {
		Phone phone = new Phone();
		phone.launch();
		System.out.println("started: " + phone.path());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		System.out.print("> ");
		System.out.flush();
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split(" ", 3);
			try {
				if (w[0].startsWith("#")) {
					// a comment of a session file, echoed
					System.out.println(line);
				} else if (w[0].equals("quit")) {
					break;
				} else if (w[0].equals("show")) {
					System.out.print(phone.show());
				} else if (w[0].equals("click")) {
					phone.click(w[1]);
				} else if (w[0].equals("type")) {
					phone.type(w[1], w.length > 2 ? w[2] : "");
				} else if (w[0].equals("item")) {
					phone.item(w[1], Integer.parseInt(w[2]));
				} else if (w[0].equals("tap")) {
					String[] r = w[2].split(" ");
					if (r.length > 2) {
						phone.tap(w[1], Integer.parseInt(r[0]), r[1], Integer.parseInt(r[2]));
					} else {
						phone.tap(w[1], Integer.parseInt(r[0]), r[1]);
					}
				} else if (w[0].equals("pull")) {
					phone.pull(w[1], Integer.parseInt(w[2]));
				} else if (w[0].equals("touch")) {
					String[] d = w.length > 2 ? w[2].split(" ") : new String[] { "0", "0" };
					if (Character.isLetter(d[1].charAt(0))) {
						// LIST N ID: the view ID on row N of a list
						phone.touch(phone.inRow(w[1], Integer.parseInt(d[0]), d[1]));
					} else {
						phone.touch(w[1], Integer.parseInt(d[0]), Integer.parseInt(d[1]));
					}
				} else if (w[0].equals("hold")) {
					String[] d = (w[2] + " 0 0").split(" ");
					phone.hold(w[1], Integer.parseInt(d[1]), Integer.parseInt(d[2]), (long) (Double.parseDouble(d[0]) * 1000));
				} else if (w[0].equals("photo")) {
					phone.photo(new File(w[1]).getAbsoluteFile());
				} else if (w[0].equals("location")) {
					phone.location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
				} else if (w[0].equals("place")) {
					String[] r = w[2].split(" ");
					phone.place(w[1], r[0], Double.parseDouble(r[1]), Double.parseDouble(r[2]));
				} else if (w[0].equals("shake")) {
					phone.shake();
				} else if (w[0].equals("contact")) {
					phone.contact(w[1], w.length > 2 ? w[2].split(" ") : new String[0]);
				} else if (w[0].equals("open")) {
					// a screen nothing starts: its class name, in the controller package unless given in full
					String name = w[1].contains(".") ? w[1] : "com.rq.invitation.wedding.controller." + w[1];
					phone.open(new Intent().setClassName(phone.app, name));
				} else if (w[0].equals("button")) {
					phone.button(Integer.parseInt(w[1]));
				} else if (w[0].equals("back")) {
					phone.back();
				} else if (w[0].equals("wait") && w.length > 1) {
					phone.pass((long) (Double.parseDouble(w[1]) * 1000));
				} else if (w[0].equals("wait")) {
					phone.waitForIdle();
				} else if (w[0].equals("answer")) {
					phone.answer(new File(w[1]));
				} else if (w[0].equals("shot")) {
					phone.shot(new File(w[1]));
				} else if (w[0].length() > 0) {
					System.out.println("commands: show, click ID, type ID TEXT, item ID N, tap LIST N ID [M], touch ID [DX DY], touch LIST N ID, pull ID DY, hold ID SECONDS [DX DY], button N, back, wait [SECONDS], answer FILE, contact NAME NUMBER.., photo FILE, location LAT LON, place CITY NAME LAT LON, shake, shot FILE.png, open ACTIVITY, quit");
				}
				if (!w[0].equals("show") && w[0].length() > 0 && !w[0].startsWith("#")) {
					System.out.println("ok: " + phone.path());
				}
			} catch (Throwable t) {
				System.out.println("error: " + t);
			}
			System.out.print("> ");
			System.out.flush();
		}
	}
}
