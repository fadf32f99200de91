/*
 * Runs searches end to end against the test server through the app's UI and SearchPresenter, then
 * reads the deck's CardItem list to count result cards, group cards and the trailing CountCardItem
 * status. The status value carries the state: these tests expect 3 while more pages remain and the
 * "more" button shows, and 2 after a search with no results or a failed page. openHome, cardView,
 * openSearchCard, count and statusShown are static, so that SubmissionTest reuses them.
 */
package com.ixrevik.guide;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrevik.guide.stub.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search as the app runs it: the float menu's search card, the result deck with the by-type card
 * and the "more" button, hashtags and the search history. The stand-in server finds 15
 * docs of several types for "halal" (10 a page) and none for "xyzzy".
 */
public class SearchTest extends AppTest {

	/** Starts the app to the home deck and waits until its pinned cards are in. */
	static DeckViewActivity openHome() {
		markUpdated();
		MainActivity main = startApp();
		DeckViewActivity deck = next(main, DeckViewActivity.class);
		// The sticky CardListEvent shows that the home list was posted; idling then lets the main
		// thread apply it before the test acts.
		waitFor(() -> EventBus.getDefault().getStickyEvent(CardListEvent.class) != null);
		shadowOf(Looper.getMainLooper()).idle();
		return deck;
	}

	/** The shown card view at a deck position, scrolled into view. */
	static View cardView(DeckViewActivity deck, int position) {
		// Scrolling first and idling 100 ms lets layout run, because the holder lookup only finds
		// laid-out positions.
		deck.deckView.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return deck.deckView.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Searches from the card that the float menu's search button opens. */
	static SearchCard openSearchCard(DeckViewActivity deck) {
		// The press must be handled; the wait then holds until the deck contains only the search
		// card.
		assertTrue(deck.onButtonPressed(101));
		waitFor(() -> deck.deckView.getTotal() == 1 && deck.deckView.getCard(0).type == CardTypes.SEARCH);
		return (SearchCard) cardView(deck, 0);
	}

	static int count(DeckViewActivity deck, Class<?> type) {
		int n = 0;
		for (CardItem card : deck.deckView.cards) {
			if (type.isInstance(card)) {
				n++;
			}
		}
		return n;
	}

	static boolean statusShown(DeckViewActivity deck, int value) {
		// Only the last card is checked, and an empty deck (last = -1) gives false.
		int last = deck.deckView.getTotal() - 1;
		return last >= 0 && deck.deckView.getCard(last) instanceof CountCardItem
				&& ((CountCardItem) deck.deckView.getCard(last)).value == value;
	}

	@Test
	public void searchShowsAPageByTypeAndMoreThenAppendsTheRest() {
		DeckViewActivity deck = openHome();
		SearchCard searchCard = openSearchCard(deck);
		((TextView) searchCard.findViewById(R.id.search_text)).setText("halal");
		searchCard.findViewById(R.id.search_button).performClick();

		waitFor(() -> count(deck, Card.class) > 0);
		// 15 docs at 10 a page: page one shows 10 result cards, one group card and status 3,
		// leaving 5.
		assertEquals(10, count(deck, Card.class));
		assertEquals(1, count(deck, GroupCardItem.class));
		assertTrue(statusShown(deck, 3));
		View byType = cardView(deck, 0);
		assertTrue(byType instanceof ResultByTypeCard);
		// The by-type card at position 0 lists a count per doc type, such as "restaurant (2)".
		assertTrue(screenText(byType), screenText(byType).contains("restaurant (2)"));
		View status = cardView(deck, deck.deckView.getTotal() - 1);
		View more = status.findViewById(R.id.more);
		assertTrue(screenText(status).contains(AppContext.resources.getString(R.string.search_more)));

		more.performClick();
		// 10 + 5 = 15 cards and no status item: the final page ends with a result card, so no
		// "more" button remains.
		waitFor(() -> count(deck, Card.class) == 15);
		assertEquals(0, count(deck, CountCardItem.class));
		assertTrue(deck.deckView.getCard(deck.deckView.getTotal() - 1) instanceof Card);
	}

	@Test
	public void noMatchShowsTheFailedStatusAndABlankQueryDoesNothing() {
		DeckViewActivity deck = openHome();
		new SearchPresenter("xyzzy");
		waitFor(() -> statusShown(deck, 2));
		assertEquals(1, deck.deckView.getTotal());
		assertTrue(screenText(cardView(deck, 0)).contains(AppContext.resources.getString(R.string.search_failed)));

		// The request count and the sticky DeckEvent are recorded so the blank query can be shown
		// to post nothing and send nothing.
		int requests = server.requests().size();
		Object event = EventBus.getDefault().getStickyEvent(DeckEvent.class);
		new SearchPresenter("   ");
		shadowOf(Looper.getMainLooper()).idle();
		// Comparing with == proves that no new DeckEvent replaced the old one.
		assertTrue(event == EventBus.getDefault().getStickyEvent(DeckEvent.class));
		assertTrue(statusShown(deck, 2));
		assertEquals(requests, server.requests().size());
	}

	@Test
	public void tasbeehHashtagShowsTheTasbeehCardWithoutSearching() {
		DeckViewActivity deck = openHome();
		// An unchanged request count shows the hashtag is served without the server.
		int requests = server.requests().size();
		new SearchPresenter("#Tasbeeh");
		waitFor(() -> deck.deckView.getTotal() == 1 && deck.deckView.getCard(0).type == CardTypes.TASBEEH);
		assertTrue(cardView(deck, 0) instanceof TasbeehCard);
		assertEquals(requests, server.requests().size());
		// The hashtag is not among the queries that SearchHistory reads back.
		assertFalse(new SearchHistory(null, "#Tasbeeh").queries.contains("#Tasbeeh"));
	}

	@Test
	public void searchCardListsTheEarlierQueryAndATapSearchesAgain() {
		DeckViewActivity deck = openHome();
		// The history later shows "halal food", so the query is trimmed and inner runs of spaces
		// collapse to one before it is stored.
		new SearchPresenter("  halal   food ");
		waitFor(() -> count(deck, Card.class) > 0);

		SearchCard searchCard = openSearchCard(deck);
		TextView field = (TextView) searchCard.findViewById(R.id.search_text);
		ViewGroup history = (ViewGroup) searchCard.findViewById(R.id.history_list);
		field.setText("food");
		// Typing "food" hides the row and "hal" shows it, so the history list matches typed text
		// only from the start of a stored query.
		assertFalse(screenText(history).contains("halal food"));
		field.setText("hal");
		View row = null;
		for (int i = 0; i < history.getChildCount(); i++) {
			if (((TextView) history.getChildAt(i)).getText().toString().equals("halal food")) {
				row = history.getChildAt(i);
			}
		}
		assertTrue(screenText(history), row != null);

		row.performClick();
		// Tapping the row runs that query again, and every result card must contain both words.
		waitFor(() -> count(deck, Card.class) > 0);
		for (CardItem card : deck.deckView.cards) {
			if (card instanceof Card) {
				String text = ((Card) card).content.toLowerCase();
				assertTrue(text, text.contains("halal") && text.contains("food"));
			}
		}
	}

	@Test
	public void laterPagesAddNoByTypeCardAndAFailedPageKeepsTheResults() throws Exception {
		// A server of this test's own, so that it can go away before the last page.
		StubServer own = StubServer.start(0, new File("stubs/server/data"));
		// The backend address points at this server before the app starts, so every call in the
		// test goes to it.
		AppContext.addresses.edit().putString("prefBackendUrl", own.baseUrl() + "/api").commit();
		DeckViewActivity deck = openHome();
		new SearchPresenter("and");
		// "and" finds enough docs for at least three pages: after one "more" there are 20 cards
		// and still status 3.
		waitFor(() -> statusShown(deck, 3));
		cardView(deck, deck.deckView.getTotal() - 1).findViewById(R.id.more).performClick();
		waitFor(() -> count(deck, Card.class) == 20 && statusShown(deck, 3));
		// Still one group card after page two, so later pages add none.
		assertEquals(1, count(deck, GroupCardItem.class));

		// With the server stopped, the third page fails; the status turns to 2 while the 20 cards
		// stay and only one status item exists.
		own.stop();
		cardView(deck, deck.deckView.getTotal() - 1).findViewById(R.id.more).performClick();
		waitFor(() -> statusShown(deck, 2));
		assertEquals(20, count(deck, Card.class));
		assertEquals(1, count(deck, CountCardItem.class));
	}
}
