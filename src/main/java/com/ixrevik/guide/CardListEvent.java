package com.ixrevik.guide;

import java.util.ArrayList;

/**
 * This class is used to pass some parameters to the deck
 *
 */
public class CardListEvent {

	/**
	 * Static, shared by all instances; -1 until DeckLoadTask sets 26.
	 */
	public static int flags = -1;
	
	public boolean replace = false;
	public ArrayList<CardItem> cards;
	
}
