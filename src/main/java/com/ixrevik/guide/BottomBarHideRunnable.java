/*
 * Runnable posted by BottomBar that slides its owner out when it fires.
 */
package com.ixrevik.guide;

class BottomBarHideRunnable implements Runnable {
	final BottomBar owner;

	BottomBarHideRunnable(BottomBar theOwner) {
		owner = theOwner;
	}

	@Override
	public void run() {
		owner.slideOut();
	}
}
