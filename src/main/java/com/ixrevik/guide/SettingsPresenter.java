/*
 * Shows the settings deck. The constructor opens DeckViewActivity and posts itself as a sticky
 * DeckEvent. start sets the title and builds the setting cards on a new thread, then posts them as
 * one sticky CardListEvent that replaces the deck.
 */
package com.ixrevik.guide;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class SettingsPresenter implements DeckCallback{
	private CancellableTask task = new CancellableTask() {
		@Override
		public void run() {
			ArrayList<CardItem> list = new ArrayList<CardItem>();
			String[] cardNames = new String[] {
				"config_account",
				"config_locale",
				"config_prayer_time",
			};

			// Names with no registered card type are skipped. Once cancelled is set, the loop
			// returns before anything is posted.
			for (String name : cardNames) {
				// fetch card type
				CardType type = CardTypes.findByName(name);
				if (type != null) {
					// add to list
					list.add(CardTypes.createCardModel(type.id));
					if (cancelled)
						return;
				}
			}
			
			// post the event
			CardListEvent event = new CardListEvent();
			CardListEvent.flags = 18;
			event.replace = true;
			event.cards = list;
			EventBus.getDefault().postSticky(event);
		}
	};
	
	public SettingsPresenter() {
		// launch deckview activity
		Activity activity = AppContext.getCurrentActivity();
		activity.startActivity(new Intent(AppContext.currentContext, DeckViewActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		
		EventBus.getDefault().postSticky(new DeckEvent(this));
	}

	@Override
	public void start() {
		// set tentative title
    	((DeckViewActivity)AppContext.getCurrentActivity()).showNotice(AppContext.resources.getString(R.string.mf_settings),
    			AppContext.resources.getQuantityString(R.plurals.setting, 2));
    	
    	new Thread(null, task).start();
	}

	@Override
	public void setLoading(boolean mode) {
	}

	@Override
	public void cancel() {
		task.cancel();
	}
}
