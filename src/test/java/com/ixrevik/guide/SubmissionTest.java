/*
 * Sends submissions through the app's UI and confirms them on the server through
 * server.submittedDocs, matched by the stored name_ft field. The form path drives activities by
 * hand: it captures the deck's start intent, pauses and stops the deck, builds the form from that
 * intent, and after sending restarts and resumes the deck as Android would. The quick path posts
 * straight from the #submit card on the deck. Helpers reuse SearchTest's static home, search and
 * card methods.
 */
package com.ixrevik.guide;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Submissions as the app runs them: the type buttons of the card that #submit opens open the form,
 * its short form posts from the deck. The stand-in server stores accepted docs in its searchable set.
 */
public class SubmissionTest extends AppTest {

	/** Docs the server stored under this name. */
	static Map<String, Object> submitted(String name) {
		for (Map<String, Object> doc : server.submittedDocs()) {
			// The first doc with that name wins if names repeat; null if none matches.
			if (name.equals(doc.get("name_ft"))) {
				return doc;
			}
		}
		return null;
	}

	static String toastText() {
		// Reads the text of the most recent toast's view.
		return screenText(ShadowToast.getLatestToast().getView());
	}

	/** Opens the form from the place button of the card that #submit shows. */
	static ActivityController<SubmitDocActivity> openPlaceForm(ActivityController<DeckViewActivity> home) {
		SubmitCardView card = (SubmitCardView) SearchTest.cardView(home.get(), 0);
		assertTrue(screenText(card).contains(AppContext.resources.getString(R.string.place)));
		card.findViewById(R.id.place).performClick();
		// Robolectric records started activities instead of launching them; the id extra carries
		// the PLACE card type.
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(CardTypes.PLACE.id, intent.getIntExtra("id", 0));
		// The deck is paused and stopped first, the lifecycle a real launch would give it before
		// the form shows.
		home.pause().stop();
		return Robolectric.buildActivity(SubmitDocActivity.class, intent).setup();
	}

	static ActivityController<DeckViewActivity> openHomeWithSubmissionCard() {
		markUpdated();
		MainActivity main = startApp();
		// Built through ActivityController rather than next(), so that its lifecycle can be driven
		// by hand later.
		ActivityController<DeckViewActivity> home = Robolectric.buildActivity(DeckViewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> EventBus.getDefault().getStickyEvent(CardListEvent.class) != null);
		shadowOf(Looper.getMainLooper()).idle();
		SearchCard search = SearchTest.openSearchCard(home.get());
		((TextView) search.findViewById(R.id.search_text)).setText("#submit");
		search.findViewById(R.id.search_button).performClick();
		waitFor(() -> home.get().deckView.getTotal() == 1 && home.get().deckView.getCard(0).type == CardTypes.QUICK_SUBMISSION);
		return home;
	}

	@Test
	public void placeSentFromTheFormIsFoundBySearch() {
		ActivityController<DeckViewActivity> home = openHomeWithSubmissionCard();
		ActivityController<SubmitDocActivity> form = openPlaceForm(home);
		SubmitDocActivity activity = form.get();
		((TextView) activity.findViewById(R.id.name)).setText("Qurtuba Garden Hall");
		((TextView) activity.findViewById(R.id.description)).setText("Wedding hall");
		((TextView) activity.findViewById(R.id.location)).setText("3.1390,101.6869");
		activity.findViewById(R.id.send).performClick();
		// The form finishes only after the send, so the server holds the doc from here on.
		waitFor(activity::isFinishing);
		assertEquals("place", submitted("Qurtuba Garden Hall").get("doctype"));

		// back on the deck, as Android returns to it
		form.pause().stop().destroy();
		// Restarting and resuming the deck lets it take search results again.
		home.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		DeckViewActivity deck = home.get();
		new SearchPresenter("qurtuba garden");
		waitFor(() -> SearchTest.count(deck, Card.class) > 0);
		// Exactly one card, shown as a PlaceCard, so the stored doc is searchable with the place
		// type.
		assertEquals(1, SearchTest.count(deck, Card.class));
		assertTrue(SearchTest.cardView(deck, 0) instanceof PlaceCard);
		assertTrue(((Card) deck.deckView.getCard(0)).content.contains("Qurtuba Garden Hall"));
	}

	@Test
	public void formWithoutANameSendsNothingAndSaysWhy() {
		ActivityController<DeckViewActivity> home = openHomeWithSubmissionCard();
		SubmitDocActivity activity = openPlaceForm(home).get();
		((TextView) activity.findViewById(R.id.name)).setText("   ");
		((TextView) activity.findViewById(R.id.description)).setText("A place with no name");
		int requests = server.requests().size();
		activity.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// An unchanged request count means the empty name is caught before any request; the form
		// stays open and a toast gives the reason.
		assertEquals(requests, server.requests().size());
		assertFalse(activity.isFinishing());
		assertTrue(toastText().contains(AppContext.resources.getString(R.string.submit_name_required)));
	}

	@Test
	public void quickPostIsStoredAsAPost() {
		DeckViewActivity deck = SearchTest.openHome();
		new SearchPresenter("#submit");
		waitFor(() -> deck.deckView.getTotal() == 1 && deck.deckView.getCard(0).type == CardTypes.QUICK_SUBMISSION);
		QuickSubmissionCard card = (QuickSubmissionCard) SearchTest.cardView(deck, 0);
		TextView name = (TextView) card.findViewById(R.id.name);
		name.setText("Iftar at the community hall");
		((TextView) card.findViewById(R.id.description)).setText("Everyone welcome");
		card.findViewById(R.id.send).performClick();

		// The card clears the name field once the post is sent, so an empty field marks
		// completion.
		waitFor(() -> name.length() == 0);
		Map<String, Object> doc = submitted("Iftar at the community hall");
		assertEquals("post", doc.get("doctype"));
		assertEquals("Everyone welcome", doc.get("description_ft"));
		// postedby holds the display name that AccountStore gives at that moment.
		assertEquals(AccountStore.getDisplayName(), doc.get("postedby"));
		assertTrue(toastText().contains(AppContext.resources.getString(R.string.submit_sent)));
	}
}
