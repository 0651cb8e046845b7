package com.rq.invitation.wedding;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves out: tabs and activity groups run their real code, so
 * that a tab starts its activity and a child activity knows its parent and finishes through it,
 * as on a phone. Registered in robolectric.properties.
 */
public class HostShadows {

	/** An activity start as the app asked for it: who asked, what, with which request code. */
	public static class Start {
		public Activity requester;
		public Intent intent;
		public int requestCode;
	}

	/** The starts not yet followed, oldest first (the Phone takes them). */
	public static final List<Start> starts = new ArrayList<Start>();

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void startActivityForResult(Intent intent, int requestCode, Bundle options);
	}

	@Implements(Activity.class)
	public static class ChildActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
			Start s = new Start();
			s.requester = real;
			s.intent = intent;
			s.requestCode = requestCode;
			starts.add(s);
			reflector(ActivityReflector.class, real).startActivityForResult(intent, requestCode, options);
		}

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}

		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				parent.finishFromChild(real);
			} else {
				super.finish();
			}
		}
	}

	@Implements(android.app.ActivityGroup.class)
	public static class Group extends ChildActivity {
	}

	@Implements(android.app.TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(android.widget.TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The phone's SMS: the default subscription without a telephony service; sends are recorded. */
	@Implements(android.telephony.SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		/** The phone's outbox: "number: text" of each message sent, oldest first. */
		public static final List<String> sent = new ArrayList<String>();

		@Implementation
		protected int getSubscriptionId() {
			return getDefaultSmsSubscriptionId();
		}

		@Implementation
		protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
				ArrayList<PendingIntent> deliveryIntents) {
			sent.add(to + ": " + TextUtils.join("", parts));
			super.sendMultipartTextMessage(to, sc, parts, sentIntents, deliveryIntents);
		}
	}
}
