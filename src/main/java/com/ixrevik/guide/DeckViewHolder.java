/*
 * Holds a card view together with the DeckView it was created for.
 */
package com.ixrevik.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DeckViewHolder extends RecyclerView.ViewHolder 
{
	
	final DeckView deck;
	
	public DeckViewHolder(DeckView deck, View view)
	{
		super(view);
		this.deck = deck;
	}

}
