/*
 * Starts the launcher activity with no earlier update marked, prints the visible text and checks
 * that the manifest's Application class is in place and that the update button is visible with its
 * label on screen.
 */
package com.ixrevik.guide;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: the Application from the manifest, then its launcher activity. Prints the text
 * that the screen shows.
 */
public class StartTest extends AppTest {

	@Test
	public void freshInstallShowsTheUpdateScreen() {
		MainActivity activity = startApp();
		View root = activity.getWindow().getDecorView();
		String text = screenText(root);
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + text);

		assertTrue(AppContext.appContext instanceof MainApplication);
		ButtonEx update = (ButtonEx) activity.findViewById(R.id.update);
		assertEquals(View.VISIBLE, update.getVisibility());
		// The label is read from the button itself, so the check holds in any locale.
		assertTrue(text.contains(update.getText()));
	}
}
