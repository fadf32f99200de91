/*
 * Runs the first-run update from MainActivity against the test server and checks what ends up in
 * preferences, on the server and in the status text. freshDevice clears AccountStore's cached
 * account and sets a device id before each test. Each test then adds a Google account or not,
 * starts the app and presses Update. Progress is read from prefLastUpdate, which reaches "125:1"
 * after a full run and stays at "124:3" when registration fails; a full run goes on through
 * WelcomeActivity and MainActivity to the home deck.
 */
package com.ixrevik.guide;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run update steps 124 and 125, the welcome pager and its Start button. */
public class UpdateTest extends AppTest {

	@Before
	public void freshDevice() {
		// AccountStore keeps the account it loaded in static fields; the app's own saveAccount
		// clears them, so each test sees only the accounts its device holds.
		AccountStore.saveAccount(null, null, null, null);
		// A fixed, non-empty device id, which the full-run test then looks for in every request.
		Settings.Secure.putString(AppContext.appContext.getContentResolver(), Settings.Secure.ANDROID_ID,
				"device-1");
	}

	private static void addAccount(String name) {
		shadowOf(AccountManager.get(AppContext.appContext)).addAccount(new Account(name, "com.google"));
	}

	private static int red() {
		return AppContext.resources.getColor(R.color.red_400);
	}

	private static String lastUpdate() {
		return AppContext.preferences.getString("prefLastUpdate", null);
	}

	/**
	 * Returns the status view so the caller can watch the outcome.
	 */
	private static TextViewEx pressUpdate(MainActivity main) {
		main.findViewById(R.id.update).performClick();
		return (TextViewEx) main.findViewById(R.id.status);
	}

	@Test
	public void freshInstallUpdatesRegistersAndOpensWelcomeThenHomeDeck() throws Exception {
		addAccount("user@example.com");
		MainActivity main = startApp();
		// The Update button has a face and a ripple, and its face changes while pressed.
		View update = main.findViewById(R.id.update);
		Drawable face = ((LayerDrawable) update.getBackground()).getDrawable(0);
		int idle = ((GradientDrawable) face.getCurrent()).getColor().getDefaultColor();
		update.setPressed(true);
		assertNotEquals(idle, ((GradientDrawable) face.getCurrent()).getColor().getDefaultColor());
		update.setPressed(false);

		pressUpdate(main);
		// The checks below rely on everything the update stores being written once prefLastUpdate
		// reads "125:1".
		waitFor(() -> "125:1".equals(lastUpdate()));

		// The update has stored these home pins and seven radio channels, the first titled IKIM
		// fm.
		assertEquals("quick_search,prayer_time,online_radio", AppContext.preferences.getString("homepins", null));
		JSONArray channels = new JSONArray(AppContext.preferences.getString("prefOnlineRadioChannel", "[]"));
		assertEquals(7, channels.length());
		assertEquals("IKIM fm", channels.getJSONObject(0).getString("title"));
		assertTrue(AppContext.preferences.getBoolean("prefAccountRegistered", false));
		assertTrue(server.isRegistered("user@example.com"));
		// The password is the one the app keeps, not one made from the account name, and neither it
		// nor the device id is in a request's address.
		String password = AppContext.preferences.getString("prefAccountPassword", null);
		assertEquals(password, server.registeredAccounts().stream()
				.filter(a -> a.get("id").equals("user@example.com")).findFirst().get().get("password"));
		assertNotEquals(AccountStore.hashWithSalt("user@example.com"), password);
		// The server logs each request as method, path and query, so this proves neither value
		// went into a URL; request bodies are not logged.
		for (String request : server.requests()) {
			assertFalse(request, request.contains(password) || request.contains("device-1"));
		}
		// The next service the shadow recorded as started must be UpdateService.
		assertEquals(UpdateService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

		WelcomeActivity welcome = next(main, WelcomeActivity.class);
		assertEquals(6, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());
		// Start is called directly with a null view and must clear isFirstTime.
		welcome.clickStart(null);
		assertFalse(AppContext.preferences.getBoolean("isFirstTime", true));
		MainActivity again = next(welcome, MainActivity.class);
		// On the second start Update is hidden, and the app goes on to the deck.
		assertEquals(View.GONE, again.findViewById(R.id.update).getVisibility());
		next(again, DeckViewActivity.class);
	}

	@Test
	public void noAccountShowsTheFailureInRedAndLeavesUpdateUnfinished() {
		MainActivity main = startApp();
		TextViewEx status = pressUpdate(main);
		waitFor(() -> "124:3".equals(lastUpdate()));

		assertEquals(AppContext.resources.getString(R.string.register_fail), status.getText().toString());
		assertEquals(red(), status.getCurrentTextColor());
		assertFalse(AccountStore.isRegistered());
		// No next activity is started, so the app stays on the main screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void refusedRegistrationShowsTheServerErrorInRed() {
		// With an empty device id the register request fails the server's check for empty fields,
		// which answers 400.
		Settings.Secure.putString(AppContext.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "");
		addAccount("refused@example.com");
		MainActivity main = startApp();
		TextViewEx status = pressUpdate(main);
		// The red colour marks the failure as shown, so the text is read only after it.
		waitFor(() -> status.getCurrentTextColor() == red());

		assertTrue(status.getText().toString().contains("400"));
		assertEquals("124:3", lastUpdate());
		assertFalse(server.isRegistered("refused@example.com"));
		assertFalse(AccountStore.isRegistered());
	}

	@Test
	public void noNetworkAsksForInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = startApp();
		TextViewEx status = pressUpdate(main);

		assertEquals(AppContext.resources.getString(R.string.update_require_internet), status.getText().toString());
		assertEquals(red(), status.getCurrentTextColor());
		// Without a network prefLastUpdate stays unset, and the status asks for internet at once,
		// with no waiting.
		assertEquals(null, lastUpdate());
	}
}
