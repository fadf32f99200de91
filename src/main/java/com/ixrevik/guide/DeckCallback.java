package com.ixrevik.guide;

/**
 * In DeckLauncher, start() begins the card load and refresh() cancels it.
 */
public interface DeckCallback 
{
	void start();
	
	void setLoading(boolean loading);

	void refresh();
}
