package com.rq.invitation.wedding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.baidu.mapapi.BMapManager;
import com.rq.invitation.wedding.controller.R;
import com.rq.invitation.wedding.controller.view.WaitProgressDailog;
import com.rq.invitation.wedding.server.WeddingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The phone around the app, under Robolectric: it launches the manifest's launcher activity,
 * follows the activities the app starts, hands a finished one's result back, presses views, goes
 * back, answers requests that leave the app (camera, gallery, crop) and lets time pass. The start
 * runner and the tests drive the app through it.
 */
public class Phone {

	/** An activity the phone started, and who asked for it with which request code. */
	static class Screen {
		ActivityController<? extends Activity> controller;
		Activity requester;
		int requestCode = -1;

		Activity activity() {
			return controller.get();
		}
	}

	/** A request that left the app, waiting for an answer. */
	public static class Outside {
		public Intent intent;
		Activity requester;
		int requestCode;
	}

	public final Application app;
	private final List<Screen> stack = new ArrayList<Screen>();
	/** The services the app started, running. */
	public final List<Service> services = new ArrayList<Service>();
	public Outside outside;

	public Phone() {
		app = RuntimeEnvironment.getApplication();
		hostActivityThread();
		hostSms();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		hostMediaPlayer();
		hostProviders();
		// the phone's accelerometer
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** A phone creates the app's content providers as its process starts (Robolectric waits for first use). */
	private void hostProviders() {
		try {
			ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
			for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
				app.getContentResolver().acquireContentProviderClient(p.authority).close();
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The phone's player takes any sound; having no decoder here, it plays each for five seconds. */
	private void hostMediaPlayer() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
	}

	/** The stand-in server, started once a JVM on the app's port. */
	public static WeddingServer server() {
		try {
			return WeddingServer.start(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.app_port)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Robolectric's activity thread lacks two things that starting an embedded activity needs. */
	private void hostActivityThread() {
		ReflectionHelpers.setField(android.app.ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
		PackageManager pm = app.getPackageManager();
		final Object ipm = ReflectionHelpers.getField(pm, "mPM");
		if (Proxy.isProxyClass(ipm.getClass()) && Proxy.getInvocationHandler(ipm) instanceof SandboxAnswer) {
			return;
		}
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(ipm.getClass().getClassLoader(),
				new Class<?>[] { IPackageManager.class }, new SandboxAnswer(ipm)));
	}

	/**
	 * The phone's SMS service, which Robolectric lacks: SmsManager asks it for the subscription
	 * before it divides a message; what is sent is then recorded by Robolectric's SmsManager.
	 */
	private void hostSms() {
		final Binder binder = new Binder();
		Object sms = Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method m, Object[] args) {
				if (m.getName().equals("asBinder")) {
					return binder;
				}
				return m.getReturnType() == int.class ? Integer.valueOf(0) : m.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
		ShadowServiceManager.addBinderService("isms", ISms.class, (IInterface) sms);
	}

	private static class SandboxAnswer implements InvocationHandler {
		final Object ipm;

		SandboxAnswer(Object ipm) {
			this.ipm = ipm;
		}

		@Override
		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			if (m.getName().equals("getSdkSandboxPackageName")) {
				return "com.android.sdksandbox";
			}
			try {
				return m.invoke(ipm, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	// ---------------------------------------------------------------- activities

	/** Starts the manifest's launcher activity, as a tap on the app's icon does. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		main.setClassName(info.packageName, info.name);
		start(main, null, -1);
		settle();
		return top();
	}

	/** Opens one screen directly (screens nothing starts). */
	public Activity open(Intent intent) {
		start(intent, null, -1);
		settle();
		return top();
	}

	private void start(Intent intent, Activity requester, int requestCode) {
		Class<? extends Activity> cls = appActivity(intent);
		if (cls == null) {
			Outside o = new Outside();
			o.intent = intent;
			o.requester = requester;
			o.requestCode = requestCode;
			outside = o;
			return;
		}
		Screen under = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (under != null) {
			under.controller.pause();
		}
		Screen s = new Screen();
		s.requester = requester;
		s.requestCode = requestCode;
		s.controller = Robolectric.buildActivity(cls, intent);
		stack.add(s);
		s.controller.setup();
		if (under != null && !under.activity().isFinishing()) {
			under.controller.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> appActivity(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			c = intent.resolveActivity(app.getPackageManager());
		}
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(c.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** Creates and starts a service the app asked for. */
	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every live activity: the started ones and those embedded in their groups. */
	private List<Activity> live() {
		List<Activity> all = new ArrayList<Activity>();
		for (Screen s : stack) {
			addWithChildren(s.activity(), all);
		}
		return all;
	}

	private void addWithChildren(Activity a, List<Activity> all) {
		all.add(a);
		if (a instanceof ActivityGroup) {
			LocalActivityManager lam = ((ActivityGroup) a).getLocalActivityManager();
			List<?> records = ReflectionHelpers.getField(lam, "mActivityArray");
			for (Object r : records) {
				Activity child = ReflectionHelpers.getField(r, "activity");
				if (child != null) {
					addWithChildren(child, all);
				}
			}
		}
	}

	/** Starts what the app asked for and closes what it finished; true if anything changed. */
	private boolean follow() {
		boolean changed = alarms();
		while (!HostShadows.starts.isEmpty()) {
			HostShadows.Start st = HostShadows.starts.remove(0);
			// the same start, as Robolectric's instrumentation recorded it
			shadowOf(app).getNextStartedActivity();
			((ShadowActivity) Shadow.extract(st.requester)).getNextStartedActivityForResult();
			start(st.intent, st.requester, st.requestCode);
			changed = true;
		}
		Intent fromContext;
		while ((fromContext = shadowOf(app).getNextStartedActivity()) != null) {
			// started from the application or a service
			start(fromContext, null, -1);
			changed = true;
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startService(service);
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (s.activity().isFinishing()) {
				close(i);
				changed = true;
			}
		}
		return changed;
	}

	/** The phone's alarm manager: fires the alarms whose time has come; true if any. */
	private boolean alarms() {
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		boolean fired = false;
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
			boolean wall = a.getType() == AlarmManager.RTC_WAKEUP || a.getType() == AlarmManager.RTC;
			if (a.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
				am.fireAlarm(a);
				fired = true;
			}
		}
		return fired;
	}

	private void close(int index) {
		Screen s = stack.remove(index);
		ShadowActivity sa = Shadow.extract(s.activity());
		boolean wasTop = index == stack.size();
		s.controller.pause().stop().destroy();
		// its managed dialogs (showDialog) go with it, as on a phone; Robolectric keeps them up
		for (Dialog d : ReflectionHelpers.<java.util.Map<Integer, Dialog>>getField(sa, "dialogForId").values()) {
			d.dismiss();
		}
		if (wasTop && !stack.isEmpty()) {
			Screen under = stack.get(stack.size() - 1);
			under.controller.restart();
			if (s.requester != null && s.requestCode >= 0) {
				ShadowActivity requester = Shadow.extract(s.requester);
				requester.callOnActivityResult(s.requestCode, sa.getResultCode(), sa.getResultIntent());
			}
			under.controller.resume();
		} else if (s.requester != null && s.requestCode >= 0) {
			ShadowActivity requester = Shadow.extract(s.requester);
			requester.callOnActivityResult(s.requestCode, sa.getResultCode(), sa.getResultIntent());
		}
	}

	/** Runs what is due on the main thread and follows the activities, until nothing changes. */
	public void settle() {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!follow()) {
				break;
			}
		}
	}

	/**
	 * Lets time pass until the replies and background work are in: the main thread has been quiet
	 * for a while, no wait dialog shows and the server answers nothing, or the bound is reached.
	 */
	public void waitForIdle() {
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 6) {
			WeddingServer server = WeddingServer.get();
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || waiting() || (server != null && server.busy());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			busy |= follow();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		settle();
	}

	/** Whether a showing dialog tells the user to wait (it holds a spinner). */
	private boolean waiting() {
		Dialog d = dialog();
		return d != null && d.getWindow() != null && spins(d.getWindow().getDecorView());
	}

	private static boolean spins(View v) {
		if (v instanceof ProgressBar || v instanceof WaitProgressDailog) {
			return v.isShown();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (spins(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Lets millis of real time pass, the main thread running meanwhile (the app's timers run on their own). */
	public void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		settle();
	}

	/** The activity on screen: the top one, or the current child of its group. */
	public Activity top() {
		if (stack.isEmpty()) {
			return null;
		}
		Activity a = stack.get(stack.size() - 1).activity();
		while (a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null) {
			a = ((ActivityGroup) a).getCurrentActivity();
		}
		return a;
	}

	/** The activities from the top one down to the one on screen, e.g. "MainActivity > LobbyListActivity". */
	public String path() {
		String path = "";
		for (Activity a = top(); a != null; a = a.getParent()) {
			path = a.getClass().getSimpleName() + (path.length() > 0 ? " > " + path : "");
		}
		return path;
	}

	// ---------------------------------------------------------------- views

	/** The windows on screen, bottom first: activities, dialogs, popups, overlays. */
	@SuppressWarnings("unchecked")
	public List<View> windows() {
		Object global = ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
		List<View> views = new ArrayList<View>();
		for (View v : (List<View>) ReflectionHelpers.getField(global, "mViews")) {
			if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
				views.add(v);
			}
		}
		return views;
	}

	/** The shown view with this id name, topmost window first; fails when there is none. */
	public View view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = find(windows.get(i), id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no view " + idName + " on screen in " + path());
	}

	/** The view with this id that is in sight (of a pager, the page it shows), else view(idName). */
	private View inSight(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = find(windows.get(i), id, true);
			if (v != null) {
				return v;
			}
		}
		return view(idName);
	}

	private static View find(View root, int id) {
		return find(root, id, false);
	}

	private static View find(View root, int id, boolean inSight) {
		if (root.getId() == id && root.isShown() && (!inSight || root.getGlobalVisibleRect(new Rect()))) {
			return root;
		}
		if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) root;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View v = find(g.getChildAt(i), id, inSight);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	public void click(String idName) {
		view(idName).performClick();
		settle();
	}

	/** Types into the edit field with that id name, the one in sight (of a pager, the page it shows). */
	public void type(String idName, String text) {
		((EditText) inSight(idName)).setText(text);
		settle();
	}

	/**
	 * Drags a finger over a view by dy pixels. On a list it first scrolls to the top (dy > 0) or
	 * the end (dy < 0), then pulls further: down to refresh it, up to load more.
	 */
	public void pull(String idName, int dy) {
		View v = view(idName);
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			list.setSelection(dy > 0 ? 0 : Math.max(0, list.getCount() - 2));
			// frames pass: the list lays out the rows scrolled to
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int i = 0; i < 100 && list.canScrollList(dy > 0 ? -1 : 1); i++) {
				list.scrollListBy(dy > 0 ? -50 : 50);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	/**
	 * Taps row or cell n of a list or grid (n counts header rows, as the adapter does), or swipes
	 * a pager to its page n. The name "popup" names the showing popup's own list or grid (a menu).
	 */
	@SuppressWarnings("rawtypes")
	public void item(String idName, int n) {
		View v = idName.equals("popup") && popup() != null ? popup().getContentView() : view(idName);
		if (v instanceof ViewPager) {
			((ViewPager) v).setCurrentItem(n);
			settle();
			return;
		}
		AdapterView av = (AdapterView) v;
		av.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		View row = n - av.getFirstVisiblePosition() < av.getChildCount() ? av.getChildAt(n - av.getFirstVisiblePosition()) : null;
		if (row == null) {
			row = av.getAdapter().getView(n, null, av);
		}
		av.performItemClick(row, n, av.getAdapter().getItemId(n));
		settle();
	}

	/** Touches a view: a finger down and up at its centre, moved by dx, dy pixels (a map's point). */
	public void touch(String idName, int dx, int dy) {
		hold(idName, dx, dy, 0);
	}

	/** Presses a view, holds it for millis (time passes meanwhile) and lets go, as for hold-to-talk. */
	public void hold(String idName, long millis) {
		hold(idName, 0, 0, millis);
	}

	/**
	 * Holds a finger on a view's centre, moved by dx, dy, while millis pass (hold to record, long
	 * press); the view is scrolled into sight first, as the user would.
	 */
	public void hold(String idName, int dx, int dy, long millis) {
		hold(inSight(idName), dx, dy, millis);
	}

	/** Touches a view where it is (one on a list row, say: see inRow). */
	public void touch(View v) {
		hold(v, 0, 0, 0);
	}

	private void hold(View v, int dx, int dy, long millis) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		settle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2 + dx, y = at[1] + v.getHeight() / 2 + dy;
		long down = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		settle();
		if (millis > 0) {
			pass(millis);
		}
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** The view with that id name on row n of a list or grid (n counts header rows). */
	@SuppressWarnings("rawtypes")
	public View inRow(String listId, int n, String idName) {
		AdapterView av = (AdapterView) view(listId);
		View row = n - av.getFirstVisiblePosition() < av.getChildCount() ? av.getChildAt(n - av.getFirstVisiblePosition()) : null;
		if (row == null) {
			throw new AssertionError("row " + n + " of " + listId + " is not on screen");
		}
		View v = row.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
		if (v == null) {
			throw new AssertionError("no view " + idName + " on row " + n + " of " + listId);
		}
		return v;
	}

	/** Clicks the view with that id name on row n of a list or grid (a button on a row). */
	public void tap(String listId, int n, String idName) {
		inRow(listId, n, idName).performClick();
		settle();
	}

	/** Taps cell m of the grid or list with that id name on row n of a list (a tile on a row). */
	@SuppressWarnings("rawtypes")
	public void tap(String listId, int n, String idName, int m) {
		AdapterView av = (AdapterView) inRow(listId, n, idName);
		av.performItemClick(av.getChildAt(m - av.getFirstVisiblePosition()), m, av.getAdapter().getItemId(m));
		settle();
	}

	/** Puts an entry in the phone book, as the phone's contacts app does. */
	public void contact(String name, String... numbers) {
		ContentResolver cr = app.getContentResolver();
		long id = ContentUris.parseId(cr.insert(RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		cr.insert(Data.CONTENT_URI, v);
		for (String number : numbers) {
			v.put(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			v.put(CommonDataKinds.Phone.NUMBER, number);
			cr.insert(Data.CONTENT_URI, v);
		}
	}

	/** Puts a picture in the phone's media store (its album is its folder), as the camera app does. */
	public void photo(File picture) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, picture.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Where the phone is: the fix its location manager holds. */
	public void location(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** A place the phone's geocoder knows, by name and by position. */
	public void place(String city, String name, double latitude, double longitude) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setLocality(city);
		a.setAddressLine(0, city + name);
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		shadowOf(BMapManager.getGeocoder(app)).setFromLocation(Arrays.asList(a));
	}

	/** Shakes the phone. */
	public void shake() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20, 0, 9.8f }).build());
		settle();
	}

	/** The showing dialog, or null. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Presses a dialog's button: 0 positive, 1 negative, 2 neutral. */
	public void button(int n) {
		AlertDialog d = (AlertDialog) dialog();
		if (d == null) {
			throw new AssertionError("no dialog showing in " + path());
		}
		int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
		d.getButton(which[n]).performClick();
		settle();
	}

	public PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** The back key: closes a dialog or popup, else goes to the activity on screen and up its parents. */
	public void back() {
		Dialog d = dialog();
		PopupWindow p = popup();
		if (d != null) {
			d.onBackPressed();
		} else if (p != null) {
			p.dismiss();
		} else {
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			KeyEvent up = KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING);
			for (Activity a = top(); a != null; a = a.getParent()) {
				if (a.onKeyDown(KeyEvent.KEYCODE_BACK, down)) {
					a.onKeyUp(KeyEvent.KEYCODE_BACK, up);
					break;
				}
			}
		}
		settle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// ---------------------------------------------------------------- outside the app

	/**
	 * Answers the last request that left the app (camera, gallery, crop) with RESULT_OK and the
	 * given file, as the phone's camera, gallery or crop screen would.
	 */
	public void answer(File file) throws IOException {
		Outside o = outside;
		if (o == null) {
			throw new AssertionError("no request has left the app");
		}
		outside = null;
		Intent req = o.intent;
		Intent result = new Intent();
		Uri output = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null && "file".equals(output.getScheme())) {
			// camera and crop write where they are told
			File to = new File(output.getPath());
			to.getParentFile().mkdirs();
			Files.copy(file.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			result.setData(output);
		} else {
			// the gallery hands back the picked picture
			result.setData(Uri.fromFile(file));
		}
		if (req.getBooleanExtra("return-data", false)) {
			// the crop screen hands the picture back at the size asked for
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			int w = req.getIntExtra("outputX", 0), h = req.getIntExtra("outputY", 0);
			result.putExtra("data", w > 0 && h > 0 ? Bitmap.createScaledBitmap(bm, w, h, true) : bm);
		}
		if (o.requester != null && o.requestCode >= 0) {
			ShadowActivity requester = Shadow.extract(o.requester);
			requester.callOnActivityResult(o.requestCode, Activity.RESULT_OK, result);
		}
		settle();
	}

	// ---------------------------------------------------------------- what is on screen

	/** The screen as text: activity, toast, dialog or popup, and the shown views with ids and texts. */
	public String show() {
		StringBuilder b = new StringBuilder();
		b.append("activity: ").append(path()).append('\n');
		if (toast() != null) {
			b.append("toast: ").append(toast()).append('\n');
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// the status bar: each notification's ticker text
			b.append("notification: ").append(n.tickerText).append('\n');
		}
		for (String sms : HostShadows.Sms.sent) {
			b.append("sms sent: ").append(sms).append('\n');
		}
		Dialog d = dialog();
		if (d != null) {
			b.append("dialog: ").append(d.getClass().getSimpleName());
			CharSequence title = shadowOf(d).getTitle();
			if (title != null && title.length() > 0) {
				b.append(" \"").append(title).append('"');
			}
			b.append('\n');
			if (d instanceof AlertDialog) {
				int[] which = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
				for (int i = 0; i < 3; i++) {
					View btn = ((AlertDialog) d).getButton(which[i]);
					if (btn != null && btn.isShown()) {
						b.append("  button ").append(i).append(": ").append(((TextView) btn).getText()).append('\n');
					}
				}
			}
		}
		if (popup() != null) {
			b.append("popup: showing\n");
		}
		if (outside != null) {
			b.append("outside: ").append(outside.intent.getAction()).append('\n');
		}
		List<View> windows = windows();
		for (int i = 0; i < windows.size(); i++) {
			b.append("window ").append(i).append(":\n");
			describe(windows.get(i), 1, b);
		}
		return b.toString();
	}

	private void describe(View v, int depth, StringBuilder b) {
		if (!v.isShown()) {
			return;
		}
		String line = line(v);
		if (line != null) {
			for (int i = 0; i < depth; i++) {
				b.append("  ");
			}
			b.append(line).append('\n');
		}
		if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			for (int i = 0; i < av.getChildCount(); i++) {
				StringBuilder row = new StringBuilder();
				rowText(av.getChildAt(i), row);
				for (int k = 0; k <= depth; k++) {
					b.append("  ");
				}
				b.append("[").append(av.getFirstVisiblePosition() + i).append("]").append(row).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), line != null ? depth + 1 : depth, b);
			}
		}
	}

	private String line(View v) {
		String name = null;
		if (v.getId() > 0 && (v.getId() >>> 24) == 0x7f) {
			try {
				name = app.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				name = null;
			}
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		if (name == null && (text == null || text.length() == 0)) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		b.append(name != null ? name : "-").append(' ').append(v.getClass().getSimpleName());
		if (text != null && text.length() > 0) {
			b.append(" \"").append(text.replace("\n", "\\n")).append('"');
		}
		if (v instanceof Checkable && ((Checkable) v).isChecked()) {
			b.append(" checked");
		}
		if (v instanceof EditText && ((EditText) v).getHint() != null && text.length() == 0) {
			b.append(" hint \"").append(((EditText) v).getHint()).append('"');
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null) {
			b.append(" (no image)");
		}
		return b.toString();
	}

	private static void rowText(View v, StringBuilder b) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				rowText(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/**
	 * Draws the windows on screen into a PNG (with Robolectric's native graphics): the topmost
	 * full-screen one and those above it, as a screen shows them (a stopped activity is not drawn).
	 */
	public void shot(File png) throws IOException {
		List<View> windows = windows();
		View base = windows.get(0);
		int from = windows.size() - 1;
		while (from > 0 && (windows.get(from).getWidth() < base.getWidth() || windows.get(from).getHeight() < base.getHeight())) {
			from--;
		}
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		for (View w : windows.subList(from, windows.size())) {
			int[] at = new int[2];
			w.getLocationOnScreen(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			w.draw(canvas);
			canvas.restore();
		}
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
