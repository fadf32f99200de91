/*
 * Drives the deck screen for nearby content. It opens DeckViewActivity and hands itself over as
 * the deck's callback through a sticky DeckEvent. start() loads pinned cards from the local
 * database on a background thread and posts them as a sticky CardListEvent. setLoading(true)
 * searches the backend for documents within 5 km of the stored location and turns mappable results
 * into map markers. queryToken records the session id when a search starts, and replies arriving
 * in a different session are ignored.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NearbyDeckController implements DeckCallback, Callback {
    /**
     * Session id captured when the search starts; onDocsLoaded and failure compare it with the
     * current one.
     */
    private int queryToken;

    /**
     * The sticky post lets the activity receive this controller even if it subscribes after the
     * event is sent.
     */
    public NearbyDeckController() {
        AppContext.getCurrentActivity().startActivity(
                new Intent(AppContext.appContext, DeckViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        );
        EventBus.getDefault().postSticky(new DeckEvent(this));
    }

    private CancellableTask loadTask = new CancellableTask() {
        @Override
        public void run() {
            ArrayList<CardItem> cards = new ArrayList<>();
            // Runs off the main thread, so it only reads the database and posts an event, without
            // touching views.
            SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase();
            String homepins =
                    AppContext.preferences.getString("homepins", "");
            // homepins is a comma-separated list, so "a-12,b" gives type a with id 12 and type b
            // with no id.
            if (!homepins.isEmpty()) {
                for (String pin : homepins.split(",")) {
                    // parts[0] is the card type name and parts[1], when present, the card id. With an
                    // id the stored content is loaded; without one a fresh model is used.
                    String[] parts = pin.split("-");
                    // Unknown type names are skipped.
                    CardType ct = CardTypes.findByName(parts[0]);
                    if (ct != null) {
                        CardItem item;
                        if (parts.length > 1) {
                            // The type name and id from the pin are passed as bound parameters.
                            Cursor c = db.rawQuery(
                                    "SELECT content FROM card WHERE cardtype=? AND id=? LIMIT 1",
                                    new String[] { parts[0], parts[1] });
                            // When no stored row matches the pin, the cursor is closed and the pin
                            // is skipped.
                            if (c.getCount() < 1) {
                                c.close();
                                continue;
                            }
                            c.moveToFirst();
                            try {
                                JSONObject cdata = new JSONObject(c.getString(0));
                                item = CardTypes.createCardModel(ct.id);
                                // A type without a model, or content that fails to parse, skips
                                // the pin, and finally still closes the cursor in both cases.
                                if (item == null)
                                    continue;
                                ((Card) item).loadFromJson(cdata);
                            } catch (Exception e) {
                                // Any error while loading the JSON drops just this pin.
                                continue;
                            } finally {
                                c.close();
                            }
                        } else
                            item = CardTypes.createCardModel(ct.id);
                        cards.add(item);
                        // a cancelled task posts no result
                        if (cancelled)
                            return;
                    }
                }
            }
            // The event always replaces the whole card list, even with an empty one, and is sticky
            // so a later subscriber still receives it.
            CardListEvent event = new CardListEvent();
            // flags is a static field, so this value applies to every CardListEvent.
            CardListEvent.flags = 34;
            event.replace = true;
            event.cards = cards;
            EventBus.getDefault().postSticky(event);
        }
    };

    // ===================================================

    public void onDocsLoaded(DocQueryModel result, Response response) {
        // Ignores replies to a search started in another session.
        if (queryToken != AppContext.sessionId)
            return;
        DeckViewActivity activity = (DeckViewActivity) AppContext.getCurrentActivity();
        // An empty result is handled like a failure: loading stops and the map is left unchanged.
        if (result.list.size() < 1) {
            failure(null);
        } else {
            // Existing markers are cleared and any running map work is cancelled before the new
            // markers are queued.
            activity.mapLayout.clearMarkers();
            activity.mapLayout.cancelMap();
            for (int i = 0; i < result.list.size(); i++) {
                Map<String, Object> cardData = result.list.get(i);
                Object cardTypeId = cardData.get("doctype");
                // doctype selects the card type. Entries without one, of an unknown type, or
                // failing to load from JSON are skipped.
                CardType ct = cardTypeId != null ? CardTypes.findByName((String)cardTypeId) : null;
                if (ct != null) {
                    Card model = (Card) CardTypes.createCardModel(ct.id);
                    if (model != null) {
                        try {
                            model.loadFromJson(new JSONObject(cardData));
                        } catch (Exception e) {
                            continue;
                        }
                        // Only mappable types with non-empty coordinates become markers, colored
                        // and labelled from the type's resources.
                        if (ct.mappable && model.coordinates != null && !model.coordinates.isEmpty()) {
                            MapMarkerData m = new MapMarkerData();
                            m.parsePosition(model.coordinates);
                            m.title = model.getTypeName();
                            m.icon = new PoiMarkerIcon(
                                    AppContext.resources.getColor(ct.colorRes),
                                    AppContext.resources.getString(ct.labelRes)
                            );
                            activity.mapLayout.addMarker(m);
                        }
                    }
                }
            }

            activity.updateLoading(false);
            // The queued markers reach the map only through loadMarkers, after the loop.
            activity.mapLayout.loadMarkers();
        }
    }

    // ===================================================

    @Override
    public void start() {
        // Shows the home notice, then loads the pins on a new thread. Only the task's cancelled
        // flag stops that thread.
        DeckViewActivity activity = (DeckViewActivity) AppContext.getCurrentActivity();
        activity.showNotice(
                AppContext.resources.getString(R.string.mf_home),
                AppContext.resources.getString(R.string.home)
        );
        new Thread(null, loadTask).start();
    }

    @Override
    public void setLoading(boolean state) {
        // true starts the nearby search around the stored coordinates and shows the loading state.
        // false cancels requests made with this callback and hides it.
        if (state) {
            Location storedLocation = LocationStore.getStoredLocation();
            Api.getBackendApi().search(
                    AccountStore.buildToken(),
                    "around 5km",
                    String.valueOf(storedLocation.getLatitude()) + "," + String.valueOf(storedLocation.getLongitude()),
                    0, 0,
                    null, null,
                    this
            );
            // Recording the session here lets replies that reach a later session be dropped.
            queryToken = AppContext.sessionId;
            DeckViewActivity activity = (DeckViewActivity) AppContext.getCurrentActivity();
            activity.updateLoading(true);
        } else {
            NetworkUtils.cancelRequests(this);
            DeckViewActivity activity = (DeckViewActivity) AppContext.getCurrentActivity();
            activity.updateLoading(false);
        }
    }

    @Override
    public void cancel() {
        // Stops both the pin loader, through its cancelled flag, and any pending search.
        loadTask.cancel();
        NetworkUtils.cancelRequests(this);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // Also called directly with null when a search returns no documents.
        if (queryToken != AppContext.sessionId)
            return;
        DeckViewActivity activity = (DeckViewActivity) AppContext.getCurrentActivity();
        activity.updateLoading(false);
    }

    @Override
    public void success(Object docs, Response response) {
        // The body is cast to DocQueryModel, the type the search reply is expected to carry.
        onDocsLoaded((DocQueryModel) docs, response);
    }
}
