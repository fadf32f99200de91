/*
 * Drives the online radio card and the Quran audio card through the app's real views and
 * PlaybackService under Robolectric, then checks the card's info text and the shadow MediaPlayer's
 * state. openRadioCard writes two channels as a JSON array into preferences before the app starts,
 * so the card reads them when the #radio search builds it. Each test registers media info or an
 * exception for a stream URL with ShadowMediaPlayer before playback, because the shadow decides
 * how that source behaves from the registration. Robolectric does not run a started service by
 * itself, so the test builds PlaybackService after the play click.
 */
package com.ixrevik.guide;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio card and the Quran verse card, played through PlaybackService, with channels and
 * recitations on the stand-in server.
 */
public class RadioTest extends AppTest {
	/**
	 * Stream URLs on the test server's port, set by openRadioCard so that tests can register
	 * shadow media for exactly the URLs the card plays.
	 */
	private String stream1;
	private String stream2;

	/** Stores two channels on this machine, starts the app and opens the radio card by its hashtag. */
	private OnlineRadioCard openRadioCard() throws Exception {
		String base = "http://127.0.0.1:" + server.port();
		stream1 = base + "/radio/stream1";
		stream2 = base + "/radio/stream2";
		JSONArray channels = new JSONArray()
				.put(new JSONObject().put("title", "Local One").put("country", "MY").put("url", stream1))
				.put(new JSONObject().put("title", "Local Two").put("tagline", "Second").put("url", stream2));
		// Channel 0 is current, so the card starts on "Local One"; commit writes synchronously, so
		// the values are in place before the app reads them.
		AppContext.preferences.edit().putString("prefOnlineRadioChannel", channels.toString())
				.putInt("prefOnlineRadioChannelCurrent", 0).commit();
		DeckViewActivity deck = openHomeDeck();
		// Constructing the presenter runs the search, and waitFor covers the asynchronous arrival
		// of the radio card on the deck.
		new SearchPresenter("#radio");
		waitFor(() -> find(deck.deckView, OnlineRadioCard.class) != null);
		return find(deck.deckView, OnlineRadioCard.class);
	}

	/** Starts the app on the home deck and waits until its pins (deck flag 34) are in. */
	private static DeckViewActivity openHomeDeck() {
		markUpdated();
		DeckViewActivity deck = next(startApp(), DeckViewActivity.class);
		waitFor(() -> deck.deckView.flag == 34);
		return deck;
	}

	private static PlaybackService startPlaybackService() {
		// Only create() runs on the service; the returned instance exposes mediaPlayer for the
		// shadow checks.
		return Robolectric.buildService(PlaybackService.class).create().get();
	}

	@Test
	public void playShowsConnectedThenPlayTimeAndPauseShowsOffline() throws Exception {
		OnlineRadioCard card = openRadioCard();
		// 600000 ms duration and a preparation delay of 0 ms, so the shadow prepares at once and
		// the card can reach "connected" without extra idling.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream1), new ShadowMediaPlayer.MediaInfo(600000, 0));
		String text = screenText(card);
		assertTrue(text, text.contains("Local One"));

		card.findViewById(R.id.play).performClick();
		PlaybackService service = startPlaybackService();
		waitFor(() -> info(card).equals(AppContext.resources.getString(R.string.connected)));
		ShadowMediaPlayer player = shadowOf(service.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(stream1), player.getDataSource());

		// Advancing the main looper clock by 5 s lets the play position grow; the pattern accepts
		// 00:05 to 00:09, so a few extra timer ticks still pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> info(card).matches("00:0[5-9]"));

		card.findViewById(R.id.pause).performClick();
		// Pause turns the text back to the offline string and leaves the shadow player PAUSED
		// rather than stopped.
		waitFor(() -> info(card).equals(AppContext.resources.getString(R.string.offline)));
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
	}

	@Test
	public void pickedChannelIsStoredAndARejectedStreamShowsError() throws Exception {
		OnlineRadioCard card = openRadioCard();
		// An IOException registered for stream2 makes the shadow fail when that source is used,
		// and the card must then show the error string.
		ShadowMediaPlayer.addException(DataSource.toDataSource(stream2), new IOException("rejected"));

		card.findViewById(R.id.channel).performClick();
		// The channel button opens a dialog with one ChannelRadioButton per stored channel in JSON
		// order, so index 1 is "Local Two".
		Dialog dialog = ShadowDialog.getLatestDialog();
		ChannelRadioButton second = find(dialog.getWindow().getDecorView(), ChannelRadioButton.class, 1);
		assertEquals("Local Two", second.getText().toString());
		second.performClick();
		// Picking a row closes the dialog, stores its index as the current channel and makes the
		// card show that channel's tagline.
		assertFalse(dialog.isShowing());
		assertEquals(1, AppContext.preferences.getInt("prefOnlineRadioChannelCurrent", 0));
		assertTrue(screenText(card).contains("Second"));

		card.findViewById(R.id.play).performClick();
		startPlaybackService();
		waitFor(() -> info(card).equals(AppContext.resources.getString(R.string.error)));
	}

	@Test
	public void versePlayActionDownloadsTheRecitationAndPlaysIt() throws Exception {
		DeckViewActivity deck = openHomeDeck();
		File target = new File(FileUtils.getDirectory("/media/alquran/ghamidi"), "1_1.mp3");
		// Deleting the file first means its later existence proves the download ran in this test.
		target.delete();
		// Media info is registered for the local file path, which is the source the service must
		// play once the download finishes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(target.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// The controller is kept so that the service can be destroyed at the end.
		ServiceController<PlaybackService> controller = Robolectric.buildService(PlaybackService.class).create();
		PlaybackService playback = controller.get();

		new SearchPresenter("fatihah");
		waitFor(() -> find(deck.deckView, QuranAudioCard.class) != null);
		QuranAudioCard card = find(deck.deckView, QuranAudioCard.class);
		// Button code 200 must be handled by the card (true), which starts the recitation
		// download.
		assertTrue(card.onButtonPressed(200));
		runDownloads();

		waitFor(target::exists);
		// An equal byte length to the server's data file shows that the whole recitation arrived.
		assertEquals(new File("stubs/server/data/audio/1_1.mp3").length(), target.length());
		waitFor(() -> playback.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(target.getAbsolutePath()), shadowOf(playback.mediaPlayer).getDataSource());
		controller.destroy(); // ends its progress thread, which would post into later tests
	}

	private static String info(OnlineRadioCard card) {
		return ((TextViewEx) card.findViewById(R.id.info)).getText().toString();
	}

	private static <T extends View> T find(View root, Class<T> type) {
		return find(root, type, 0);
	}

	/** The index-th view of the type under root, depth first, or null. */
	private static <T extends View> T find(View root, Class<T> type, int index) {
		// A one-element array lets every level of the recursion share one countdown; for example,
		// index 1 skips the first match and returns the second.
		int[] left = { index };
		return type.cast(search(root, type, left));
	}

	private static View search(View view, Class<?> type, int[] left) {
		// The post-decrement compares before counting down, and only matching views count; a node
		// is checked before its children, giving a depth-first preorder.
		if (type.isInstance(view) && left[0]-- == 0) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = search(((ViewGroup) view).getChildAt(i), type, left);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when fewer than index + 1 matches exist; type.cast passes null through.
		return null;
	}

	@Test
	public void channelButtonWithoutStoredChannelsOpensNothing() {
		DeckViewActivity deck = openHomeDeck();
		new SearchPresenter("#radio");
		waitFor(() -> find(deck.deckView, OnlineRadioCard.class) != null);
		find(deck.deckView, OnlineRadioCard.class).findViewById(R.id.channel).performClick();
		// With no channel preference stored, the channel click opens no dialog, so the latest
		// dialog stays null.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
