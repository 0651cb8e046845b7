package com.rq.invitation.wedding;

import com.rq.invitation.wedding.server.WeddingServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: the stand-in server on 127.0.0.1 at the app's port, then the phone (Robolectric)
 * launching the app and taking commands from standard input (see AppSession).
 *
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.rq.invitation.wedding.StartApp
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		WeddingServer.start(AppSession.port());
		Result r = new JUnitCore().run(AppSession.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		// Robolectric leaves a thread that would keep the JVM up
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
