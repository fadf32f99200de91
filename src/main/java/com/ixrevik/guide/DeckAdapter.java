package com.ixrevik.guide;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class DeckAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	final DeckView deck;
	
	public DeckAdapter(DeckView deck)
	{
		this.deck = deck;
	}
	
	@Override
	public int getItemCount()
	{
		return deck.cards.size();
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// View type is the card type id, which onCreateViewHolder passes to CardTypes.createCard.
		return deck.cards.get(position).type.id;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		Card2 card = CardTypes.createCard(viewType);
		card.setContainer(deck);
		
		return new DeckViewHolder(deck, card);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// A view is reused across decks, so each bind takes the flag of the deck it is shown on.
		((Card2)holder.itemView).setFlag(deck.flag);
		((Card2)holder.itemView).setCard(deck.cards.get(position));
	}
}
