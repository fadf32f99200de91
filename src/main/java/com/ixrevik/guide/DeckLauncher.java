package com.ixrevik.guide;

import android.content.Intent;

import de.greenrobot.event.EventBus;

/**
 * Brings the deck view activity to the front and announces itself on the event bus.
 * start() then loads the deck's cards on a background thread.
 */
public class DeckLauncher implements DeckCallback
{
	private CancellableTask loader;
	
	public DeckLauncher()
	{
		// Created once; start() runs it on a new thread and cancel() only cancels it, so a
		// cancelled load is not restarted here.
		loader = new DeckLoadTask(this);
		
	    AppContext.getCurrentActivity()
	    	.startActivity(new Intent(AppContext.currentContext, DeckViewActivity.class)
	    			.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	    
	    EventBus.getDefault().postSticky(new DeckEvent(this));
	}
	
	@Override
	public void start()
	{
		((DeckViewActivity)AppContext.getCurrentActivity()).showNotice(
				AppContext.resources.getString(R.string.mf_layers),
				AppContext.resources.getString(R.string.deck)
		);
	    
		// Load runs off the UI thread.
		new Thread(loader).start();
	}

	@Override
	public void setLoading(boolean loading) {
	}

	@Override
	public void cancel() {
		loader.cancel();
	}

}
