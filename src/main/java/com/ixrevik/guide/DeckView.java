/*
 * A vertical RecyclerView that holds a list of CardItem objects and renders them through a
 * DeckAdapter built with this view. Adding and removing a card send fine-grained notifications, so
 * the item animator can animate single changes. setCards and clearCards replace the whole list and
 * send a full refresh.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import java.util.ArrayList;

public class DeckView extends android.support.v7.widget.RecyclerView {

	int flag;
	ArrayList<CardItem> cards = new ArrayList<>();
	private DeckAdapter adapter;
	public DeckView(Context context) {
		super(context);
		initView(context, null);
	}

	public DeckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public DeckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {

		setHasFixedSize(false);

		setLayoutManager(new LinearLayoutManager(context));

		addItemDecoration(new DividerItemDecoration(context, attrs));

		setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());

		cards = new ArrayList<>();

		adapter = new DeckAdapter(this);

		setAdapter(adapter);

	}

	public void addCard(CardItem card) {
		if (cards.add(card) && adapter != null)
			adapter.notifyItemInserted(cards.size() - 1);
	}

	public void removeCard(CardItem card) {
		// The index is taken before removal. A card not in the list gives -1, but remove then
		// returns false, so nothing is notified.
		int index = cards.indexOf(card);
		if (cards.remove(card) && adapter != null)
			adapter.notifyItemRemoved(index);
	}
	public CardItem getCard(int position) { return cards.get(position); }
	public int getTotal() { return cards.size(); }

	public void refreshAdapter() {
			adapter.notifyDataSetChanged();
	}

	public void setCards(ArrayList<CardItem> cards) {
		// A null list is ignored and the current cards are kept. Otherwise the given list itself
		// becomes the backing list.
		if (cards != null) {
			this.cards = cards;
			if (adapter != null) {
				refreshAdapter();
			}
		}

	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void clearCards() {
		cards = new ArrayList<>();
		refreshAdapter();
	}


}
