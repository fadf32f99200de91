/*
 * Drives the tasbeeh counter card through its views and checks both what it shows and what it
 * stores in AppContext.preferences under keys such as tasbeeh-tab1-counter. Every test gets a card
 * from openCard. It then taps views by id, calls onButtonPressed with a code, or fills the
 * settings dialog through saveSettings. Reads default to -1 or to the opposite boolean, so a key
 * that was never written fails the check.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tasbeeh counter card: ten tabs, each with its own count, limit, alert and title. */
public class TasbeehTest extends AppTest {

	/**
	 * The SearchPresenter is not kept, so only what its constructor sets off matters. The looper
	 * idles for a second, then waitFor polls in 100 ms steps until a TasbeehCard is in the deck.
	 */
	private TasbeehCard openCard() {
		DeckViewActivity deck = PrayerTest.homeDeck();
		new SearchPresenter("#tasbeeh");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return PrayerTest.find(deck.deckView, TasbeehCard.class) != null; });
		return PrayerTest.find(deck.deckView, TasbeehCard.class);
	}

	private static void tap(View card, int id, int times) {
		for (int i = 0; i < times; i++) card.findViewById(id).performClick();
	}

	private static String counter(View card) {
		return ((TextViewEx) card.findViewById(R.id.counter)).getText().toString();
	}

	@Test
	public void tapsCountAndPersistPerTab() {
		TasbeehCard card = openCard();
		// The card opens on tab 1, so these taps land in tasbeeh-tab1-counter.
		tap(card, R.id.counter_panel, 3);
		tap(card, R.id.tab2, 1);
		assertTrue(card.findViewById(R.id.tab2).isSelected());
		assertFalse(card.findViewById(R.id.tab1).isSelected());
		assertNotSame(card.findViewById(R.id.tab1).getBackground().getCurrent(),
				card.findViewById(R.id.tab2).getBackground().getCurrent());
		// Tab 2 counts apart from tab 1's 3.
		assertEquals("0", counter(card));
		tap(card, R.id.counter_panel, 1);
		tap(card, R.id.tab1, 1);
		assertEquals("3", counter(card));
		assertEquals(3, AppContext.preferences.getInt("tasbeeh-tab1-counter", -1));
		assertEquals(1, AppContext.preferences.getInt("tasbeeh-tab2-counter", -1));
	}

	@Test
	public void limitStopsTheCountAndFiresTheAlert() {
		AppContext.preferences.edit().putInt("tasbeeh-tab1-limit", 3).commit();
		TasbeehCard card = openCard();
		Vibrator vibrator = (Vibrator) AppContext.appContext.getSystemService(Context.VIBRATOR_SERVICE);
		tap(card, R.id.counter_panel, 2);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		// These two taps would make 4, but the count stops at the limit of 3. The alert shows as a
		// 300 ms vibration, where after the first two taps there was none.
		tap(card, R.id.counter_panel, 2);
		assertEquals("3", counter(card));
		assertEquals(3, AppContext.preferences.getInt("tasbeeh-tab1-counter", -1));
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void undoAndResetChangeTheStoredCount() {
		TasbeehCard card = openCard();
		tap(card, R.id.counter_panel, 2);
		// After two taps, code 104 takes the stored count from 2 to 1; code 103 then sets it to 0.
		card.onButtonPressed(104);
		assertEquals(1, AppContext.preferences.getInt("tasbeeh-tab1-counter", -1));
		card.onButtonPressed(103);
		assertEquals(0, AppContext.preferences.getInt("tasbeeh-tab1-counter", -1));
		// Code 104 again at 0 leaves the count at 0, not -1.
		card.onButtonPressed(104);
		assertEquals("0", counter(card));
	}

	@Test
	public void settingsDialogSavesTitleLimitAndAlertAndANonNumberLimitAsZero() {
		TasbeehCard card = openCard();
		saveSettings(card, "Morning", "33", false);
		assertEquals("Morning", AppContext.preferences.getString("tasbeeh-tab1-title", null));
		assertEquals(33, AppContext.preferences.getInt("tasbeeh-tab1-limit", -1));
		assertFalse(AppContext.preferences.getBoolean("tasbeeh-tab1-alert", true));
		// The title and the limit 33 show together as "Morning (33)".
		assertEquals("Morning (33)", ((TextViewEx) card.findViewById(R.id.title)).getText().toString());

		// A limit that is not a number, here "many", is stored as 0.
		saveSettings(card, "Morning", "many", true);
		assertEquals(0, AppContext.preferences.getInt("tasbeeh-tab1-limit", -1));
		assertTrue(AppContext.preferences.getBoolean("tasbeeh-tab1-alert", false));
	}

	private static void saveSettings(TasbeehCard card, String title, String limit, boolean alert) {
		card.onButtonPressed(101);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditTextEx) dialog.findViewById(R.id.title)).setText(title);
		((EditTextEx) dialog.findViewById(R.id.limit)).setText(limit);
		((SwitchEx) dialog.findViewById(R.id.alert)).setChecked(alert);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Code 101 opened the dialog. Idling runs whatever the positive button posted, so the save
		// is done before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
