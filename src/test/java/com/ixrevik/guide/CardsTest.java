package com.ixrevik.guide;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Content cards and their float-menu actions (issue 6): search results of every type, save and
 * delete on Layers, pin and unpin on Home, share, and the image viewer.
 */
public class CardsTest extends AppTest {

	private DeckViewActivity deck;

	/** Starts the app on its home deck, then searches as the search card does. */
	private void search(String query) {
		markUpdated();
		MainActivity main = startApp();
		deck = next(main, DeckViewActivity.class);
		// the home list arrives first, so it does not replace the results
		waitFor(() -> deck.deckView.flag != 0);
		new SearchPresenter(query);
		shadowOf(deck).getNextStartedActivity(); // the deck is brought to the front
	}

	/** Runs a float-menu entry of the deck (100 Home, 102 Layers). */
	private void menu(int item) {
		deck.onButtonPressed(item);
		shadowOf(deck).getNextStartedActivity();
	}

	/** The card view in the deck showing the doc, or null. */
	private Card2 shown(String id) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < deck.deckView.getChildCount(); i++) {
			View v = deck.deckView.getChildAt(i);
			if (v instanceof Card2 && ((Card2) v).card != null && id.equals(((Card2) v).card.id)) {
				return (Card2) v;
			}
		}
		return null;
	}

	private static int rows(String id) {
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
		LinearLayout holder = new LinearLayout(deck);
		((ViewGroup) deck.findViewById(R.id.content)).addView(holder);
		Set<String> types = new HashSet<>();
		for (int i = 0; i < docs.length(); i++) {
			JSONObject doc = docs.getJSONObject(i);
			if (!types.add(doc.getString("doctype"))) {
				continue;
			}
			// as the search presenter and the deck adapter build a result
			CardType type = CardTypes.findByName(doc.getString("doctype"));
			Card model = (Card) CardTypes.createCardModel(type.id);
			model.loadFromJson(doc);
			assertEquals(type, model.type);
			Card2 view = CardTypes.createCard(type.id);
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
	public void saveShowsTheCardOnLayersWithItsImageAndDeleteTakesItOff() {
		search("masjid negara");
		waitFor(() -> shown("d29") != null);
		shown("d29").onButtonPressed(51);
		// Android runs the download service the app started
		Intent service = shadowOf(deck.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, service).create();
		waitFor(() -> FileUtils.findExistingFile("/media/card_img", "masjid_negara.png") != null);
		assertTrue(server.requests().toString().contains("/doc/img/masjid_negara.png"));

		shown("d29").onButtonPressed(51); // a second save keeps one row
		assertEquals(1, rows("d29"));

		deck.deckView.setFlag(0); // marks the Layers load
		menu(102);
		waitFor(() -> deck.deckView.flag == 26 && shown("d29") != null);
		assertTrue(screenText(shown("d29")).contains("Masjid Negara"));

		shown("d29").onButtonPressed(52);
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
		shown("d27").onButtonPressed(53);
		assertTrue(AppContext.preferences.getString("homepins", "").contains("restaurant-d27"));

		deck.deckView.setFlag(0); // marks the Home load
		menu(100);
		waitFor(() -> deck.deckView.flag == 34 && shown("d27") != null);

		shown("d27").onButtonPressed(54);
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
		shown("d27").onButtonPressed(50);
		Intent chooser = shadowOf(deck).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	@Test
	public void imageViewerShowsThePlaceholderForAMissingFile() {
		search("halal showcase");
		waitFor(() -> shown("d23") != null);
		assertNull(FileUtils.findExistingFile("/media/card_img", "halal_showcase.png"));
		shown("d23").findViewById(R.id.image).performClick();
		ImageViewerActivity viewer = next(deck, ImageViewerActivity.class);
		ViewPagerEx pager = (ViewPagerEx) viewer.findViewById(R.id.pager);
		assertNotNull(pager);
		ImageView page = (ImageView) pager.getChildAt(0);
		assertTrue(page.getDrawable() instanceof TextDrawable);
	}
}
