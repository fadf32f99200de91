package com.ixrevik.guide;

/**
 * In DeckLauncher, start() begins the card load and cancel() stops it.
 */
public interface DeckCallback 
{
	void start();
	
	void setLoading(boolean loading);

	void cancel();
}
