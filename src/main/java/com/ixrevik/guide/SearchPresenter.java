/*
 * Runs a free-text search for the deck screen. The constructor cleans the query, opens
 * DeckViewActivity and posts itself as a sticky DeckEvent. start then either turns a known hashtag
 * into one built-in card, or saves the query and calls the backend. Results arrive through the
 * Retrofit Callback and become cards posted as sticky CardListEvents: the first page replaces the
 * deck and later pages append. A response is ignored unless AppContext.sessionId still matches the
 * value captured when its request was sent.
 */
package com.ixrevik.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import de.greenrobot.event.EventBus;

public class SearchPresenter implements DeckCallback, Callback {
	public String query = "";
	public DocQueryModel model;
	/**
	 * Session number captured when the last request was sent. failure and onResults compare it
	 * with AppContext.sessionId to drop responses from an earlier session.
	 */
	private int requestSessionId;
	/**
	 * Markers for mappable results, kept across pages; setLoading(true) redraws the whole list on
	 * the map.
	 */
	private ArrayList<MapMarkerData> markers = new ArrayList<MapMarkerData>();
	
	public SearchPresenter(String searchTerm) {
		if (searchTerm != null) {
			// ensure query is clean
			String cleanQuery = searchTerm.trim().replaceAll("\\s+"," ");
			if (!cleanQuery.isEmpty()) {
				// reset all previous state
				reset();
				query = cleanQuery;
								
				// launch deckview activity
				Activity activity = AppContext.getCurrentActivity();
				activity.startActivity(new Intent(AppContext.currentContext, DeckViewActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				
				EventBus.getDefault().postSticky(new DeckEvent(this));
			}
		}
	}
	
	/**
	 * Posts a one-card list with replace set, so the deck is cleared down to this card.
	 */
	private void addItem(CardItem card) {
		ArrayList<CardItem> list = new ArrayList<>();
		list.add(card);
		postItems(list, true);
	}
	
	private void postItems(ArrayList<CardItem> list, boolean replace) {
		CardListEvent event = new CardListEvent();
		// flags is static, so this sets it for every CardListEvent. The settings list uses 18.
		CardListEvent.flags = 22;
		if (replace)
			event.replace = true;
		event.cards = list;
		EventBus.getDefault().postSticky(event);
	}
	
	public static boolean saveSearchHistory(String query) {
		ContentValues cv = new ContentValues();
		cv.put("query", query);
		cv.put("last_query", System.currentTimeMillis());
		// SQLiteDatabase.replace inserts the row or replaces a conflicting one; the result is
		// false only when it reports -1 for an error.
		return DatabaseProvider.getInstance().getDatabase().replace("search_history", null, cv) != -1;
	}

	private boolean handleHashtag() {
		// only handle simple hashtags only at start of query
		if (query.length() >= 2 && query.charAt(0) == '#') {
			// simple check for hashtag
			int type = 0;
			// Drops the #, lowercases the rest and strips all whitespace, so "#Prayer Time"
			// becomes "prayertime" and selects PRAYER_TIME. An unknown tag leaves type at 0 and
			// falls through to an ordinary search, and start continues only when this method
			// returns false.
			String tag = query.substring(1).toLowerCase().replaceAll("\\s", "");

			if (tag.equals("compass") || tag.equals("qibla") || tag.equals("kompas") || tag.equals("kiblat"))
				type = CardTypes.QIBLA_COMPASS.id;
			else if (tag.equals("praytime") || tag.equals("prayertime") || tag.equals("prayertimes") || tag.equals("solat") || tag.equals("waktusolat"))
				type = CardTypes.PRAYER_TIME.id;
			else if (tag.equals("tasbeeh") || tag.equals("tasbih"))
				type = CardTypes.TASBEEH.id;
			else if (tag.equals("search") || tag.equals("cari"))
				type = CardTypes.SEARCH.id;
			else if (tag.equals("quick") || tag.equals("quicksearch"))
				type = CardTypes.QUICK_SEARCH.id;
			else if (tag.equals("submission") || tag.equals("submit") || tag.equals("submisi") || tag.equals("sumbang") || tag.equals("kongsi"))
				type = CardTypes.QUICK_SUBMISSION.id;
			else if (tag.equals("radio") || tag.equals("onlineradio"))
				type = CardTypes.ONLINE_RADIO.id;
			
			if (type != 0) {
				// add internal card
				addItem(CardTypes.createCardModel(type));
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void start() {
		// set tentative title
    	((DeckViewActivity)AppContext.getCurrentActivity()).showNotice(AppContext.resources.getString(R.string.mf_search), query);

		// check internal hashtag
		if (handleHashtag()) return;
    	
		// save search if successful
		saveSearchHistory(query);

		// execute query
		search(false);
	}
	
	/**
	 * With next set, asks for the page after the results already held. Without it, replaces the
	 * deck with a searching card and asks for the first page.
	 */
	public void search(boolean next) {
		// get location
		Location location = LocationStore.getStoredLocation();
		int start = 0;
		
		// Paging resumes from the count already loaded and reuses the server's rawQuery. With
		// found at 45 and 20 held, start is 20; with all 45 held, no request is sent.
		if (next && model != null) {
			// check if we have more
			start = model.list.size();
			if (start < model.found)
				query = model.rawQuery;
			else
				return;
		}
		
		if (!next) {
			// clear old results
			// show searching status
			CountCardItem card = (CountCardItem)CardTypes.createCardModel(CardTypes.RESULT_STATUS.id);
			card.value = 1;
			card.presenter = this;
			addItem(card);
		}

		Api.getBackendApi().search(
			AccountStore.buildToken(),
			query,
			String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()),
			start,
			0,
			null,
			null,
			this);

		requestSessionId = AppContext.sessionId;
		((DeckViewActivity)AppContext.getCurrentActivity()).updateLoading(true);
	}
	
	public void reset() {
		query = "";
		model = null;
	}
	
	@Override
	public void failure(RetrofitError error) {
    	// onResults also calls this with null when a response holds no documents. The error
    	// argument is never read, so both cases show the same failed status card.
    	if (requestSessionId == AppContext.sessionId ) {
	    	((DeckViewActivity)AppContext.getCurrentActivity()).updateLoading(false);
	    	
			// show failed status
			CountCardItem card = (CountCardItem)CardTypes.createCardModel(CardTypes.RESULT_STATUS.id);
			card.value = 2;
			card.presenter = this;
			// A later page keeps the results already loaded; only its searching card gives way.
			DeckView deckView = ((DeckViewActivity)AppContext.getCurrentActivity()).deckView;
			// When a later page fails while results are shown and the deck ends in a status card,
			// that card is swapped for the failed one, which is appended. Otherwise the failed
			// card replaces the whole deck.
			if (model != null && model.list.size() > 0 && deckView.getTotal() > 1
					&& deckView.getCard(deckView.getTotal() - 1).type.id == CardTypes.RESULT_STATUS.id) {
				deckView.removeCard(deckView.getCard(deckView.getTotal() - 1));
				ArrayList<CardItem> list = new ArrayList<>();
				list.add(card);
				postItems(list, false);
			} else
				addItem(card);
    	}
	}
	
	@Override
	public void success(Object model, Response response) {
		onResults((DocQueryModel)model, response);
	}
	
	public void onResults(DocQueryModel model, Response response) {
		if (requestSessionId == AppContext.sessionId) {
        	DeckViewActivity activity = (DeckViewActivity)AppContext.getCurrentActivity();
        	int start = 0;
        	boolean next = false;
        	
            // Merging appends the new documents to the held list and points the incoming model at
            // that list. For example, 20 held plus 20 received gives 40, and the card loop below
            // starts at index 20.
            if (model.start > 0 && this.model != null && this.model.rawQuery.equals(model.rawQuery)) {
            	// add to old model
            	next = true;
            	start = this.model.list.size();
            	this.model.list.addAll(model.list);
            	model.list = this.model.list;
            }

        	this.model = model;

		    if (this.model.list.size() < 1) {
		    	// show no results
		    	failure(null);
		    }
		    else {
		    	ArrayList<CardItem> items = new ArrayList<CardItem>();
		    	
		    	// A document is skipped if it has no doctype or an unknown type, if no card model
		    	// is created, or if loadFromJson throws. Fewer cards than documents can therefore
		    	// be posted.
		    	for (int i = start; i < this.model.list.size(); i++) {
		    		Map doc = this.model.list.get(i);

		    		// find card type
		    		Object doctype = doc.get("doctype");
		    		CardType type = (doctype != null) ? CardTypes.findByName((String)doctype) : null;
		    		if (type != null) {
			    		Card card = (Card)CardTypes.createCardModel(type.id);
			    		if (card != null) {
				    		// load card attributes from JSON
			    			try {
				    			card.loadFromJson(new JSONObject(doc));
			    			}
			    			catch (Exception e) {
			    				continue;
			    			}
			
				    		// add the card
				    		items.add(card);
				    		
				    		// mark coordinates
				    		if (type.mappable && card.coordinates != null && !card.coordinates.isEmpty()) {
				    			// Only types flagged mappable, with a non-empty coordinates
				    			// string, produce a marker.
				    			MapMarkerData marker = new MapMarkerData();
				    		    marker.parsePosition(card.coordinates);
				    		    marker.title = card.getTypeName();
				    		    marker.icon = new PoiMarkerIcon(AppContext.resources.getColor(type.colorRes), AppContext.resources.getString(type.labelRes));
				    		    markers.add(marker);
				    		}
			    		}
		    		}
				}
		    	
		    	// A status card with value 3 is appended while the server reports more matches
		    	// than are held.
		    	if (this.model.list.size() < this.model.found) {
			    	// show more button
					CountCardItem card = (CountCardItem)CardTypes.createCardModel(CardTypes.RESULT_STATUS.id);
					card.value = 3;
					card.presenter = this;
					items.add(card);
		    	}

		    	// show match by type, on the first page only
		    	if (!next && this.model.docTypeHits.size() > 1 && this.model.found > this.model.list.size()) {
		    		// check exact match category
		    		boolean firstResultHasTag = false;
		    		// The group card goes after the first result when that result's
		    		// space-separated supertag_tok has a token that, lowercased, equals the
		    		// model's tag. Otherwise the group card leads the list.
		    		if (this.model.tag != null) {
			    		Object obj = this.model.list.get(0).get("supertag_tok");
			    		if (obj != null) {
			    			String[] supertags = ((String)obj).split(" ");
			    			for (String s : supertags) {
				    			if (s.toLowerCase().equals(this.model.tag)) {
				    				firstResultHasTag = true;
				    				break;
				    			}
				    		}
			    		}
		    		}
		    		
		    		// report result by type
		    		GroupCardItem card = (GroupCardItem)CardTypes.createCardModel(CardTypes.RESULT_BY_TYPE.id);
					card.presenter = this;
		    		card.items = new ArrayList<String>();
		    		for (Map.Entry<String, Long> entry : this.model.docTypeHits.entrySet()) {
		    			card.items.add(entry.getKey() + " (" + entry.getValue() + ")");
		    		}
		    		
		    		if (firstResultHasTag)
		    			items.add(1, card);
		    		else
		    			items.add(0, card);
		    	}
		    	
		    	DeckView deckView = activity.deckView;
		    	// remove loading more if any
		    	if (next && deckView.getTotal() > 1) {
		    		CardItem item = deckView.getCard(deckView.getTotal() - 1);
		    		if (item.type.id == CardTypes.RESULT_STATUS.id) {
		    			deckView.removeCard(item);
		    		}
		    	}

		    	postItems(items, !next);
		    	activity.updateLoading(false);
		    }
		}
	}
	
	@Override
	public void setLoading(boolean mode) {
		if (mode) {
	    	// refresh map
			DeckViewActivity activity = (DeckViewActivity)AppContext.getCurrentActivity();
	    	// Empties the map and calls cancelMap, then re-adds every marker gathered so far.
	    	activity.mapLayout.clearMarkers();
	    	activity.mapLayout.cancelMap();
			for (MapMarkerData marker : markers) {
			    activity.mapLayout.addMarker(marker);
			}
		}
	}

	@Override
	public void cancel() {
		NetworkUtils.cancelRequests(this);
	}
}
