package com.ixrevik.guide;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home deck: pinned cards, bottom-bar notice, float menu and the map panel with nearby markers. */
public class DeckTest extends AppTest {

	@Before
	public void freshDevice() throws Exception {
		// The app keeps its database helper for the process; each test is a fresh install.
		Field db = DatabaseProvider.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
		// A static notice left by an earlier test would otherwise show in this test's bottom bar.
		DeckViewActivity.lastMessage = null;
	}

	private static void storeLocation(float lat, float lng) {
		AppContext.preferences.edit().putFloat("LOCATION_LAT", lat).putFloat("LOCATION_LNG", lng).commit();
	}

	private static JSONObject serverDoc(String id) throws Exception {
		JSONArray docs = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/docs.json")), "UTF-8"));
		for (int i = 0; i < docs.length(); i++)
			if (docs.getJSONObject(i).getString("id").equals(id))
				return docs.getJSONObject(i);
		throw new AssertionError(id);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A fling from the right edge towards the middle, as a finger slides the map in. */
	private static void swipeFromRightEdge(DeckViewActivity deck) {
		View g = deck.gestureLayout;
		long t = SystemClock.uptimeMillis();
		// The swipe starts three pixels in from the right edge, at half height.
		float y = g.getHeight() / 2f, x = g.getWidth() - 3;
		g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves, 60 px and 10 ms apart, followed by the lift, make a 300 px slide in 60 ms.
		for (int i = 1; i <= 5; i++)
			g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
		g.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
		// Two seconds of looper time let the panel's slide finish before the test reads its
		// position.
		idle(2000);
	}

	private static DeckViewActivity openHome() {
		markUpdated();
		DeckViewActivity deck = next(startApp(), DeckViewActivity.class);
		// A short idle lets the deck's first posted work run.
		idle(100);
		return deck;
	}

	@Test
	public void homeShowsPinsCaptionAndNearbyMarkers() throws Exception {
		Card saved = (Card) CardTypes.createCardModel(CardTypes.MOSQUE.id);
		saved.loadFromJson(serverDoc("d29"));
		// The card must be in the database for its homepins entry to show it.
		assertTrue(saved.save());
		// The pin order puts the tasbeeh tool first and the saved mosque second, which the checks
		// on the children below expect.
		AppContext.preferences.edit().putString("homepins", "tasbeeh,mosque-d29").commit();
		storeLocation(3.139f, 101.6869f);

		DeckViewActivity deck = openHome();
		waitFor(() -> deck.deckView.getChildCount() == 2);
		assertTrue(deck.deckView.getChildAt(0) instanceof TasbeehCard);
		assertTrue(deck.deckView.getChildAt(1) instanceof MosqueCard);
		assertTrue(screenText(deck.deckView).contains("Masjid Negara"));
		assertTrue(screenText(deck.bottomBar).contains(deck.getString(R.string.home)));

		swipeFromRightEdge(deck);
		// A translation of zero means the map panel has slid fully into view.
		assertEquals(0f, deck.mapLayout.getTranslationX(), 0f);
		assertNotNull(deck.mapLayout.getMap());
		waitFor(() -> deck.mapLayout.getMap().markers.size() == 7);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("/api/search") && r.contains("around")));
		Set<String> shown = new TreeSet<>();
		for (Marker m : deck.mapLayout.getMap().markers) {
			// Positions are compared as sets of lat,lng strings, so the order of the markers does
			// not matter.
			shown.add(m.getPosition().latitude + "," + m.getPosition().longitude);
			assertNotNull("marker icon", m.getIcon());
		}
		Set<String> expected = new TreeSet<>();
		for (String id : new String[] {"d25", "d07", "d29", "d27", "d30", "d10", "d23"}) {
			String[] ll = serverDoc(id).getString("coord_ll").split(",");
			// Coordinates are parsed to double and printed the same way as the markers' positions,
			// so equal values give equal strings.
			expected.add(Double.parseDouble(ll[0]) + "," + Double.parseDouble(ll[1]));
		}
		assertEquals(expected, shown);
		// The loading indicator is hidden once the markers are in.
		assertEquals(View.GONE, deck.findViewById(R.id.loading_indicator).getVisibility());
	}

	@Test
	public void floatMenuItemsSwitchToHomeSearchLayersSettings() {
		DeckViewActivity deck = openHome();
		deck.floatMenu.setExpanded(true);
		int[] ids = deck.floatMenu.getButtonIds();
		// The order of the ids fixes which presenter each press must select below.
		assertEquals("[100, 101, 102, 103]", java.util.Arrays.toString(ids));
		Class<?>[] presenters = {NearbyDeckController.class, SearchPresenter.class, DeckLauncher.class,
				SettingsPresenter.class};
		for (int i = 0; i < ids.length; i++) {
			assertTrue(deck.onButtonPressed(ids[i]));
			assertEquals(DeckViewActivity.class.getName(),
					shadowOf(deck).getNextStartedActivity().getComponent().getClassName());
			// Each press posts a sticky DeckEvent, and its listener's class shows which presenter
			// the press chose.
			DeckEvent event = EventBus.getDefault().getStickyEvent(DeckEvent.class);
			assertEquals(presenters[i], event.listener.getClass());
			idle(100);
		}
	}

	@Test
	public void searchWithNoNearbyResultsOnlyClearsLoading() {
		storeLocation(-40f, -30f);
		DeckViewActivity deck = openHome();
		View loading = deck.findViewById(R.id.loading_indicator);
		// Counting the requests first lets the wait below look only at those sent after the swipe.
		int before = server.requests().size();
		swipeFromRightEdge(deck);
		waitFor(() -> server.requests().subList(before, server.requests().size()).stream()
				.anyMatch(r -> r.contains("/api/search") && r.contains("around")));
		waitFor(() -> loading.getVisibility() == View.GONE);
		// The extra half second checks that the indicator stays hidden and does not come back.
		idle(500);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(0, deck.mapLayout.getMap().markers.size());
		// No markers and no cards were added for the empty result.
		assertEquals(0, deck.deckView.getTotal());
	}
}
