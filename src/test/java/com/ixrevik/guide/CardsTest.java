/*
 * Drives content cards as a user would. search opens the home deck and runs a search, actions
 * drags the deck's float-menu button onto a card and opens it, tap presses one of the offered
 * actions, and menu switches the deck's view. Assertions then read the deck's children, the card
 * table through rows, files under the image folder, preferences and started intents. Each helper
 * idles the main looper or consumes started intents, so the next step sees only its own effects.
 */
package com.ixrevik.guide;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Content cards and their float-menu actions: search results of every type, save and
 * delete on Layers, pin and unpin on Home, share, and the image viewer.
 */
public class CardsTest extends AppTest {

	/**
	 * Set by search and read by every other helper, so each test calls search first.
	 */
	private DeckViewActivity deck;

	/** Starts the app on its home deck, then searches as the search card does. */
	private void search(String query) {
		markUpdated();
		MainActivity main = startApp();
		deck = next(main, DeckViewActivity.class);
		// the home list arrives first, so it does not replace the results
		waitFor(() -> deck.deckView.flag != 0);
		// Constructing the presenter is what starts the search.
		new SearchPresenter(query);
		shadowOf(deck).getNextStartedActivity(); // the deck is brought to the front
	}

	/** Runs a float-menu entry of the deck (100 Home, 102 Layers). */
	private void menu(int item) {
		deck.onButtonPressed(item);
		// The switch restarts the deck activity; taking that intent off the queue keeps a later
		// check from reading it.
		shadowOf(deck).getNextStartedActivity();
	}

	/** The card view in the deck showing the doc, or null. */
	private Card2 shown(String id) {
		// Idling first applies any pending adds or removals before the scan; only the deck's
		// direct children are searched, not nested views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < deck.deckView.getChildCount(); i++) {
			View v = deck.deckView.getChildAt(i);
			if (v instanceof Card2 && ((Card2) v).card != null && id.equals(((Card2) v).card.id)) {
				return (Card2) v;
			}
		}
		return null;
	}

	/** Drags the float menu's button onto the card and taps it: the actions the card offers. */
	private int[] actions(Card2 card) {
		int[] from = new int[2], at = new int[2], menu = new int[2];
		deck.floatMenu.getCenter(from);
		card.getLocationInWindow(at);
		deck.floatMenu.getLocationInWindow(menu);
		// The card's centre in the float menu's own coordinates is its window position minus the
		// menu's, plus half its size. Example: a card at (0, 300), the menu at (0, 100) and a card
		// of 400 by 200 give (200, 300).
		int x = at[0] - menu[0] + card.getWidth() / 2, y = at[1] - menu[1] + card.getHeight() / 2;
		// A button that already sits on the card's centre is not dragged again, only tapped.
		if (from[0] != x || from[1] != y) {
			touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
			touch(MotionEvent.ACTION_MOVE, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
			idle(); // a button dropped past the screen's edge slides back in
		}
		deck.floatMenu.getCenter(from);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(MotionEvent.ACTION_UP, from[0], from[1]);
		idle();
		// The ids come from the menu as it stands after the tap.
		return deck.floatMenu.getButtonIds();
	}

	/** Taps the action in the open float menu; the actions stand in a column from its button. */
	private void tap(int action) {
		int[] ids = deck.floatMenu.getButtonIds(), c = new int[2];
		int i = 0;
		// The loop has no bound, so an action the menu does not offer ends in an index error.
		while (ids[i] != action) {
			i++;
		}
		deck.floatMenu.getCenter(c);
		int step = deck.floatMenu.getButtonSize() + AppUtils.dpToPx(2);
		// Buttons stand one button size plus 2 dp apart. They run downwards when the menu's bounds
		// leave room below the centre, and upwards otherwise. Example: with a step of 60 and the
		// action second in the list, y is the centre plus or minus 120.
		int y = c[1] + (i + 1) * (deck.floatMenu.getBounds().bottom > c[1] + step ? step : -step);
		touch(MotionEvent.ACTION_DOWN, c[0], y);
		touch(MotionEvent.ACTION_UP, c[0], y);
	}

	private static void idle() {
		// Half a second of main-looper time lets the menu's animations run out.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Events go straight to the float menu rather than through the activity, with the down
		// time equal to the event time.
		deck.floatMenu.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static int rows(String id) {
		// Counts the saved rows for the id in the card table; the tests use it to show that a
		// second save makes no duplicate and that delete removes the row.
		Cursor c = DatabaseProvider.getInstance().getDatabase()
				.rawQuery("SELECT id FROM card WHERE id=?", new String[] {id});
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void resultOfEachTypeShowsItsFields() throws Exception {
		search("masjid negara");
		waitFor(() -> shown("d29") != null);
		assertEquals(22, deck.deckView.flag);
		assertTrue(screenText(shown("d29")).contains("MSJ-KL-001"));

		JSONArray docs = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/docs.json")), "UTF-8"));
		// The holder goes into the activity's content, so each card view is in a window when its
		// text is read.
		LinearLayout holder = new LinearLayout(deck);
		((ViewGroup) deck.findViewById(R.id.content)).addView(holder);
		Set<String> types = new HashSet<>();
		for (int i = 0; i < docs.length(); i++) {
			JSONObject doc = docs.getJSONObject(i);
			// Only the first doc of each doctype is built; later docs of the same type are
			// skipped.
			if (!types.add(doc.getString("doctype"))) {
				continue;
			}
			// as the search presenter and the deck adapter build a result
			CardType type = CardTypes.findByName(doc.getString("doctype"));
			Card model = (Card) CardTypes.createCardModel(type.id);
			model.loadFromJson(doc);
			assertEquals(type, model.type);
			Card2 view = CardTypes.createCard(type.id);
			// Flag 22 is the value the search deck reported above, so each card is set up as a
			// search result.
			view.setFlag(22);
			view.setContainer(deck.deckView);
			view.setCard(model);
			holder.addView(view);
			String text = screenText(view);
			assertTrue(doc.getString("id") + ": " + text, text.contains(doc.getString("description_ft")));
		}
		assertEquals(16, types.size());
	}

	@Test
	public void hadithResultShowsItsBook() {
		search("doubtful");
		waitFor(() -> shown("d22") != null);
		assertTrue(screenText(shown("d22")).contains("Book of Belief"));
	}

	@Test
	public void saveShowsTheCardOnLayersWithItsImagesAndDeleteTakesItOff() {
		search("masjid negara");
		waitFor(() -> shown("d29") != null);
		// Before saving, the card offers actions 50, 51 and 53; 51 is the save.
		assertEquals("[50, 51, 53]", Arrays.toString(actions(shown("d29"))));
		tap(51);
		// Saving starts the download service; runDownloads plays those starts so that the card's
		// two images are written.
		runDownloads();
		waitFor(() -> FileUtils.findExistingFile("/media/card_img", "masjid_negara.png") != null
				&& FileUtils.findExistingFile("/media/card_img", "masjid_negara_dome.png") != null);

		shown("d29").onButtonPressed(51); // a second save keeps one row
		assertEquals(1, rows("d29"));

		deck.deckView.setFlag(0); // marks the Layers load
		menu(102);
		waitFor(() -> deck.deckView.flag == 26 && shown("d29") != null);
		assertTrue(screenText(shown("d29")).contains("Masjid Negara"));

		// On Layers the same card offers 52 in place of 51. Tapping it removes the view, the row
		// and the downloaded image at once.
		assertEquals("[50, 52, 53]", Arrays.toString(actions(shown("d29"))));
		tap(52);
		assertNull(shown("d29"));
		assertEquals(0, rows("d29"));
		assertNull(FileUtils.findExistingFile("/media/card_img", "masjid_negara.png"));
		deck.deckView.setFlag(0); // marks the reload below
		menu(102);
		waitFor(() -> deck.deckView.flag == 26);
		assertNull(shown("d29"));
	}

	@Test
	public void pinPutsTheCardOnHomeAndUnpinTakesItOff() {
		search("nasi kandar");
		waitFor(() -> shown("d27") != null);
		actions(shown("d27"));
		tap(53);
		// The pin is kept in the homepins preference as the type and the id joined by a dash.
		assertTrue(AppContext.preferences.getString("homepins", "").contains("restaurant-d27"));

		deck.deckView.setFlag(0); // marks the Home load
		menu(100);
		// The wait needs the flag to move from the zero set above to 34, and the pinned card to be
		// present.
		waitFor(() -> deck.deckView.flag == 34 && shown("d27") != null);

		// On Home the card offers only 50 and 54; 54 unpins.
		assertEquals("[50, 54]", Arrays.toString(actions(shown("d27"))));
		tap(54);
		assertNull(shown("d27"));
		assertFalse(AppContext.preferences.getString("homepins", "").contains("restaurant-d27"));
		deck.deckView.setFlag(0); // marks the reload below
		menu(100);
		waitFor(() -> deck.deckView.flag == 34);
		assertNull(shown("d27"));
	}

	@Test
	public void shareOffersTheCardAsAnImageThroughAChooser() {
		search("nasi kandar");
		waitFor(() -> shown("d27") != null);
		// Action 50 shares the card.
		shown("d27").onButtonPressed(50);
		Intent chooser = shadowOf(deck).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream points at a non-empty file, the card drawn as an image.
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	@Test
	public void imageViewerShowsThePlaceholderForAMissingFile() {
		search("halal showcase");
		waitFor(() -> shown("d23") != null);
		// Precondition: no image file for d23 has been downloaded, so the viewer has nothing to
		// load.
		assertNull(FileUtils.findExistingFile("/media/card_img", "halal_showcase.png"));
		shown("d23").findViewById(R.id.image).performClick();
		ImageViewerActivity viewer = next(deck, ImageViewerActivity.class);
		ViewPagerEx pager = (ViewPagerEx) viewer.findViewById(R.id.pager);
		assertNotNull(pager);
		ImageView page = (ImageView) pager.getChildAt(0);
		// The first page shows a TextDrawable in place of the missing picture.
		assertTrue(page.getDrawable() instanceof TextDrawable);
	}

	@Test
	public void scriptStatementSpreadOverLinesKeepsItsWordsApart() throws Exception {
		// The comment line is dropped, and statements that are split across lines end at each
		// semicolon.
		List<String> statements = SqlDatabaseHelper.parseStatements(new ByteArrayInputStream(
				"-- folders\nCREATE TABLE\nfolder (name TEXT);\nDROP TABLE\nfolder;\n".getBytes()));
		// Runs of whitespace are collapsed before comparing, so only the break between words is
		// checked: a newline joined with no space would give TABLEfolder and fail.
		assertEquals(Arrays.asList("CREATE TABLE folder (name TEXT)", "DROP TABLE folder"),
				statements.stream().map(s -> s.replaceAll("\\s+", " ")).collect(Collectors.toList()));
	}
}
