package com.ixrevik.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrevik.guide.stub.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app starts from its manifest under Robolectric, with every address
 * setting (the "addresses" preferences) pointed at the stand-in server on this machine, a fresh
 * default event bus and no server adapter built yet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static so that one server serves every test in the JVM; only the first setup starts it.
	 */
	protected static StubServer server;

	@Before
	public void pointAtStandInServer() throws Exception {
		// Clearing the default-instance field through reflection makes the next
		// EventBus.getDefault build a new bus, so registrations and sticky events from an earlier
		// test cannot reach this one.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		if (server == null) {
			// Asking for port 0 lets the server take any free port; the address below is built
			// from server.port(), not from a fixed number.
			server = StubServer.start(0, new File("stubs/server/data"));
		}
		// A new process for each test: no adapter is kept from an earlier one.
		for (Field adapter : Api.class.getDeclaredFields()) {
			// set(null, null) treats each field as static and sets it to null.
			adapter.setAccessible(true);
			adapter.set(null, null);
		}
		String base = "http://127.0.0.1:" + server.port();
		AppContext.addresses.edit()
				.putString("prefBackendUrl", base + "/api")
				.putString("prefGeocoderUrl", base)
				.putString("prefImageUrl", base + "/doc/img/")
				.putString("prefAudioUrl", base + "/static/audio/alquran/ghamidi/")
				.commit();
	}

	/** Starts the app as the launcher does: the Application is up, then MainActivity. */
	protected static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Marks the first-run update and the welcome screen as done. */
	protected static void markUpdated() {
		AppContext.preferences.edit().putString("prefLastUpdate", "125:1")
				.putBoolean("isFirstTime", false).commit();
	}

	/** Builds the activity that the given one started last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the intent off the shadow's queue also consumes it, so a later call sees only
		// activities started after this one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The new activity is built from the same intent, so its extras reach it as they would on
		// a device.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the download service for each start the app asked for, as Android does. */
	protected static void runDownloads() {
		ServiceController<DownloadService> service = null;
		int startId = 0;
		// Drains every started-service intent; intents for other services are taken off the queue
		// and dropped.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				continue;
			}
			if (service == null) {
				// One controller is created on the first matching intent and then reused, so the
				// service is created once and later intents only reach startCommand.
				service = Robolectric.buildService(DownloadService.class, intent).create();
			}
			// Start ids count up from one, as Android numbers the starts of a running service.
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The text of every shown TextView under the view, one per line. */
	protected static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collectText(view, sb);
		return sb.toString();
	}

	private static void collectText(View view, StringBuilder sb) {
		// An invisible or gone view ends the walk for its whole subtree, so hidden children are
		// left out even when their own visibility is VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no blank line; buttons count too, since they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), sb);
			}
		}
	}
}
