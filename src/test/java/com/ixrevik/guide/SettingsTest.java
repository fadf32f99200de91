/*
 * Opens the Settings deck over a started home deck and changes settings through the same views and
 * dialogs a user taps. The tests then check the stored preferences and the readers that use them:
 * prayer times shown by the #prayertime card, and AccountStore.getDisplayName. The location is
 * stored before start so that prayer times are computed for fixed coordinates. find collects every
 * matching view in tree order, and latestDialog asserts that the newest dialog is on screen before
 * a test touches its rows or buttons.
 */
package com.ixrevik.guide;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Float-menu Settings: the account, locale and prayer-time cards, their option and text dialogs,
 * and the readers (PrayerAlert, AccountStore) that follow what is saved there.
 */
public class SettingsTest extends AppTest {

	/** Home deck at Kuala Lumpur, then Settings opened as the float menu's item 103 does. */
	private static DeckViewActivity openSettings() {
		markUpdated();
		// The location is committed before start so the prayer cards compute times for these
		// coordinates.
		AppContext.preferences.edit().putString("LOCATION_PROVIDER", "gps")
				.putFloat("LOCATION_LAT", 3.139f).putFloat("LOCATION_LNG", 101.6869f)
				.putLong("LOCATION_UPDATE_TIME", System.currentTimeMillis()).commit();
		DeckViewActivity deck = next(startApp(), DeckViewActivity.class);
		// the home list arrives first, so it does not replace the settings cards
		waitFor(() -> deck.deckView.flag != 0);
		// The press result is not asserted; the wait for the prayer-time config card confirms that
		// Settings opened.
		deck.onButtonPressed(103);
		waitFor(() -> find(deck.deckView, PrayerTimeConfigCard.class).size() == 1);
		return deck;
	}

	private static void reopenSettings(DeckViewActivity deck) {
		// Constructing the presenter rebuilds the settings deck after a #prayertime search has
		// replaced it.
		new SettingsPresenter();
		waitFor(() -> find(deck.deckView, PrayerTimeConfigCard.class).size() == 1);
	}

	/** Fajr, sunrise, dhuhr, asr, maghrib and isha as the prayer-time card shows them. */
	private static String prayerTimes(DeckViewActivity deck) {
		// The search replaces the deck with the prayer-time card, so Settings must be reopened
		// afterwards.
		new SearchPresenter("#prayertime");
		waitFor(() -> find(deck.deckView, PrayerTimeCard.class).size() == 1);
		PrayerTimeCard card = find(deck.deckView, PrayerTimeCard.class).get(0);
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.fajr, R.id.sunrise, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha })
			sb.append(((TextViewEx) card.findViewById(id)).getText()).append(' ');
		return sb.toString();
	}

	private static <T extends View> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<>();
		// A view is added before its descendants, so get(0) is the first match in preorder.
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	private static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails at once unless the newest dialog is showing.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void settingsDeckShowsTheThreeConfigCards() {
		DeckViewActivity deck = openSettings();
		assertEquals(1, find(deck.deckView, ConfigAccountCard.class).size());
		assertEquals(1, find(deck.deckView, ConfigLocaleCard.class).size());
		String text = screenText(deck.deckView);
		assertTrue(text, text.contains(AppContext.resources.getString(R.string.settings_calc_method)));
		assertTrue(text, text.contains("JAKIM (Malaysia)"));
		assertTrue(text, text.contains(AppContext.resources.getString(R.string.settings_display_name)));
		assertTrue(text, text.contains(AppContext.resources.getString(R.string.settings_content_language)));
	}

	@Test
	public void chosenCalculationMethodChangesThePrayerCardTimes() {
		DeckViewActivity deck = openSettings();
		// The Malaysian table ignores the method: the user turns it off first.
		SwitchEx table = find(deck.deckView, SwitchEx.class).get(0);
		assertTrue(table.isChecked());
		table.performClick();
		// The read default is true, so false can only come from the stored value.
		assertFalse(AppContext.preferences.getBoolean("prefPrayTimeUseTable", true));
		String before = prayerTimes(deck);

		reopenSettings(deck);
		ConfigIntOptionView method = (ConfigIntOptionView) deck.deckView.findViewById(R.id.calc_method);
		method.performClick();
		Dialog dialog = latestDialog();
		List<ChannelRadioButton> rows = find(dialog.getWindow().getDecorView(), ChannelRadioButton.class);
		// The row index is the stored int: row 7 starts checked, matching the read default of 7,
		// and picking row 3 stores 3.
		assertEquals(8, rows.size());
		assertTrue(rows.get(7).isChecked());
		rows.get(3).performClick();
		// The option view clears its dialog once the choice is handled, so waiting on it places
		// the checks after the save.
		waitFor(() -> method.dialog == null);
		assertFalse(dialog.isShowing());
		assertEquals(3, AppContext.preferences.getInt("prefPrayTimeCalcMethod", 7));
		assertTrue(screenText(method).contains("Muslim World League (MWL)"));

		String after = prayerTimes(deck);
		assertNotEquals(before, after);
		// Dhuhr, third in the list, stays the same while the whole string changes.
		assertEquals(before.split(" ")[2], after.split(" ")[2]);
	}

	@Test
	public void savedDisplayNameIsTheAccountsAndBlankGivesTheDefault() {
		// With an account present, the display name is still the anonymous string, so the account
		// name is not used as a display name.
		shadowOf(AccountManager.get(AppContext.appContext))
				.addAccount(new Account("user@example.com", "com.google"));
		String anonymous = AppContext.resources.getString(R.string.anonymous);
		DeckViewActivity deck = openSettings();
		assertEquals(anonymous, AccountStore.getDisplayName());

		ConfigTextView nameRow = find(find(deck.deckView, ConfigAccountCard.class).get(0),
				ConfigTextView.class).get(1);
		// Leading and trailing spaces are trimmed before storing.
		saveText(nameRow, "  Aisyah ");
		assertEquals("Aisyah", AppContext.preferences.getString("prefDisplayName", null));
		assertTrue(screenText(nameRow).contains("Aisyah"));
		assertEquals("Aisyah", AccountStore.getDisplayName());

		// Blank input stores the anonymous string itself, and AccountStore returns that string.
		saveText(nameRow, "   ");
		assertEquals(anonymous, AppContext.preferences.getString("prefDisplayName", null));
		assertEquals(anonymous, AccountStore.getDisplayName());
	}

	private static void saveText(ConfigTextView row, String text) {
		row.performClick();
		Dialog dialog = latestDialog();
		find(dialog.getWindow().getDecorView(), EditTextEx.class).get(0).setText(text);
		((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}
}
