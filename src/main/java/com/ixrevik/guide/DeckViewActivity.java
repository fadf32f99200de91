package com.ixrevik.guide;

import de.greenrobot.event.EventBus;
import android.os.Bundle;
import android.view.View;

/**
 * Hosts the deck, map and gesture layouts and reacts to bus events that slide the map, toggle
 * loading, run deck loads and fill the card deck.
 */
public class DeckViewActivity extends MainActivity2 {
	public DeckView deckView;
	public MapLayout mapLayout;
	public GestureLayout gestureLayout;
	private DeckEvent activeDeckEvent;
	/**
	 * Static, so the last notice outlives this activity instance, and onResume launches it again
	 * each time while it is non-null.
	 */
	public static String lastMessage;

	public static String lastTitle;
	/**
	 * A null body is still stored, which clears any earlier notice, but nothing is launched.
	 */
	public void showNotice(String title,String body){
		lastTitle=title;
		lastMessage=body;
		if(lastMessage!=null)
			bottomBar.showCaption(lastTitle, lastMessage, 0);
		}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_deckview);
		deckView=(DeckView)findViewById(R.id.deck_view);
		mapLayout=(MapLayout)findViewById(R.id.map_layout);
		gestureLayout=(GestureLayout)findViewById(R.id.gesture_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapLayout.destroyMap();
	}

	/**
	 * The values 1 and 2 are the fling directions posted by GestureLayout. Any other value is
	 * ignored.
	 */
	public void onEventMainThread(IntHolder event){
		if(event.value==1){
			mapLayout.slide(true);
		}else if(event.value==2){
			mapLayout.slide(false);
		}
	}

	/**
	 * Ignored when no DeckEvent is active. Value 1 hides the float menu while loading, and 2 shows
	 * it again.
	 */
	public void onEventMainThread(IntBox event){
		if(activeDeckEvent!=null){
			if(event.value==1){
				floatMenu.setVisibility(View.GONE);
				activeDeckEvent.listener.setLoading(true);
			}else if(event.value==2){
				floatMenu.setVisibility(View.VISIBLE);
				activeDeckEvent.listener.setLoading(false);
			}
		}
	}

	/**
	 * Only one DeckEvent is active at a time. The previous listener gets cancel() before the new
	 * one gets start().
	 */
	public void onEventMainThread(DeckEvent e){
		if(activeDeckEvent!=null){
			activeDeckEvent.listener.cancel();
			activeDeckEvent=null;
		}
		activeDeckEvent=e;
		activeDeckEvent.listener.start();
	}

	public void onEventMainThread(CardListEvent event){
		// flags is read from the class, not the event. -1 leaves the deck flag unchanged.
		if(CardListEvent.flags!=-1){
			deckView.setFlag(CardListEvent.flags);
		}
		if(event.replace){
			deckView.clearCards();
			deckView.setCards(event.cards);
		}else{
			for(CardItem card:event.cards)
				deckView.addCard(card);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapLayout.lowMemoryMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(lastMessage!=null)
			bottomBar.showCaption(lastTitle, lastMessage, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mapLayout.cancelMap();
		mapLayout.clearMarkers();
		// Paired with the unregister(this) call in onStop.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// A pending DeckEvent is cancelled and dropped, so it is not carried into the next start.
		if(activeDeckEvent!=null){
			activeDeckEvent.listener.cancel();
			activeDeckEvent=null;
		}
		mapLayout.hide();
	}
}
