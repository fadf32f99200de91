/*
 * Opens the qibla compass card through a tag search on the home deck, with an orientation sensor
 * registered on both the application's and the activity's sensor manager. One test feeds a
 * heading, checks the pointer's turn, and checks that replacing the card unregisters its listener;
 * the other opens the card with no stored location.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Looper;
import android.hardware.SensorManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The qibla compass card: bearing from the stored place, pointer turned by the compass. */
public class QiblaTest extends AppTest {
	/**
	 * One orientation sensor, added to both managers in openCard so that the card finds it through
	 * whichever context it asks.
	 */
	private final Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	private DeckViewActivity deck;

	private QiblaCompassCard openCard() {
		deck = PrayerTest.homeDeck();
		for (Context c : new Context[] { AppContext.appContext, deck }) {
			shadowOf((SensorManager) c.getSystemService(Context.SENSOR_SERVICE)).addSensor(compass);
		}
		new SearchPresenter("#qibla");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return PrayerTest.find(deck.deckView, QiblaCompassCard.class) != null; });
		return PrayerTest.find(deck.deckView, QiblaCompassCard.class);
	}

	@Test
	public void kualaLumpurShowsBearingAndCompassTurnsPointerUntilDetached() {
		AppContext.preferences.edit().putFloat("LOCATION_LAT", 3.139f).putFloat("LOCATION_LNG", 101.6869f).commit();
		QiblaCompassCard card = openCard();
		String text = ((TextViewEx) card.findViewById(R.id.qibla_bearing)).getText().toString();
		// The bearing must read 292.4 to 292.6 with exactly one decimal, since the word boundary
		// rejects a further digit.
		assertTrue(text, text.matches(".*\\b292\\.[4-6]\\b.*"));

		ShadowSensorManager sensors = shadowOf((SensorManager) card.getContext().getSystemService(Context.SENSOR_SERVICE));
		assertTrue(sensors.hasListener(card));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(compass).setValues(new float[] { 90f, 0f, 0f }).build());
		// With the device heading 90 degrees, the pointer turns to the bearing minus the heading:
		// about 292.5 − 90 = 202.5.
		assertEquals(202.5, ((ImageView) card.findViewById(R.id.qibla_pointer)).getRotation(), 0.2);

		// Opening another tool card replaces the compass card, which detaches it.
		new SearchPresenter("#tasbeeh");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return !card.isAttachedToWindow(); });
		assertFalse(sensors.hasListener(card));
		// No listener of any kind is left on the manager.
		assertTrue(sensors.getListeners().isEmpty());
	}

	/**
	 * This test writes no location, so the card finds none.
	 */
	@Test
	public void noStoredLocationSaysSo() {
		QiblaCompassCard card = openCard();
		assertEquals(AppContext.resources.getString(R.string.qibla_no_location),
				((TextViewEx) card.findViewById(R.id.qibla_bearing)).getText().toString());
	}
}
