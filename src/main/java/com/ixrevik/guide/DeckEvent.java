/*
 * Carries the DeckCallback that DeckLauncher posts as a sticky event.
 */
package com.ixrevik.guide;

public class DeckEvent 
{

	public DeckCallback listener;
	
	public DeckEvent(DeckCallback listener)
	{
		this.listener = listener;
	}
	
}
